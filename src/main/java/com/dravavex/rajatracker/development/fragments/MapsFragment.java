/*
 * Shows tracked vehicles on a map page loaded from app assets into a WebView, and draws on it by
 * running javascript: URLs. onActivityCreated loads the page and fills a side drawer list with
 * vehicles from the local database. It also builds a history dialog whose five buttons each
 * request a track for a window that ends now. Tapping a drawer row runs getVehicleToMaps, which
 * reads the matching rows in the background and then calls addMar once per row. getDirectionToMaps
 * posts a track request to the web service and passes the returned coordinates to garisPolyline.
 * It then starts getVehicleToMaps for the chosen license and dismisses the dialog. The static
 * dialog, drawer and list fields, and the static CustomListVehicleMaps.terminal and licensePilih
 * values, carry state between these steps.
 */
package com.dravavex.rajatracker.development.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dravavex.rajatracker.development.R;
import com.dravavex.rajatracker.development.adapters.CustomListVehicleMaps;
import com.dravavex.rajatracker.development.adapters.DrawerItemVehicle;
import com.dravavex.rajatracker.development.database.DatabaseHelper;
import com.dravavex.rajatracker.development.service.MyServiceData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the base fragment with its title, layout and custom-toolbar flag through the three
 * small overrides below.
 */
public class MapsFragment extends BaseFragment {

	/**
	 * All marker and route drawing goes through loadUrl calls on this view, so it must be set
	 * before either task reaches onPostExecute.
	 */
	WebView webLoad;
	public static ListView mDrawerListLeft;
	ArrayList<DrawerItemVehicle> vehicleItems;
	public static ListView listKendaraan;
	public static DrawerLayout mDrawerLayout;
	private static final int AMOUNT_OF_DATA = 40;
	/**
	 * Static so that getDirectionToMaps can dismiss it once a route has been drawn.
	 */
	public static Dialog dialog;
	/**
	 * Set to 1 when the toggle opens the drawer and 0 when it closes it.
	 */
	int statusDrawer = 0;
	/**
	 * Shared by the five history listeners; each click overwrites both fields before reading them.
	 */
	Date dateNow;
	/**
	 * Holds whole seconds since the epoch, not milliseconds, to match the GPSSTART and GPSEND
	 * values sent to the server.
	 */
	long timeNowMiliseconds;

	public static MapsFragment newInstance() {
		return new MapsFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			webLoad = (WebView) getView().findViewById(R.id.webload);
			listKendaraan = (ListView) getView().findViewById(R.id.list_slidermenu2);
			mDrawerLayout = (DrawerLayout) getView().findViewById(R.id.drawer_layout);

			// JavaScript must be on, or the javascript: URLs used later for markers and routes do
			// nothing.
			webLoad.getSettings().setJavaScriptEnabled(true);
			webLoad.getSettings().setAllowFileAccess(true);
			webLoad.getSettings().setAllowContentAccess(true);
			webLoad.getSettings().setAppCacheEnabled(true);

			// The later addMar and garisPolyline calls run against whatever this asset page
			// defines.
			webLoad.loadUrl("file:///android_asset/www/index.html");

			LinearLayout rightMenu = (LinearLayout) getView().findViewById(R.id.rightMenu);
			rightMenu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The drawer's own state decides, so a swipe that opened or closed it is
					// taken into account.
					if (!mDrawerLayout.isDrawerOpen(listKendaraan)) {
						mDrawerLayout.openDrawer(listKendaraan);
						statusDrawer = 1;
					} else {
						mDrawerLayout.closeDrawer(listKendaraan);
						statusDrawer = 0;
					}

				}
			});

		} catch (Exception er) {
			System.out.println("erro showing mapss " + er.getMessage());
		}

		try {

			// Column 1 of each vehicle row is the terminal and column 2 is the plate. These feed
			// the drawer list adapter.
			vehicleItems = new ArrayList<DrawerItemVehicle>();
			DatabaseHelper db = new DatabaseHelper(this.getActivity().getApplicationContext());
			db.openDataBase();
			Cursor ambil = db.getAllVehicle();
			if (ambil.moveToFirst()) {
				do {
					DrawerItemVehicle vehicleItem = new DrawerItemVehicle();
					vehicleItem.setPlat(ambil.getString(2));
					vehicleItem.setTerminal(ambil.getString(1));
					vehicleItems.add(vehicleItem);

				} while (ambil.moveToNext());
			}
			// The cursor is closed before the database that produced it.
			ambil.close();
			db.close();

			try {
				// Only built and wired here. Dismissing it happens in getDirectionToMaps after a
				// successful route.
				dialog = new Dialog(this.getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.setContentView(R.layout.layout_pop_history);
				LinearLayout jam1 = (LinearLayout) dialog.findViewById(R.id.layout1Jam);
				LinearLayout jam3 = (LinearLayout) dialog.findViewById(R.id.layout3Jam);
				LinearLayout jam6 = (LinearLayout) dialog.findViewById(R.id.layout6Jam);
				LinearLayout jam12 = (LinearLayout) dialog.findViewById(R.id.layout12Jam);
				LinearLayout jam24 = (LinearLayout) dialog.findViewById(R.id.layout24Jam);

				jam1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Formatting and then parsing the current time drops the milliseconds, so
						// both ends of the window are whole seconds.
						SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						final String timeNow = dft.format(new Date());

						try {
							dateNow = dft.parse(timeNow);
							timeNowMiliseconds = dateNow.getTime() / 1000;

						} catch (Exception e) {
						}

						// One hour is 3600000 ms. For example, if now is 1700003600000 ms, the
						// start is 1700000000 and the end is 1700003600, both in seconds.
						long timAgo = (dateNow.getTime() - 3600000) / 1000;
						String timeTuju = String.valueOf(timAgo);
						String timeSekarang = String.valueOf(timeNowMiliseconds);

						// The order is terminal, start, end, license, matching params[0] to
						// params[3] in getDirectionToMaps.
						new getDirectionToMaps().execute(CustomListVehicleMaps.terminal, timeTuju,
								timeSekarang, CustomListVehicleMaps.licensePilih);
					}
				});
				jam3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						final String timeNow = dft.format(new Date());

						try {
							dateNow = dft.parse(timeNow);
							timeNowMiliseconds = dateNow.getTime() / 1000;

						} catch (Exception e) {
						}

						// 10800000 ms is three hours.
						long timAgo = (dateNow.getTime() - 10800000) / 1000;
						String timeTuju = String.valueOf(timAgo);
						String timeSekarang = String.valueOf(timeNowMiliseconds);

						new getDirectionToMaps().execute(CustomListVehicleMaps.terminal, timeTuju,
								timeSekarang, CustomListVehicleMaps.licensePilih);

					}
				});

				jam6.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						final String timeNow = dft.format(new Date());

						try {
							dateNow = dft.parse(timeNow);
							timeNowMiliseconds = dateNow.getTime() / 1000;

						} catch (Exception e) {
						}

						// 21600000 ms is six hours.
						long timAgo = (dateNow.getTime() - 21600000) / 1000;
						String timeTuju = String.valueOf(timAgo);
						String timeSekarang = String.valueOf(timeNowMiliseconds);

						new getDirectionToMaps().execute(CustomListVehicleMaps.terminal, timeTuju,
								timeSekarang, CustomListVehicleMaps.licensePilih);

					}
				});
				jam12.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						final String timeNow = dft.format(new Date());

						try {
							dateNow = dft.parse(timeNow);
							timeNowMiliseconds = dateNow.getTime() / 1000;

						} catch (Exception e) {
						}

						// 43200000 ms is twelve hours.
						long timAgo = (dateNow.getTime() - 43200000) / 1000;
						String timeTuju = String.valueOf(timAgo);
						String timeSekarang = String.valueOf(timeNowMiliseconds);

						new getDirectionToMaps().execute(CustomListVehicleMaps.terminal, timeTuju,
								timeSekarang, CustomListVehicleMaps.licensePilih);

					}
				});
				jam24.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						final String timeNow = dft.format(new Date());

						try {
							dateNow = dft.parse(timeNow);
							timeNowMiliseconds = dateNow.getTime() / 1000;

						} catch (Exception e) {
						}

						// 86400000 ms is twenty-four hours.
						long timAgo = (dateNow.getTime() - 86400000) / 1000;
						String timeTuju = String.valueOf(timAgo);
						String timeSekarang = String.valueOf(timeNowMiliseconds);

						new getDirectionToMaps().execute(CustomListVehicleMaps.terminal, timeTuju,
								timeSekarang, CustomListVehicleMaps.licensePilih);

					}
				});
			} catch (Exception er) {
				System.out.println("Errrr " + er.getMessage());
			}
			// Sits in the same try as the database read, so if that read throws, the list gets no
			// adapter or click handler.
			listKendaraan.setAdapter(new CustomListVehicleMaps(this.getActivity().getApplicationContext(),
					vehicleItems));

			listKendaraan.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					// The plate text shown in the tapped row becomes the filter for
					// getVehicleToMaps. A plate longer than two characters selects that vehicle's
					// rows.
					TextView ItemName = (TextView) view.findViewById(R.id.textPlat);

					System.out.println(">> " + ItemName.getText().toString());

					new getVehicleToMaps().execute(ItemName.getText().toString());

				}
			});

		} catch (Exception er) {
			System.out.println("Errroa di setAdapter " + er.getMessage());
		}

	}

	@Override
	protected int getTitle() {
		return R.string.title_maps;
	}

	@Override
	public boolean hasCustomToolbar() {
		return true;
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_maps;
	}

	/**
	 * Turns a value into a double-quoted JavaScript string literal with quotes and backslashes
	 * escaped, so text such as a"b arrives as "a\"b". String.valueOf turns null into the text
	 * null, so quote never receives null.
	 */
	private static String jsString(String value) {
		return JSONObject.quote(String.valueOf(value));
	}

	/**
	 * params[0] is either a status word or a license. Every array filled here is indexed by cursor
	 * row, so entry i of each array describes the same vehicle.
	 */
	public class getVehicleToMaps extends AsyncTask<String, Void, String> {
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
		String result, jumlah, remark;
		String time[], time_format[], license[], terminal[], type[], longitude[], latitude[], address[], speed[],
				direction[], alarmState[], state[], iconId[], GSM[], statusEngine[], statusCar[], GPSState[];
		private ProgressDialog pDialog;
		Cursor c;
		Drawable drawable;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				DatabaseHelper db = new DatabaseHelper(MapsFragment.this.getActivity().getApplicationContext());
				db.openDataBase();
				try {
					// Choice of query: exactly "Stop", "Running", "Alarm" or "Lost" selects by
					// status. Any other text longer than two characters selects by license.
					// Anything shorter, for example "B1" or "", selects every vehicle. A null
					// parameter throws here and lands in the fallback below.
					if (params[0].equals("Stop"))
						c = db.getVehicleByStatus("Stop");
					else if (params[0].equals("Running"))
						c = db.getVehicleByStatus("Running");
					else if (params[0].equals("Alarm"))
						c = db.getVehicleByStatus("Alarm");
					else if (params[0].equals("Lost"))
						c = db.getVehicleByStatus("Lost");
					else if (params[0].length() > 2) {
						c = db.getAllVehicleByLicense(params[0]);
						System.out.println(">>>>>>>>>>>>>>>>>>> Masuk ke USER " + params[0] + " Jumlah " + c.getCount());
					} else {
						c = db.getAllVehicle();
						System.out.println(" >>>>>>>>>>>>>>>>>>> Masuk ke SEMUA  Jumlah " + c.getCount());

					}
				} catch (Exception er) {
					// fall back to all vehicles when the filtered query fails
					try {
						c = db.getAllVehicle();
						System.out.println(" >>>>>>>>>>>>>>>>>>> Masuk ke SEMUA catch Jumlah " + c.getCount());

					} catch (Exception e) {
						System.out.println("Error di " + e.getMessage());
						db.close();
						// Returns with c still null. onPostExecute then fails on c.getCount(),
						// logs it in its catch, and draws nothing.
						return null;
					}

				}

				try {
					System.out.println(" >>>>>>>>>>>>>>>>>>> Masuk ke >>" + params[0] + " Jumlah " + c.getCount());

					// The arrays are only allocated when there are rows. onPostExecute checks the
					// same count before touching them.
					if (c.getCount() > 0) {
						time = new String[c.getCount()];
						time_format = new String[c.getCount()];
						license = new String[c.getCount()];
						terminal = new String[c.getCount()];
						type = new String[c.getCount()];
						longitude = new String[c.getCount()];
						latitude = new String[c.getCount()];
						address = new String[c.getCount()];
						speed = new String[c.getCount()];
						direction = new String[c.getCount()];
						alarmState = new String[c.getCount()];
						state = new String[c.getCount()];
						iconId = new String[c.getCount()];
						GSM = new String[c.getCount()];
						statusEngine = new String[c.getCount()];
						statusCar = new String[c.getCount()];
						GPSState = new String[c.getCount()];
						int i = 0;
						if (c.moveToFirst()) {
							do {
								// Fixed column positions 1 to 17 of the vehicle table. The cursor
								// is left open here because onPostExecute reads its count again
								// and closes it.
								terminal[i] = c.getString(1);
								license[i] = c.getString(2);
								iconId[i] = c.getString(3);
								GSM[i] = c.getString(4);
								longitude[i] = c.getString(5);
								latitude[i] = c.getString(6);
								alarmState[i] = c.getString(7);
								speed[i] = c.getString(8);
								time[i] = c.getString(9);
								direction[i] = c.getString(10);
								state[i] = c.getString(11);
								statusCar[i] = c.getString(12);
								address[i] = c.getString(13);
								statusEngine[i] = c.getString(14);
								time_format[i] = c.getString(15);
								type[i] = c.getString(16);
								GPSState[i] = c.getString(17);

								System.out.println(license[i] + " >>> " + longitude[i] + " >> " + latitude[i]
										+ " >> icon " + iconId[i]);

								i++;

							} while (c.moveToNext());
						}

					}
				} catch (Exception er) {
					System.out.println("Error di " + er.getMessage());
				}

				db.close();
			} catch (Exception er) {
				er.printStackTrace();
			}

			// The return value is always null. onPostExecute works from the fields c and the
			// arrays instead.
			return null;
		}

		@Override
		protected void onPostExecute(String hasil) {
			try {
				// Runs on the UI thread, so it can call the WebView. There is one addMar call per
				// row, with the arguments in this order: formatted time, GPS state, engine state,
				// latitude, longitude, alarm state, speed, address, license and icon path.
				if (c.getCount() > 0) {

					for (int t = 0; t < license.length; t++) {
						// The icon path is relative to the map page. For example, icon id 7 gives
						// car/7.png.
						String ico = "car/" + iconId[t] + ".png";
						webLoad.loadUrl("javascript:addMar(" + jsString(time_format[t]) + "," + jsString(GPSState[t]) + ","
								+ jsString(statusEngine[t]) + "," + jsString(latitude[t]) + "," + jsString(longitude[t]) + ","
								+ jsString(alarmState[t]) + "," + jsString(speed[t]) + "," + jsString(address[t]) + "," + jsString(license[t])
								+ "," + jsString(ico) + ")");
						// Closes the vehicle drawer so the map is visible once markers are placed.
						mDrawerLayout.closeDrawer(listKendaraan);
						System.out.println("ICONYA " + ico);
					}

				}
				c.close();
			} catch (Exception er) {
				System.out.println("Error send to JS " + er.getMessage());
			}
		}
	}

	/**
	 * Parameters are the terminal, the start in seconds, the end in seconds and the license. The
	 * result is non-null only when a complete route was read.
	 */
	public class getDirectionToMaps extends AsyncTask<String, Void, String> {
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
		String result, jumlah, remark;
		String latitudeNgumpul, longitudeNgumpul, lisence;
		private ProgressDialog pDialog;
		String time[], terminal[], longitude[], latitude[], speed[], direction[], alarmState[], state[];
		PolylineOptions polylineOptions;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Shown before the network call and dismissed first thing in onPostExecute,
				// whatever the outcome.
				pDialog = new ProgressDialog(MapsFragment.this.getActivity());
				pDialog.setMessage("Connecting server...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(true);
				pDialog.show();
			} catch (Exception er) {
				System.out.println("Error di MyService data " + er.getMessage());
			}
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				try {

					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(MyServiceData.linkWebservice);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(0);
					// The request is one form field named data holding a JSON text. The time
					// window is passed through unchanged as GPSSTART and GPSEND.
					String data_json = "{\"CMDTYPE\":\"trackVehicle\",\"APIKEY\":\"" + MyServiceData.apikey
							+ "\",\"TERMINAL\":\"" + params[0] + "\",\"CONDITION\":\"0\",\"GPSSTART\":\"" + params[1]
							+ "\",\"GPSEND\":\"" + params[2] + "\",\"DOMAIN\":\"" + MyServiceData.domain + "\"}";
					// Kept so onPostExecute can redraw this vehicle's marker after the route.
					lisence = params[3];
					nameValuePairs.add(new BasicNameValuePair("data", data_json));

					System.out.println(data_json);

					// The form body is URL-encoded as UTF-8.
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity result = response.getEntity();

					is = result.getContent();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// Any failure before a response stream exists returns null, which leads to the
					// toast.
					return null;

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					return null;

				} catch (Exception e) {
					e.printStackTrace();
					return null;

				}

				try {
					// The body is decoded as ISO-8859-1 and its lines are joined without
					// separators. Line breaks do not matter to the JSON parser.
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					is.close();
					json = sb.toString();
				} catch (Exception e) {
					Log.e("Buffer Error", "Error converting result " + e.toString());
				}

				try {
					// If parsing fails, jObj stays null. The next getJSONObject call then throws a
					// NullPointerException rather than a JSONException, so the outer catch returns
					// null.
					jObj = new JSONObject(json);
				} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing data " + e.toString());
				}

				try {
					// A missing RESULT ends the task. A missing COUNT only logs here, but it
					// leaves jumlah null, and Integer.valueOf then throws, so the outer catch
					// returns null.
					result = jObj.getJSONObject("VEHICLE").getString("RESULT");
				} catch (JSONException j) {
					j.printStackTrace();
					return null;
				}
				try {
					jumlah = jObj.getJSONObject("VEHICLE").getString("COUNT");
				} catch (Exception er) {
					System.out.println("Error di COUNT " + er.getMessage());
				}

				try {
					System.out.println("JUMLAH COUNT DIRECTION " + jumlah);

					// Continues only when RESULT trims to OK and COUNT is above zero. For example,
					// " OK " with "3" proceeds, while "OK" with "0" returns null. Because & is
					// used, COUNT is parsed even when RESULT is not OK.
					if (!(result.trim().equals("OK") & Integer.valueOf(jumlah) > 0))
						return null;
					System.out.println("HASILNYA " + result);

					time = new String[Integer.valueOf(jumlah)];
					terminal = new String[Integer.valueOf(jumlah)];
					longitude = new String[Integer.valueOf(jumlah)];
					latitude = new String[Integer.valueOf(jumlah)];
					speed = new String[Integer.valueOf(jumlah)];
					direction = new String[Integer.valueOf(jumlah)];
					alarmState = new String[Integer.valueOf(jumlah)];
					state = new String[Integer.valueOf(jumlah)];
					if (Integer.valueOf(jumlah) > 0) {
						JSONArray data = jObj.getJSONObject("VEHICLE").getJSONArray("DATA");
						polylineOptions = new PolylineOptions();
						// The loop trusts COUNT rather than the length of DATA. If DATA holds
						// fewer entries, getJSONObject throws a JSONException and the task returns
						// null.
						for (int i = 0; i < Integer.valueOf(jumlah); i++) {
							JSONObject ar = data.getJSONObject(i);

							time[i] = ar.getString("TIME");
							terminal[i] = ar.getString("TEUID");
							longitude[i] = ar.getString("LON");
							latitude[i] = ar.getString("LAT");
							speed[i] = ar.getString("SPEED");
							direction[i] = ar.getString("DIRECTION");
							alarmState[i] = ar.getString("ALARMSTATE");
							state[i] = ar.getString("CARSTATE");
							// LAT and LON must parse as doubles. Non-numeric text throws and the
							// whole route is dropped.
							polylineOptions.add(new LatLng(Double.valueOf(latitude[i]), Double.valueOf(longitude[i])));
							polylineOptions.width(8);

							// random line color from resources, red if that fails
							try {
								// A color is picked again for every point, so the color the
								// options keep is the last pick.
								String[] warna = getResources().getStringArray(R.array.warna);
								Random r = new Random();
								String warnaRand = warna[r.nextInt(warna.length)];

								int colorCode = Color.parseColor(warnaRand);
								polylineOptions.color(colorCode);
							} catch (Exception er) {

								polylineOptions.color(Color.RED);
							}

							// coordinates joined with "||" for the JavaScript side
							if (i == 0) {
								// Each value ends with the separator. For example, points at
								// latitudes 1.5 and 1.6 give "1.5||1.6||".
								latitudeNgumpul = latitude[i] + "||";
								longitudeNgumpul = longitude[i] + "||";
							} else {
								latitudeNgumpul += latitude[i] + "||";
								longitudeNgumpul += longitude[i] + "||";
							}

						}

					} else
						return null;

				} catch (JSONException j) {
					j.printStackTrace();
					return null;
				}

			} catch (Exception er) {
				er.printStackTrace();
				return null;
			}

			// Here result is the server's RESULT text and is non-null, which is how onPostExecute
			// knows to draw.
			return result;
		}

		@Override
		protected void onPostExecute(String hasil) {
			try {
				// Dismissed before the branch so the progress dialog closes on both success and
				// failure.
				pDialog.dismiss();
				// hasil is the result only when the whole route was read; on any failure or an
				// empty range the toast shows instead.
				if (hasil != null) {
					try {

						// garisPolyline receives the two joined strings, latitudes first.
						webLoad.loadUrl("javascript:garisPolyline(" + jsString(latitudeNgumpul) + "," + jsString(longitudeNgumpul)
								+ ")");

					} catch (Exception er) {
						System.out.println("Error direction er " + er.getMessage());
					}
					// Passing the license redraws that vehicle's marker on top of its route.
					new getVehicleToMaps().execute(lisence);
					System.out.println("Panggil " + lisence);
					// The history dialog closes only on success. After an empty or failed request
					// it stays open for another choice.
					dialog.dismiss();

				} else {
					Toast.makeText(MapsFragment.this.getActivity().getApplicationContext(), "Direction Empty data", Toast.LENGTH_LONG).show();
				}
			} catch (Exception er) {
				System.out.println("Erro ketika add polyline in maps " + er.getMessage());
			}

		}
	}
}
