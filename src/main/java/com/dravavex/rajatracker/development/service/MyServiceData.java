/*
 * Loads the signed-in account's vehicles from a tracking web service, stores them in the local
 * SQLite database, and then refreshes their positions once a minute. When the service starts it
 * reads credentials from the local user table and runs VehicleAsyncTask with the API key and
 * domain. If that first load succeeds, it fills the vehicle and user tables (only when they do not
 * exist yet) and signals the dashboard. It then starts the one-minute loop of
 * VehicleInfoAsyncTask, which in turn starts VehicleAddressAsyncTask, and it fetches points of
 * interest and areas once through ListPoiandArea. The tasks share the static credentials, the
 * static handler and the runnable it reposts, and all of them post to linkWebservice.
 */
package com.dravavex.rajatracker.development.service;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import com.dravavex.rajatracker.development.database.DatabaseHelper;
import com.dravavex.rajatracker.development.fragments.DashboardFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyServiceData extends Service {
	
	// Variabel Untuk User Data SendData
	public static String username, apikey, fullname, domain;
	// Variabel Global url linkWebservice
	public static String linkWebservice = "http://obd.example/tracker_engine/GPS.php";

	// Variable ID Kendaraan
	public static String iconid,speedPublic,numberPublic,plat,longitudePublic
							,type,imei,latitudePublic,addressPublic,mileage,
							statusCar,location,direction,timePublic,ownerName,
							ownerTelp,enginePublic, urlSdcard;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class. The
	 * minute loop's runnable is posted to it.
	 */
	public static Handler handler = new Handler() ;
	/**
	 * Holds the self-reposting refresh runnable so that onDestroy, or a later first load, can
	 * cancel its pending posts.
	 */
	public static Runnable ping = null ;
	
	/**
	 * Each start re-reads the credentials and runs a fresh first load, so a repeated start goes
	 * through the whole load-then-poll sequence again.
	 */
	@Override
	public void onStart(Intent intent, int startid) {
		System.out.println("Masuk ke SERVICE..!!");
		// Membaca Data
		try{
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			db.openDataBase();
			// The loop overwrites the four fields on every row, so when the table has several rows
			// the last row's values are the ones used.
			Cursor am = db.getAllUsername();
			if (am.moveToFirst()) {
		        do {
		            username = am.getString(0);
		            apikey = am.getString(9);
		            domain = am.getString(11);
		    		fullname = am.getString(2);

		        } while (am.moveToNext());
		    }
			am.close();
			db.close();
			
		}catch(Exception e){}
		// Argument order matters: params[0] becomes APIKEY and params[1] becomes DOMAIN in the
		// getVehicle request.
		new VehicleAsyncTask().execute(apikey,domain);
	

	}

	@Override
	public void onDestroy() {
		// Cancels only the pending post of the current runnable. Without this line the minute loop
		// would keep reposting itself after the service is gone.
		handler.removeCallbacks(ping);
		super.onDestroy();
	}

	/**
	 * Binding always throws, so this service can only be used by starting it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	/**
	 * The first load runs on a background thread. It sends getVehicle, parses each vehicle into
	 * parallel arrays indexed by position in DATA, and parses sub-users from DATA_USER.
	 * onPostExecute then writes the results to SQLite and starts the follow-up work.
	 */
	private class VehicleAsyncTask extends AsyncTask<String, Void, String> {

		private ProgressDialog pDialog;
		// Parsing JSON
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
		//Validation Result
		String result,jumlah,remark,listTerminal;
	
		//Vehicle
		String[] alarmState,longitude,latitude,direction,time,license,terminal,ownerName
		,speed,GPSState,statusCar,iconId,address,state,type,time_format,statusEngine,
		mileage,ownerTelp,expDate,stateGSM,GSM;
	
		String[] user,array_kendaraan;
		/**
		 * Set from the length of DATA_USER. onPostExecute reads user and array_kendaraan only when
		 * this is greater than zero.
		 */
		int jumlahUser;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * The result field, not the return value, carries the outcome: "OK" as sent by the server
		 * on success, and "NO" on a non-200 status, a zero count or any exception. The method
		 * always returns null.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				System.out.println(linkWebservice);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(linkWebservice);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(0);
				// The JSON is built by string concatenation. The values apikey and domain arrive
				// here as params.
				String data_json= "{\"CMDTYPE\":\"getVehicle\",\"APIKEY\":\""+params[0]+"\",\"DOMAIN\":\""+params[1]+"\"}";
				System.out.println(">>>>>>>>> GET VEHICLE "+params[1]);
				nameValuePairs.add(new BasicNameValuePair("data",data_json));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				int code = httpResponse.getStatusLine().getStatusCode();
				if (code == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					is = httpEntity.getContent();
					// The body is decoded as ISO-8859-1 with an 8-character buffer. The loop below
					// drops line breaks when it joins the lines, which still leaves valid JSON.
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					is.close();
					json = sb.toString();
					jObj = new JSONObject(json);
					result =  jObj.getJSONObject("VEHICLE").getString("RESULT");
					// A missing COUNT only logs here and leaves jumlah null. Integer.valueOf(null)
					// below then throws, and the outer catch turns that into result "NO".
					try{
						jumlah =  jObj.getJSONObject("VEHICLE").getString("COUNT");
					}catch(Exception er){
						System.out.println("Error di COUNT "+er.getMessage());
					}
					boolean a= result.trim().equals("OK");
					// The single & evaluates both sides, so the count is parsed even when RESULT
					// is not OK. A non-numeric count therefore always ends in the outer catch.
					if (Integer.valueOf(jumlah) > 0 & a) {
						System.out.println("HASILNYA " + result);
						// Every array is sized from COUNT, not from DATA's length. If DATA is
						// shorter, getJSONObject(i) throws and the whole load becomes "NO".
						time = new String[Integer.valueOf(jumlah)];
						time_format = new String[Integer.valueOf(jumlah)];
						license = new String[Integer.valueOf(jumlah)];
						terminal = new String[Integer.valueOf(jumlah)];
						type = new String[Integer.valueOf(jumlah)];
						longitude = new String[Integer.valueOf(jumlah)];
						latitude = new String[Integer.valueOf(jumlah)];
						address = new String[Integer.valueOf(jumlah)];
						speed = new String[Integer.valueOf(jumlah)];
						direction = new String[Integer.valueOf(jumlah)];
						alarmState = new String[Integer.valueOf(jumlah)];
						state = new String[Integer.valueOf(jumlah)];
						iconId = new String[Integer.valueOf(jumlah)];
						GSM = new String[Integer.valueOf(jumlah)];
						statusEngine = new String[Integer.valueOf(jumlah)];
						statusCar = new String[Integer.valueOf(jumlah)];
						GPSState = new String[Integer.valueOf(jumlah)];
						mileage = new String[Integer.valueOf(jumlah)];
						ownerName = new String[Integer.valueOf(jumlah)];
						ownerTelp = new String[Integer.valueOf(jumlah)];
						expDate = new String[Integer.valueOf(jumlah)];
						stateGSM = new String[Integer.valueOf(jumlah)];
						
						JSONArray data =  jObj.getJSONObject("VEHICLE").getJSONArray("DATA");
						// Each key is read with getString, so any vehicle missing a key aborts the
						// whole parse through the outer catch.
						for (int i = 0; i < Integer.valueOf(jumlah); i++) {
							JSONObject ar = data.getJSONObject(i);
							time[i] = ar.getString("TIME");
							time_format[i] = ar.getString("TIME_FORMAT");
							license[i] = ar.getString("LICENSE");
							terminal[i] = ar.getString("TERMINAL");
							type[i] = ar.getString("TYPE");
							longitude[i] = ar.getString("LONGITUDE");
							latitude[i] = ar.getString("LATITUDE");
							address[i] = ar.getString("ADDRESS");
							speed[i] = ar.getString("SPEED");
							direction[i] = ar.getString("DIRECTION");
							alarmState[i] = ar.getString("ALARMSTATE");
							state[i] = ar.getString("CARSTATE");
							// An icon id of "undefined" (after trimming) is stored as "0", so the
							// icon name built later becomes, for example, "icon_0_large_stop".
							if(ar.getString("ICONID").trim().equals("undefined")){
								iconId[i] = "0";
							}else{
								iconId[i] = ar.getString("ICONID");
								
							}
							GSM[i] = ar.getString("GSM");
							statusCar[i] = ar.getString("STATUS");
							statusEngine[i] = ar.getString("STATUS_ENGINE");
							GPSState[i] = ar.getString("GPSSTATE");
							mileage[i] = ar.getString("MILEAGE");
							ownerName[i] = ar.getString("OWNERNAME");
							ownerTelp[i] = ar.getString("OWNERTELP");
							stateGSM[i] = ar.getString("STATUS_EXP");
	
							// EXP_DATE is optional: a value of 3 characters or fewer, or a missing
							// key, is stored as "". For example "abc" becomes "" and "2024" stays
							// as it is.
							try{
								if(ar.getString("EXP_DATE").length() > 3){
									expDate[i] = ar.getString("EXP_DATE");
								}else{
									expDate[i] = "";
								}
							}catch(Exception e){
								expDate[i] = "";
							}
							// A single-space owner phone or name is replaced by the literal
							// "empty". Any other blank form, such as "", is kept as it is.
							if(ownerTelp[i].equals(" ")){
								ownerTelp[i] = "empty";
							}
							if(ownerName[i].equals(" ")){
								ownerName[i] = "empty";
							}
	
							System.out.println(iconId[i] + " >>>> " + license[i]);
						}
	
						//Untuk ID_User,Array_vehicle
						try{
							// Sub-users get their own try block, so a missing or bad DATA_USER
							// only logs. The vehicles already parsed still count as a successful
							// load.
							JSONArray user_array = jObj.getJSONObject("VEHICLE").getJSONArray("DATA_USER");
							jumlahUser = user_array.length();
							if(user_array.length() > 0){
								array_kendaraan = new String[user_array.length()];
								user = new String[user_array.length()];
								for(int y =0; y < user_array.length(); y++){
									JSONObject us = user_array.getJSONObject(y);
									user[y] = us.getString("USER");
									array_kendaraan[y] = us.getString("ARRAY_VEHICLE");
									
								}
							
							}
						}catch(Exception er){
							System.out.println("Error get SubSuser "+er.getMessage());
						}
					} else {
						// A zero count or a non-OK RESULT is reported to onPostExecute as "NO",
						// which skips all storage and polling.
						result ="NO";
					}
				} else {
					result ="NO";
			
				}	
				
			}catch(UnsupportedEncodingException e) {
				e.printStackTrace();
				result ="NO";
		
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				result ="NO";
		
			} catch (Exception er) {
				er.printStackTrace();
				result ="NO";
		
			} 


			return null;

		}

		/**
		 * Runs on the main thread. If result is null, trim() throws and the outer catch logs it.
		 * On "OK" the steps run in a fixed order: write to SQLite, signal the dashboard, start the
		 * minute loop, then fetch POIs and areas. An early return at a failing step skips the
		 * steps after it.
		 */
		@Override
		protected void onPostExecute(String hasil) {
			try {
				System.out.println("SELESAI GET VEHICLEs");
				if (result.trim().equals("OK")) {					
					try{
						// Inseert To Database Sqlite For Vehicle and User
						// For Vehicle Check if Table vehicle Exist not
						DatabaseHelper db = new DatabaseHelper(getApplicationContext());
						db.openDataBase();
						// The result is read once before the loop, so either every vehicle is
						// inserted or none is.
						boolean cektable= db.doesTblExist("vehicle");
						// The terminal list is built on every start; only the inserts wait for an empty table.
						for (int y = 0; y < time.length; y++) {
							// The terminals are joined with "||" and no trailing separator. For
							// example A, B, C gives "A||", then "A||B||", then "A||B||C", and a
							// single terminal A gives just "A". The join relies on the loop
							// covering every index, because index 0 starts a new string.
							if(time.length == 1){
								listTerminal = terminal[y];
							}else if(y == 0){
								listTerminal = terminal[y]+"||";
							}else if( y == time.length-1){
								listTerminal += terminal[y];
							}else{
								listTerminal += terminal[y]+"||";
							}
							
							// The status is matched by substring in the order Running, Stop,
							// Alarm, Lost, and the first match wins. Any other text keeps the
							// default "stop". For example "Running" plus icon 5 gives
							// "icon_5_large_driver".
							String stat="stop";
							if(statusCar[y].contains("Running")){
								stat = "driver";
							}else if(statusCar[y].contains("Stop")){
								stat = "stop";
							}else if(statusCar[y].contains("Alarm")){
								 stat = "alarm";
							}else if(statusCar[y].contains("Lost")){
								 stat = "lost";
							}
							String icon_kendaraan = "icon_"+iconId[y]+"_large_"+stat;
							// The literal "kosong" passed below is the same value the ownership
							// step later compares against column 18.
							if(!cektable){
								db.insertVehicle(terminal[y], license[y], icon_kendaraan, GSM[y],
									longitude[y], latitude[y], alarmState[y], speed[y], time[y], 
									direction[y], state[y], statusCar[y], address[y], time_format[y],statusEngine[y], 
									type[y], GPSState[y],"kosong",mileage[y],ownerName[y], ownerTelp[y],
									expDate[y], stateGSM[y]);
							}
						}
						// The user rows and the vehicle ownership are written only when this check
						// returns false. Otherwise this step just logs a message.
						boolean cektableUser= db.doesTblExist("user");
						System.out.println("Cek tabel User "+cektableUser);
						if(!cektableUser){
							// The signed-in account's full name is inserted first, and the
							// sub-users come after it.
							db.insertUser(fullname);
							if(jumlahUser > 0){
								for(int p = 0; p < jumlahUser; p++){
									db.insertUser(user[p]);
									// ARRAY_VEHICLE holds licenses separated by "=". For example
									// "B1=B2" updates the vehicles with license B1 and B2.
									String licenses[] = array_kendaraan[p].split("=");
									for(int g = 0; g < licenses.length; g++){
										try{
											//Cek apakah ada di array Vehicle
											Cursor ce=db.getAllVehicleByLicense(licenses[g]);
											System.out.println("Jumlahnya "+ce.getCount());
											if (ce.moveToFirst()) {
												do {
													// If column 18 still holds the insert-time "kosong",
													// the sub-user replaces it. Otherwise the sub-user
													// is put in front with a comma, so existing "bob"
													// plus user "ann" becomes "ann,bob".
													if(ce.getString(18).equals("kosong")){
														System.out.println("Masuk ek NULL");
														db.updateVehicleByUser(licenses[g],user[p]);
													}else{
														System.out.println("Masuk ke GABUNG");
														String gabung = user[p]+","+ce.getString(18);
														db.updateVehicleByUser(licenses[g],gabung);
														System.out.println(licenses[g]+" Update gabung "+gabung);
													}
													
												} while (ce.moveToNext());
											}
											ce.close();
										}catch(Exception err){
											System.out.println("Erro upete gabung "+err.getMessage());
										}
									}
								}
							}
						}else{
							System.out.println("table not exist for USER");
						}
						
						db.close();	
					}catch(Exception err){
						System.out.println("Error Inser to Sqlite");
						// A storage failure returns here, so the dashboard is not signalled and
						// the minute loop and POI fetch never start.
						return;
					}
					try{
						System.out.println("STOP LOADING NYA");
						// The dashboard's own handler and runnable are used. A failure here only
						// logs and does not stop the polling.
						DashboardFragment.handler.post(DashboardFragment.ping);
					}catch(Exception er){
						System.out.println("Error di MyService data "+er.getMessage());
					}
					//Running Every 1 Minute
					
					try{
						 // Removes the previous runnable before replacing it, so a second
						 // successful first load does not leave two refresh loops running.
						 handler.removeCallbacks(ping);
						 ping = new Runnable()  // Runable Untuk update data kendaraan
				                 {
				                    public void run() 
				                    {
				                    	// The runnable reposts itself before starting the task, so
				                    	// the next run is scheduled 60000 ms later even if this
				                    	// task fails. The first run happens at once through
				                    	// handler.post below.
				                    	handler.postDelayed(ping, 60000 ) ;  // run ( ) method run after 1 minute
				                    	// Uses the terminal list captured from this first load.
				                    	// Vehicles added on the server later are not polled until
				                    	// a new first load runs.
				                    	new VehicleInfoAsyncTask().execute(apikey, listTerminal);
				                    }
				           };   
				           handler.post(ping);  
					}catch(Exception er){
						System.out.println("Error runable di Service data "+er.getMessage());
						return;
					}
					// In the code shown, POIs and areas are fetched only once here, after each
					// successful first load, and not on every minute tick.
					try{
						//New Running Listening For POI & Area
						new ListPoiandArea().execute(apikey, listTerminal) ;
					}catch(Exception er){
						System.out.println("Erro ruuning listPoiClass "+er.getMessage());
					}
						
				}
			} catch (Exception t) {
				System.out.println("error karena " + t.getMessage());
			}

		}

	}
	/**
	 * One refresh tick. It sends locateVehicle for the joined terminal list, updates each
	 * vehicle's position row in SQLite, and builds matching "||"-joined lists of terminals,
	 * longitudes and latitudes for the address lookup.
	 */
	public class VehicleInfoAsyncTask extends AsyncTask<String, Void, String> {

		private ProgressDialog pDialog;
		// Parsing JSON
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
		//Validation Result
		String result,jumlah,remark;
		String listTerminal,LicenseNotif,listLongi,listLati;
	
		//Vehicle
		String[] alarmState,longitude,latitude,direction,time,terminal
		,speed,GPSState,statusCar,address,state,time_format,statusEngine,
		mileage;
	
		int jumlahUser;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(linkWebservice);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(0);
				// DOMAIN comes from the static field, while APIKEY and TERLIST come from the
				// params.
				String data_json="{\"CMDTYPE\":\"locateVehicle\",\"APIKEY\":\""+params[0]+"\",\"TERLIST\":\""+params[1]+"\",\"DOMAIN\":\""+domain+"\"}";
				System.out.println("DATA json Update vehicle TERLIST "+params[1]+" DOMAIN "+domain);
				nameValuePairs.add(new BasicNameValuePair("data",data_json));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				int code = httpResponse.getStatusLine().getStatusCode();
				if (code == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					is = httpEntity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					is.close();
					json = sb.toString();
					jObj = new JSONObject(json);
					result =  jObj.getJSONObject("VEHICLE").getString("RESULT");
					// This response uses the key JUMLAH, not COUNT. A missing key throws to the
					// outer catch and gives result "NO".
					jumlah =  jObj.getJSONObject("VEHICLE").getString("JUMLAH");
					boolean a= result.trim().equals("OK");
					if (Integer.valueOf(jumlah) > 0 & a) {
						System.out.println("HASILNYA " + result);
						time = new String[Integer.valueOf(jumlah)];
						time_format = new String[Integer.valueOf(jumlah)];
						terminal = new String[Integer.valueOf(jumlah)];
						longitude = new String[Integer.valueOf(jumlah)];
						latitude = new String[Integer.valueOf(jumlah)];
						address = new String[Integer.valueOf(jumlah)];
						speed = new String[Integer.valueOf(jumlah)];
						direction = new String[Integer.valueOf(jumlah)];
						alarmState = new String[Integer.valueOf(jumlah)];
						state = new String[Integer.valueOf(jumlah)];
						statusEngine = new String[Integer.valueOf(jumlah)];
						statusCar = new String[Integer.valueOf(jumlah)];
						GPSState = new String[Integer.valueOf(jumlah)];
						mileage = new String[Integer.valueOf(jumlah)];

						
						JSONArray data =  jObj.getJSONObject("VEHICLE").getJSONArray("DATA");
						// One connection is opened for all the rows and closed after the loop. An
						// exception in the middle skips the close and jumps to the outer catch.
						DatabaseHelper db = new DatabaseHelper(getApplicationContext());
						db.openDataBase();
						for (int i = 0; i < Integer.valueOf(jumlah); i++) {
							JSONObject ar = data.getJSONObject(i);
							time[i] = ar.getString("GPSTIME");
							time_format[i] = ar.getString("TIME_FORMAT");
							terminal[i] = ar.getString("TERMINALID");
							longitude[i] = ar.getString("LONGITUDE");
							latitude[i] = ar.getString("LATITUDE");
							address[i] = ar.getString("ADDRESS");
							speed[i] = ar.getString("SPEED");
							direction[i] = ar.getString("DIRECTION");
							alarmState[i] = ar.getString("ALARMSTATE");
							state[i] = ar.getString("CARSTATE");
							statusCar[i] = ar.getString("STATUS");
							statusEngine[i] = ar.getString("STATUS_ENGINE");
							GPSState[i] = ar.getString("GPSSTATE");
							mileage[i] = ar.getString("MILEAGE");
							// Each row is updated as soon as it is parsed, so rows before a
							// failing entry stay updated even though the result becomes "NO".
							db.updateVehicle(terminal[i], GPSState[i], time[i], time_format[i], longitude[i], 
									latitude[i], state[i], alarmState[i], direction[i], speed[i], address[i], 
									statusCar[i], statusEngine[i], mileage[i]);
							// The three lists are built the same way as in the first load, with
							// "||" between entries and none at the end. For example terminals A
							// and B give "A||B", with the longitudes and latitudes in the same
							// positions.
							if(Integer.valueOf(jumlah) ==1){
								listTerminal = terminal[i];
								listLongi = longitude[i];
								listLati = latitude[i];
							}else{
								if( i == 0){
									listTerminal = terminal[i]+"||";
									listLongi = longitude[i]+"||";
									listLati = latitude[i]+"||";
								}else if( i == time.length-1){
									listTerminal += terminal[i];
									listLongi += longitude[i];
									listLati += latitude[i];
								}else{
									listTerminal += terminal[i]+"||";
									listLongi += longitude[i]+"||";
									listLati += latitude[i]+"||";
								}
								
							}
						}
						db.close();

					} else {
						// This runs for a non-OK result or a zero count. If the USER.INFO.INFO
						// path is missing, the JSONException is caught and result becomes "NO".
						remark =  jObj.getJSONObject("USER").getJSONObject("INFO").getString("INFO");
					}
				} else {
					result ="NO";
			
				}
				}
				catch(UnsupportedEncodingException e) {
					e.printStackTrace();
					result ="NO";
			
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					result ="NO";
			
				} catch (Exception er) {
					er.printStackTrace();
					result ="NO";
			
				} 


			return null;

		}
		
	

		@Override
		protected void onPostExecute(String hasil) {
			try {
				// The address lookup starts only after a successful refresh. Latitude goes first
				// because VehicleAddressAsyncTask reads params[0] as LATITUDE.
				if (result.trim().equals("OK")) {
					// Jalakan service Get Address On Progress					
					new VehicleAddressAsyncTask().execute(listLati ,listLongi ,listTerminal,"kedua");
					try{
						for(int y=0; y<time.length; y++){
							try{
								// A new connection is opened for each vehicle. Failures are caught
								// per vehicle, so one bad lookup does not stop the others.
								DatabaseHelper db = new DatabaseHelper(getApplicationContext());
								db.openDataBase();
								Cursor tr = db.getVehicleByTerminale(terminal[y]);
								if (tr.getCount() > 0 && tr.moveToFirst()) {
								    do {
								    	// If more than one row has the same terminal, LicenseNotif
								    	// ends up with column 2 of the last row.
								    	LicenseNotif = tr.getString(2);
								    } while (tr.moveToNext());
								}
								tr.close();
								db.close();
							}catch(Exception er){
								System.out.println("getLicense "+er.getMessage());
							}
							if(statusCar[y].contains("Running")){
								
							}else if(statusCar[y].contains("Stop")){
								
							}else if(statusCar[y].contains("Alarm")){
								
							}else if(statusCar[y].contains("Lost")){
								
							}
						}
						
					}catch(Exception er){
						System.out.println("Errorr di "+er.getMessage());
					}				
						
				} 
			} catch (Exception t) {
				System.out.println("error karena " + t.getMessage());
			}

		}

	}

	/**
	 * Asks the server for the street addresses of the positions just refreshed and writes each one
	 * to its vehicle row by terminal.
	 */
	public class VehicleAddressAsyncTask extends AsyncTask<String, Void, String> {

		private ProgressDialog pDialog;
		// Parsing JSON
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
		//Validation Result
		String result,jumlah,remark,listTerminal;
	
		//Vehicle
		String[] alamat,longitude,latitude,terminal;
		String updateList;
			
		int jumlahUser;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				DatabaseHelper db = new DatabaseHelper(getApplicationContext());
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(linkWebservice);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(0);
				// The fourth argument is only stored in updateList. Nothing else in this task
				// reads it.
				updateList = params[3];
				// The three "||"-joined lists are sent as they are, so their entries must stay in
				// the same order as the terminals.
				String data_json="{\"CMDTYPE\":\"GETADDRESS\",\"LATITUDE\":\""+params[0]+"\"" +
								",\"LONGITUDE\":\""+params[1]+"\",\"TERMINAL\":\""+params[2]+"\"}";
				nameValuePairs.add(new BasicNameValuePair("data",data_json));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				int code = httpResponse.getStatusLine().getStatusCode();
				if (code == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					is = httpEntity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					is.close();
					json = sb.toString();
					jObj = new JSONObject(json);
					// Uses the ADDRESS object with the keys RESULT and JUMLAH. A missing key
					// throws to the outer catch and gives result "NO".
					result =  jObj.getJSONObject("ADDRESS").getString("RESULT");
					jumlah =  jObj.getJSONObject("ADDRESS").getString("JUMLAH");
					boolean a= result.trim().equals("OK");
					if (Integer.valueOf(jumlah) > 0 & a) {
						alamat = new String [Integer.valueOf(jumlah)];
						terminal = new String [Integer.valueOf(jumlah)];
						longitude = new String [Integer.valueOf(jumlah)];
						latitude = new String [Integer.valueOf(jumlah)];
												
						JSONArray data =  jObj.getJSONObject("ADDRESS").getJSONArray("DATA");
						db.openDataBase();
						for (int i = 0; i < Integer.valueOf(jumlah); i++) {
							JSONObject ar = data.getJSONObject(i);
							terminal[i] = ar.getString("TERMINAL");
							alamat[i] = ar.getString("ALAMAT");
							// The address is matched to its vehicle by the TERMINAL each entry
							// returns, not by its position in the list that was sent.
							db.updateAddressVehicle(terminal[i], alamat[i]);
							
						}
						db.close();

					} else {
						db.close(); 
					}
					db.close(); 
					
				} else {
					db.close(); 
					result ="NO";
			
				}
			}catch(UnsupportedEncodingException e) {
				e.printStackTrace();
				result ="NO";
		
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				result ="NO";
		
			} catch (Exception er) {
				er.printStackTrace();
				result ="NO";
		
			} 


			return null;

		}

		@Override
		protected void onPostExecute(String hasil) {
	            // Only logs a message. The outcome in result is not used after this point.
	            System.out.println("Selesai get Addresss BIASA");
		}

	}
	
	//For POI and AREA :D
		public class ListPoiandArea extends AsyncTask<String, Void, String> {

			private ProgressDialog pDialog;
			// Parsing JSON
			InputStream is = null;
			JSONObject jObj = null;
			String json = "";
			//Validation Result
			String result,jumlah,remark,listTerminal;
		
			//Vehicle
			String[] poiName,longitude_poi,latitude_poi,iconID,radius,terminal,areaName,
			ioType,longitude_left,latitude_left,longitude_right,latitude_right;
			
			DatabaseHelper db;
				
			int jumlahUser;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			/**
			 * Fetches points of interest and areas for the terminal list with the poiList command
			 * and inserts them into SQLite. POIs and areas each have their own try block, and
			 * every row insert has its own catch, so a missing section or a failed row does not
			 * stop the rest.
			 */
			@Override
			protected String doInBackground(String... params) {
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(linkWebservice);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(0);
					// Same shape as the refresh request, but the terminal list goes under TERMINAL
					// instead of TERLIST.
					String data_json="{\"CMDTYPE\":\"poiList\",\"APIKEY\":\""+params[0]+"\",\"TERMINAL\":\""
										+params[1]+"\",\"DOMAIN\":\""+domain+"\"}";
					System.out.println("DATA json GET LIST POI AREA TERMINAL "+params[1]+" DOMAIN "+domain);
					nameValuePairs.add(new BasicNameValuePair("data",data_json));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					int code = httpResponse.getStatusLine().getStatusCode();
					if (code == HttpStatus.SC_OK) {
						HttpEntity httpEntity = httpResponse.getEntity();
						is = httpEntity.getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}
						is.close();
						json = sb.toString();
						jObj = new JSONObject(json);
						try{
							// A missing POILIST or RESULT key is caught by the JSONException
							// handler below. That handler closes db, which is still null at this
							// point.
							result = jObj.getJSONObject("POILIST").getString("RESULT");
							if (result.trim().equals("OK")) {
								
								db = new DatabaseHelper(getApplicationContext());
								db.openDataBase();
								// Each POI is inserted as soon as it is parsed. A failure outside
								// a single insert, such as a missing DATA_POI, is dropped without
								// logging.
								try{													
									JSONArray data_poi =  jObj.getJSONObject("POILIST").getJSONArray("DATA_POI");
									poiName = new String[data_poi.length()];
									longitude_poi = new String[data_poi.length()];
									latitude_poi = new String[data_poi.length()];
									iconID = new String[data_poi.length()];
									radius = new String[data_poi.length()];
									for (int i = 0; i < data_poi.length(); i++) {
										JSONObject ar = data_poi.getJSONObject(i);
										poiName[i] = ar.getString("POINAME");
										longitude_poi[i] = ar.getString("LONGITUDE");
										latitude_poi[i] = ar.getString("LATITUDE");
										iconID[i] = ar.getString("ICONID");
										radius[i] = ar.getString("RADIUS");	
										//Set to database
										try{																
											db.insertPoi(poiName[i], longitude_poi[i], latitude_poi[i], iconID[i], radius[i]);
										}catch(Exception er){
											System.out.println("Erro when insert inserArea "+er.getMessage());
										}								
									}
								}catch(Exception er){}
														
								// Areas are read in full even if the POI section failed. Each area
								// keeps a terminal and the two corner coordinates, left and right.
								try{													
									JSONArray data_area =  jObj.getJSONObject("POILIST").getJSONArray("DATA_AREA");
									terminal = new String[data_area.length()];
									areaName = new String[data_area.length()];
									ioType = new String[data_area.length()];
									longitude_left = new String[data_area.length()];
									latitude_left = new String[data_area.length()];
									longitude_right = new String[data_area.length()];
									latitude_right = new String[data_area.length()];
									
									
									for (int y = 0; y < data_area.length(); y++) {
										JSONObject ar = data_area.getJSONObject(y);
										terminal[y] = ar.getString("TERMINAL");
										areaName[y] = ar.getString("AREANAME");
										ioType[y] = ar.getString("IOTYPE");
										longitude_left[y] = ar.getString("LONGITUDE_LEFT");
										latitude_left[y] = ar.getString("LATITUDE_LEFT");
										longitude_right[y] = ar.getString("LONGITUDE_RIGHT");
										latitude_right[y] = ar.getString("LATITUDE_RIGHT");
										//Set to database
										try{
											System.out.println("Inserting to DB "+terminal[y]+","+areaName[y]+","+ioType[y]+","+longitude_left[y]+","
												+latitude_left[y]+","+longitude_right[y]+","+latitude_right[y]);
											db.insertArea(terminal[y], areaName[y], ioType[y], longitude_left[y], latitude_left[y], longitude_right[y], latitude_right[y]);
										}catch(Exception er){
											System.out.println("Erro when insert inserArea "+er.getMessage());
										}	
									}
								}catch(Exception er){	
									System.out.println("Error poi list "+er.getMessage());
								}		
													
								db.close();

							} else {
								// This runs when RESULT is not OK. Whatever the outcome, remark is
								// never read again in this task.
								remark =  jObj.getJSONObject("USER").getJSONObject("INFO").getString("INFO");
									
							}
						}catch(JSONException e){
							e.printStackTrace();
							db.close();
						}
					} else {
						result ="NO";
				
					}
				}
				catch(UnsupportedEncodingException e) {
					e.printStackTrace();
					db.close();
					result ="NO";
			
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					result ="NO";
			
				} catch (Exception er) {
					er.printStackTrace();
					result ="NO";
			
				} 


				return null;

			}

			@Override
			protected void onPostExecute(String hasil) {
				try {
					// Both branches are empty, so the result only matters for the catch, which
					// logs when result is null.
					if (result.trim().equals("OK")) {							
							
					} else {
						
					
					}
				} catch (Exception t) {
					System.out.println("error karena " + t.getMessage());
				}

			}

		}

}
