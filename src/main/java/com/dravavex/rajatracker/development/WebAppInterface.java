/*
 * Bridge object for a WebView page: both JavaScript-callable methods return the number passed in
 * unchanged, and the DetailListVehicle reference is kept.
 */
package com.dravavex.rajatracker.development;

import android.webkit.JavascriptInterface;

public class WebAppInterface {
	public final DetailListVehicle activity;
	/** Instantiate the interface and set the context */
	public WebAppInterface(DetailListVehicle activity) {
	    this.activity = activity;
	}

	@JavascriptInterface
	public double getLatitude(double latitude) {
		return latitude;
	}
	@JavascriptInterface
	public double getLongitude(double longitude) {
		return longitude;
	}
}
