/*
 * Shows one vehicle on a full-screen map: the title comes from the VehileName extra, the WebView
 * loads the bundled index.html, and once that page has loaded every extra is forwarded to it in a
 * single addMar call. Leaving through the back icon or the system back key goes through
 * onBackPressed, so the same slide-out animation plays either way.
 */
package com.dravavex.rajatracker.development;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * One vehicle from the list, with its marker on the map page; the extras are those RVArrayAdapter
 * puts, passed to addMar in the order MapsFragment uses.
 */
public class DetailListVehicle extends Activity {

	WebView webloadDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_list);
		overridePendingTransition(R.anim.slide_right_to_left, R.anim.slide_do_nothing);
		final Intent ambil = getIntent();
		TextView name = (TextView) findViewById(R.id.textDetailName);
		name.setText(ambil.getStringExtra("VehileName"));

		webloadDetail = (WebView) findViewById(R.id.webloadDetail);
		webloadDetail.getSettings().setJavaScriptEnabled(true);
		webloadDetail.getSettings().setAllowFileAccess(true);
		webloadDetail.addJavascriptInterface(new WebAppInterface(this), "Android");
		webloadDetail.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs only after the page finishes loading, so addMar is called on the loaded
				// index.html. The Icon extra becomes a path: icon_1_large_driver gives
				// car/icon_1_large_driver.png.
				view.loadUrl("javascript:addMar(" + jsString(ambil.getStringExtra("VehicleTime")) + ","
						+ jsString(ambil.getStringExtra("timeLocation")) + "," + jsString(ambil.getStringExtra("Engine")) + ","
						+ jsString(ambil.getStringExtra("Latitude")) + "," + jsString(ambil.getStringExtra("Longitude")) + ","
						+ jsString(ambil.getStringExtra("AlarmState")) + "," + jsString(ambil.getStringExtra("Speed")) + ","
						+ jsString(ambil.getStringExtra("Address")) + "," + jsString(ambil.getStringExtra("VehileName")) + ","
						+ jsString("car/" + ambil.getStringExtra("Icon") + ".png") + ")");
			}
		});
		webloadDetail.loadUrl("file:///android_asset/www/index.html");

		ImageView back = (ImageView) findViewById(R.id.backspaceDetail);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * A missing extra becomes the text "null". Each value is quoted as a JSON string, so a quote
	 * or backslash in an address cannot end the JavaScript argument early. Android's quote also
	 * writes / as \/, which JavaScript reads back unchanged.
	 */
	private static String jsString(String value) {
		return JSONObject.quote(String.valueOf(value));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed, which finishes the activity, so the slide applies to this
		// exit.
		overridePendingTransition(R.anim.slide_do_nothing, R.anim.slide_left_to_right);
	}
}
