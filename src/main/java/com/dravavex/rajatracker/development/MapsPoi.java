/*
 * Shows the POIs chosen in the POI list as markers on a local HTML map page. After the page
 * finishes loading, each index whose RVArrayAdapterPoi.checkBoxState flag is set is looked up by
 * name in the database. Each matching row is handed to the page's addMar function. The back arrow
 * and the back key both close the screen with a slide animation.
 */
package com.dravavex.rajatracker.development;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dravavex.rajatracker.development.adapters.RVArrayAdapterPoi;
import com.dravavex.rajatracker.development.database.DatabaseHelper;

import org.json.JSONObject;

public class MapsPoi extends Activity {

	ImageView back;
	WebView webloadMapsPoi;
	DatabaseHelper db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps_poi);
		 
		overridePendingTransition(R.anim.slide_right_to_left, R.anim.slide_do_nothing);
		back = (ImageView) findViewById(R.id.backspacePoi);
		webloadMapsPoi 	= (WebView) findViewById(R.id.webloadMapsPoi);
		
		
		webloadMapsPoi.getSettings().setJavaScriptEnabled(true);
		webloadMapsPoi.getSettings().setAllowFileAccess(true);
		webloadMapsPoi.getSettings().setAllowContentAccess(true);
		webloadMapsPoi.getSettings().setAppCacheEnabled(true);
		webloadMapsPoi.setWebChromeClient(new WebChromeClient());
		webloadMapsPoi.setWebViewClient(new HelloWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				
				try {
					db = new DatabaseHelper(getApplicationContext());
					db.openDataBase();
					
					
					// Add a marker for every selected POI
					for (int y = 0; y < RVArrayAdapterPoi.checkBoxState.length; y++) {
						if (RVArrayAdapterPoi.checkBoxState[y]) {
							Cursor get = db.getPoiByName(
									RVArrayAdapterPoi.poiName[y]);
							if (get.moveToFirst()) {
								do {

									System.out.println("Status >> "
											+ get.getString(0) + " >> "
											+ get.getString(2) + " >> "
											+ get.getString(1) + " >> "
											+ get.getString(4) + " >> "
											+ get.getString(3));
									
									webloadMapsPoi.loadUrl("javascript:addMar("
											+ jsString(get.getString(0))
											+ ","
											+ jsString(get.getString(2))
											+ "," + jsString(get.getString(1))
											+ "," + jsString(get.getString(4))
											+ "," + jsString(get.getString(3))
											+ ")");
								} while (get.moveToNext());
							}
							get.close();

						}
					}
					db.close();

				} catch (Exception er) {
					 db.close();
				} finally {
					db.close();
				}

			}
		});
		webloadMapsPoi.loadUrl("file:///android_asset/www/indexPOI.html");
		
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 onBackPressed();
				
			}
		});
		
	}
	
	private static String jsString(String value) {
		return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_do_nothing, R.anim.slide_left_to_right);
	}
	/**
	 * Loads every link the page navigates to inside this same WebView rather than handing it to
	 * another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
		   view.loadUrl(url);
		   return true;
		  }
		 }
}
