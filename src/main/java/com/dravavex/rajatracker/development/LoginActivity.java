/*
 * Login screen that checks credentials against a web service and then hands off to the tracking
 * service and the drawer screen. On create it deletes a cached database when the version code is
 * not 12 and makes the cache folder. If a user row is already stored, it goes straight on; it also
 * empties the vehicle, POI and area tables and starts a background domain sync. Sign-in splits the
 * typed name at its last "@" into user and domain, and UserLoginTask posts them with the password.
 * On success the task replaces the stored user row with the profile it got back, and onPostExecute
 * starts MyServiceData and DrawerActivity.
 */
package com.dravavex.rajatracker.development;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavex.rajatracker.development.database.DatabaseHelper;
import com.dravavex.rajatracker.development.service.MyServiceData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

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
 * Activity which displays a login screen to the user.
 */
public class LoginActivity extends Activity {
	private UserLoginTask mAuthTask = null;
    /**
     * Endpoint for the auth request in UserLoginTask; being public and static, other classes can
     * read or reassign it.
     */
    public static String webservice="http://fleet-server.example/engine/GPS.php";
	
	// UI references.
	private EditText mEmailView;
	private EditText mPasswordView;
	private View mProgressView;
	private View mLoginFormView;
	CheckBox CheckRemember;
	/**
	 * Set to YES or NO by the checkbox listener and saved with the user row; since it is static
	 * and only changes on a toggle, it is null until the box is first toggled in this process.
	 */
	public static String remember;
	/**
	 * Path of the Rajatracker folder under the app cache dir, set in onCreate and copied into
	 * MyServiceData.urlSdcard each time the drawer is opened from here.
	 */
	public static String urlSdcard;
	ImageView goog;
	/**
	 * Version code read by getVersion; it is 0 if the package lookup failed.
	 */
	public static int versionCoding;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Set up the login form.
		mEmailView = (EditText) findViewById(R.id.email);
		CheckRemember=(CheckBox) findViewById(R.id.checkRemember);
		goog =(ImageView) findViewById(R.id.goog);

		mPasswordView = (EditText) findViewById(R.id.password);
		// Pressing the keyboard's login action, or Enter (which arrives as IME_NULL), clicks the
		// sign-in button, so the name is split into user and domain exactly as for a tap.
		mPasswordView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int id,
							KeyEvent keyEvent) {
						if (id == R.id.login || id == EditorInfo.IME_NULL) {
							findViewById(R.id.email_sign_in_button).performClick();
							return true;
						}
						return false;
					}
				});
		
		try {
			
			versionCoding=getVersion();
			System.out.println("version androidnyta "+versionCoding);
			// Remove the cached database when the version code differs
			if(versionCoding !=12){ 
				File dbFolder = new File("/data/data/com.dravavex.rajatracker.development/cache/Rajatracker/");
				
				File dbFile = new File(dbFolder,
							      "rajatrackerv2.db");
							  if (dbFile.exists())
							    {
								  boolean del=dbFile.delete();
								  System.out.println("Hasil update delety DB "+del);
							    }
			}
			} catch (Exception e) {
			} 
		
		Button demo = (Button) findViewById(R.id.demo_button);
		// Fills the fixed demo account with an empty domain and calls attemptLogin directly,
		// skipping the name splitting done by the sign-in button.
		demo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				user ="super";
				mEmailView.setText("super");
				mPasswordView.setText("DEMO_PASSWORD");
				domain ="";
				attemptLogin();
			}
		});
	
		//Create Folder Di cache dir
		try{
		    String newFolder = "/Rajatracker";
		    // getCacheDir plus /Rajatracker; mkdir creates only this last level, which is enough
		    // because the cache dir itself already exists.
		    File myDir = new File(getCacheDir(), newFolder);
		    urlSdcard =myDir.getPath();
            System.out.println("Save di "+urlSdcard);
		    if(!myDir.exists()){
		        myDir.mkdir();
		    }
		}
		catch (Exception er)
		{	
		System.out.println("Erro create folder "+er.getMessage());
		}
		
		DatabaseHelper db2 = new DatabaseHelper(getApplicationContext());
		try {
			db2.openDataBase();
			Cursor am = db2.getAllUsername();
			 System.out.println("Jumlah dari getAllUsernamenya "+am.getCount());
			// Each stored user row starts MyServiceData and opens DrawerActivity, so a saved login
			// skips the form; with no rows the cursor is empty and the login screen stays.
			if (am.moveToFirst()) {
				do {
					Intent mulai = new Intent(this, MyServiceData.class);
					startService(mulai);
					 Intent pindah = new Intent(this, DrawerActivity.class ); 
					 startActivity(pindah);
					 MyServiceData.urlSdcard=urlSdcard;
				} while (am.moveToNext());
			}
			 am.close();
			 db2.close();
			 
		} catch (Exception er) {
			// The helper is closed on failure as well, and the error is only printed, so the
			// screen still loads.
			db2.close();
			System.out.println("error get Usernamenya " + er.getMessage());
		}

		Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
		mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				user =mEmailView.getText().toString();
				pass=mPasswordView.getText().toString();
				if (user.contains("@") ) {
					int jumlahChar = user.length();
					int letakAt=0;
					for (int g = 0; g < jumlahChar; g++) {
						String ch = ""+ user.charAt(g);
						if (ch.trim().equals("@")) {
							System.out.print("======= ke urutan " + g);
							letakAt=g;
						} 
						System.out.println(g+" =========== " +  user.charAt(g)+" letaknya "+letakAt);
					}
			        System.out.println("Domaiinyaa "+user.substring(letakAt, user.length()));
			        domain = user.substring(letakAt, user.length());
			        user = user.substring(0, letakAt);
				}else{
					System.out.println("Tidak ada @ dalam user");
					domain ="";
				}
				attemptLogin();
			}
		});
		
		CheckRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						remember ="YES";
				} else {
					remember ="NO";
				} 
				}
		});


		mLoginFormView = findViewById(R.id.login_form);
		mProgressView = findViewById(R.id.login_progress);
		//CEK DB
		  DatabaseHelper helper = new DatabaseHelper(this);
		    try {
		      // Failures here are printed and startup continues with the steps below.
		      helper.createDataBase();
		    } catch (Exception e) {
		      System.out.println("Erro open DB sqlite " + e.getMessage());
		    }
		    try
		    {
		    // Vehicle, POI and area tables are emptied each time this screen is created; a failure
		    // only prints a message.
		    DatabaseHelper db = new DatabaseHelper(getApplicationContext());	
			db.openDataBase();
			db.deleteVehicle();
			db.deletePoi();
			db.deleteArea();
			db.close();
		    }
		    catch (Exception e)
			{
		    System.out.println("Delete table");
			} 
		    
		    goog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=id.gps.development")));
					} catch (android.content.ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=id.gps.development")));
					} 
				}
			});
		    // The domain sync runs in the background and nothing on this screen waits for it; it
		    // only refreshes the domain table and the client and domainClient arrays.
		    new getDomain().execute();
	}

	/**
	 * Reads this package's versionCode; returns 0 when the lookup throws NameNotFoundException,
	 * which then triggers the database deletion in onCreate.
	 */
	public int getVersion() {
	    int v = 0;
	   
	    try {
	        v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    return v;
	}
	
	
	/**
	 * Profile values filled by UserLoginTask from the response DATA object and passed to
	 * insertUserName; remark also receives the server's INFO text when a login is refused.
	 */
	String fullname,coname,coAddress,email,phone,remark,privilege,apikey,username;
	String user,pass;
	/**
	 * Part of the typed name from the last "@" on, with the "@" included, or empty when there is
	 * none or for the demo account.
	 */
	String domain;
	String password;
	String photo;
	/**
	 * Filled in parallel by getDomain: index i of each holds the client and domain of the i-th
	 * entry in the server's array.
	 */
	String[] domainClient;
	String[] client;
	/**
	 * Attempts to sign in with the account entered in the login form.
	 */
	public void attemptLogin() {
		if (mAuthTask != null) {
			return;
		}

		// Reset errors.
		mEmailView.setError(null);
		mPasswordView.setError(null);

		//Store values at the time of the login attempt.
		 password = mPasswordView.getText().toString();
		 
		boolean cancel = false;
		View focusView = null;
		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show a progress spinner, and kick off a background task to
			// perform the user login attempt.
			showProgress(true);
			// user and domain come from the caller (sign-in or demo button) and only the password
			// is re-read from its field here, so the task receives them as params[0], params[1]
			// and params[2].
			new UserLoginTask().execute(user, password,domain);
		}
	}

	private boolean isEmailValid(String email) {
		return email.contains("@");
	}

	private boolean isPasswordValid(String password) {
		return password.length() > 4;
	}

	/**
	 * Shows the progress UI and hides the login form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		// Each view is switched to its final visibility at once and then faded, and the end
		// listener sets the visibility again. Example: show true hides the form and fades its
		// alpha to 0, while the spinner becomes visible and fades to 1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			mLoginFormView.animate().setDuration(shortAnimTime)
					.alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mLoginFormView.setVisibility(show ? View.GONE
									: View.VISIBLE);
						}
					});

			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mProgressView.animate().setDuration(shortAnimTime)
					.alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mProgressView.setVisibility(show ? View.VISIBLE
									: View.GONE);
						}
					});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Represents an asynchronous login task used to authenticate
	 * the user.
	 */
	private class UserLoginTask extends AsyncTask<String, Void, String> {

		/**
		 * Per-task state; hasil carries the outcome from doInBackground to onPostExecute because
		 * the String that doInBackground returns is null on every path.
		 */
		InputStream is = null;
		String result;

		JSONObject jObj = null;
		String json = "";
		URLConnection connection;
		boolean hasil;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// http post
				@SuppressWarnings("deprecation")
				DefaultHttpClient httpClient = new DefaultHttpClient();
			
				HttpPost httpPost = new HttpPost(webservice);
				// Post Data
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						0);
				 // The whole JSON goes as one form field named data. JSONObject.quote escapes
				 // quotes and backslashes so each value stays a single JSON string, and
				 // String.valueOf turns a null param into "null". Example: user joe and domain
				 // @acme give {"CMDTYPE":"auth","USER":"joe","PASSWORD":"...","DOMAIN":"@acme"}.
				 String data_json = "{\"CMDTYPE\":\"auth\",\"USER\":"+JSONObject.quote(String.valueOf(params[0]))+",\"PASSWORD\":"+JSONObject.quote(String.valueOf(params[1]))+",\"DOMAIN\":"+JSONObject.quote(String.valueOf(params[2]))+"}";
				 System.out.println("SEND DATA LOGIN "+params[0]+" "+params[2]);
				 nameValuePairs.add(new BasicNameValuePair("data", data_json));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

				// Reads the body as ISO-8859-1 and joins the lines with no separator, so newlines
				// are dropped before parsing.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				is.close();

				json = sb.toString();

				jObj = new JSONObject(json);
				// Expected shape: USER.RESULT, then USER.DATA with the profile keys when it is OK,
				// or USER.INFO.INFO otherwise. A missing key throws JSONException, which the outer
				// catch turns into a failed login.
				result = jObj.getJSONObject("USER").getString("RESULT");
				if(result.trim().equals("OK")){
				apikey=jObj.getJSONObject("USER").getJSONObject("DATA").getString("APIKEY");
				username=jObj.getJSONObject("USER").getJSONObject("DATA").getString("USERNAME");
				privilege=jObj.getJSONObject("USER").getJSONObject("DATA").getString("PRIVILEGE");
				fullname=jObj.getJSONObject("USER").getJSONObject("DATA").getString("FULLNAME");
				phone=jObj.getJSONObject("USER").getJSONObject("DATA").getString("PHONE");
				coname=jObj.getJSONObject("USER").getJSONObject("DATA").getString("CONAME");
				coAddress=jObj.getJSONObject("USER").getJSONObject("DATA").getString("coAddress");
				email=jObj.getJSONObject("USER").getJSONObject("DATA").getString("EMAIL");
				remark=jObj.getJSONObject("USER").getJSONObject("DATA").getString("REMARK");
				photo=jObj.getJSONObject("USER").getJSONObject("DATA").getString("PHOTO");
				System.out.println(" UUSEERRNNYYAAAA >>>> "+username);
				hasil=true;
				
				//Save USername
				try  {
		    		
		    	    // Replaces any stored user row with this one; that row is what makes onCreate
		    	    // skip the form next time. A database error is only printed and leaves hasil
		    	    // true.
		    	    DatabaseHelper db = new DatabaseHelper(getApplicationContext());	
		    	    db.openDataBase();
		    	    db.deleteUserName();
		    		db.insertUserName(username, password, fullname, coname, coAddress, email, phone, remark, privilege, apikey, remember,photo,domain);
		    		db.close();
						} catch (Exception er)
		    	{
		    	System.out.println("Erro inset user "+er.getMessage());
		    		}	
				}
				else{
					result="NO";
					hasil=false;
					remark=jObj.getJSONObject("USER").getJSONObject("INFO").getString("INFO");
				}
					
			} catch (Exception e) {
				System.out.println("Crash "+e.getMessage());
				// Network and parse failures end here; hasil false makes onPostExecute show the
				// incorrect-password error, just as for a refused login.
				hasil=false;
				}

			return null;
		}

		@Override
		protected void onPostExecute(final String success) {
			// AsyncTask runs this on the UI thread, so it can hide the spinner, set the field
			// error or start the service and the next activity.
			try {
				showProgress(false);
			
			 if (hasil) {
				    
				    Intent mulai = new Intent(LoginActivity.this, MyServiceData.class);
					startService(mulai);
					 
					 Intent pindah = new Intent(LoginActivity.this, DrawerActivity.class ); 
					 startActivity(pindah);
					 MyServiceData.urlSdcard=urlSdcard;
			} else {
				mPasswordView
						.setError(getString(R.string.error_incorrect_password));
				mPasswordView.requestFocus();
			}
			}
			catch(Exception t){
				System.out.println("error karena "+t.getMessage());
			}
			}

	}

	
	/**
	 * Fetches the client and domain list from the portal and mirrors it into the local domain
	 * table.
	 */
	public class getDomain extends
	AsyncTask<String, Void, String> {

InputStream is = null;
JSONObject jObj = null;
String json = "";


@Override
protected void onPreExecute() {
	super.onPreExecute();
}

@Override
protected String doInBackground(String... params) {

	try {
		// http post
		@SuppressWarnings("deprecation")
		
		String link_url="http://fleet-portal.example/mobile/domain.php";
		System.out.println(link_url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(link_url);
		// Posts an empty form body, so the request carries no parameters.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
										0);
		httpPost.setEntity(new UrlEncodedFormEntity(
										nameValuePairs, HTTP.UTF_8));
		HttpResponse httpResponse = httpClient
										.execute(httpPost);
		
		System.out.println("respon 2 "+httpResponse.toString());
		HttpEntity httpEntity = httpResponse.getEntity();
		is = httpEntity.getContent();

		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"),
					8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			is.close();

			json = sb.toString();

		} catch (Exception e) {
			Log.e("Buffer Error",
					"Error converting result " + e.toString());
		}
		try {
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

		// result kembalian dari server
		try {
			
			
			JSONArray domains;
			//Ambil objeck arraynya
			domains = 	jObj.getJSONArray("SUPERSPRINGDOMAIN");
			
			client = new String[domains.length()];
			domainClient = new String[domains.length()];
			System.out.println(" JUmlah dari DOMAIN "+domains.length());
			
	    try {					
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());	
			db.openDataBase();
			Cursor cek=db.getAllDomain();
			// The table is rebuilt only when its row count differs from the server's array length.
			// Example: 5 stored rows and 6 entries deletes all and inserts 6. An equal count
			// leaves the table untouched and the client and domainClient arrays unfilled.
			if(cek.getCount() != domains.length()){
			
			  try {
					db.deleteAllDomain();
		      } catch (Exception er) {
		      }
			
			for (int i = 0; i < domains.length(); i++) {
                JSONObject ar = domains.getJSONObject(i);
			
			 client[i] = ar.getString("client"); 
			 domainClient[i] = ar.getString("domain");
			
			 db.insertDomains(client[i], domainClient[i]);
			 System.out.println("Inser to domain "+client[i]);
			}
			}
			cek.close();
			db.close();
		    }
		    catch (Exception er)
			{
		    System.out.println("Errorrr di ditBaground "+er.getMessage());
			} 
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
		
} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}

	return null;
}

@Override
protected void onPostExecute(final String success) {
	
	}

}

}
