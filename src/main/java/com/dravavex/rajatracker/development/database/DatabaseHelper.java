/*
 * Keeps a prebuilt SQLite database, copied from the app's assets into a fixed cache path, and
 * offers insert, query, update and delete helpers over its domain, username, user, vehicle, poi
 * and area tables. Setup runs through createDataBase(). It tests whether rajatrackerv2.db opens,
 * then either validates it through the link table or copies the asset over it, guarded by a
 * separate rajatracker.db marker file. Every table method works on the shared myDataBase field, so
 * openDataBase() must have succeeded before any of them is called. Many failures are caught and
 * printed rather than thrown.
 */
package com.dravavex.rajatracker.development.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper{
	
	public static String DB_NAME = "rajatracker.db";
	/**
	 * Static, so it is shared by every instance; only the first helper's context is stored, and
	 * copyDataBase() reads assets through it.
	 */
	private static Context myContext=null;
	/**
	 * Handle that openDataBase() opens on the cache-path copy. It is separate from the database
	 * SQLiteOpenHelper manages under DB_NAME, and all table methods below use it.
	 */
	public SQLiteDatabase myDataBase; 
 
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     */
    public DatabaseHelper(Context context) {
 
    	// Registers DB_NAME at version 1 with SQLiteOpenHelper; since onCreate and onUpgrade are
    	// empty, that helper-managed file gets no tables.
    	super(context, DB_NAME, null, 1);
    	if(myContext==null)
    	{
    		// Assigns the static field through this, so a later helper built with another context
    		// keeps using the first one.
    		this.myContext = context;
    	}
    	
    }	
    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException{
 
    	// checkDataBase() tests rajatrackerv2.db, while the branch for a missing database checks
    	// the rajatracker.db marker; these are two different files.
    	boolean dbExist = checkDataBase();
    	
    	createDataBase(dbExist);
    	 
    }
    
    /**
     * With dbExist true, opens and validates the existing copy; with false, copies the asset
     * unless the marker file is already present. Every exception is caught inside, so callers
     * never see one despite the declared IOException.
     */
    public void createDataBase(boolean dbExist) throws IOException{
    	
    	if(dbExist){
    		try {
    			// If opening fails, myDataBase keeps its earlier value (null on first use), so
    			// doesTblExist catches the failure and returns false, and a re-copy follows.
    			openDataBase();
    			// recreate the database when the "link" table is missing or empty
    			if(doesTblExist("link")==false){
    				File root = new File("/data/data/com.dravavex.rajatracker.development/cache/Rajatracker/");
    	 
    				File markerFile = new File(root, "rajatracker.db");
    				// The marker must go first, otherwise the recursive call would find it and
    				// skip the copy.
    				markerFile.delete();
    				
    				// The copy overwrites rajatrackerv2.db; the handle opened above stays in
    				// myDataBase until close() below.
    				createDataBase(false);
    			}
    			// Closes both myDataBase and the helper's own database, so openDataBase() must be
    			// called again before the table methods are used.
    			close();
    			
    		} catch (Exception er) {
    		
    		}
    		
    	}else{
    		try {
    			String fpath = "/data/data/com.dravavex.rajatracker.development/cache/Rajatracker/rajatracker.db";
    			
    			System.out.println("MMMMMMMMMMMM " + fpath);
    			
    			File file1 = new File(fpath);
    			
        		// When the marker exists nothing is copied, even though rajatrackerv2.db failed to
        		// open.
        		if(file1.exists()){
        			System.out.println("FILE EXIST..!!");
        			
        		}else{
               		System.out.println("FILE BLEUM ADA");
                	try {
       	
                		File root = new File("/data/data/com.dravavex.rajatracker.development/cache/Rajatracker/");
                		File markerFile = new File(root, "rajatracker.db");
                		
                		// Opens the helper-managed DB_NAME database in the app's default database
                		// directory, creating it on first use; it stays open until close().
                		this.getReadableDatabase();
        	   	    
                		// The marker file rajatracker.db is what the existence check above looks
                		// at. Its presence alone stops later copies; a failed copy deletes it again.
                		markerFile.createNewFile();  	   	    
        	   	    
                		// Overwrites rajatrackerv2.db with the asset bundled under the name
                		// rajatracker.db.
                		copyDataBase();
                		System.out.println("Mulai copy File to sqlite");
                	
                	} catch (Exception ex) {
                		System.out.println("ex: "+ex);
                		file1.delete();
                	}
        		}
   	    	
    				
    		} catch (Exception er) {
    			System.out.println("Errror read CSV file " + er.getMessage());
       
    		}	
    	}
    	
    }
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
 
    	SQLiteDatabase checkDB = null;
 
    	try{
    	   String myPath = "/data/data/com.dravavex.rajatracker.development/cache/Rajatracker/rajatrackerv2.db";
    		
    		// Opening read-only never creates the file, so a missing or unreadable file raises
    		// SQLiteException and the method returns false.
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, 
    	    		SQLiteDatabase.OPEN_READONLY);
    		
    	}catch(SQLiteException e){
    	}
 
    	if(checkDB != null){
 
    		checkDB.close();
 
    	}
 
    	return checkDB != null ? true : false;
    }
 
    /**
     * Copies your database from your local assets-folder to the database file in the
     * cache folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException{
 
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
 
    	// This path must match checkDataBase() and openDataBase(). Its parent directory has to
    	// exist already, or FileOutputStream throws FileNotFoundException to the caller.
    	String outFileName = "/data/data/com.dravavex.rajatracker.development/cache/Rajatracker/rajatrackerv2.db";
    	
    	System.out.println("Copy database berhasil ..!!!");
    	Log.e("cdb", outFileName);
    	
    	//Open the target db file as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
 
    	try {
    		//transfer bytes from the inputfile to the outputfile
    		byte[] buffer = new byte[1024];
    		int length;
    		// read returns -1 at end of stream, which ends the loop; each chunk is at most 1024
    		// bytes, and only the bytes actually read are written.
    		while ((length = myInput.read(buffer))>0){
    			myOutput.write(buffer, 0, length);
    		}
 
    		myOutput.flush();
    	} finally {
    		//Close the streams, also when read or write throws; the exception goes to the caller.
    		myOutput.close();
    		myInput.close();
    	}
 
    }
 
    /**
     * Opens without the create flag, so the file must already exist. Failures are printed and
     * swallowed, leaving myDataBase unchanged.
     */
    public void openDataBase() throws SQLException{
 
    	//Open the database
    	String myPath = "/data/data/com.dravavex.rajatracker.development/cache/Rajatracker/rajatrackerv2.db";
    	
    	try {
	    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, 
	    			SQLiteDatabase.OPEN_READWRITE);
    	} catch (Exception er) {
    		System.out.println("Galalu open DB karen " + er.getMessage());
    	}
 
    }
 
    /**
     * Closes the direct handle first, then lets SQLiteOpenHelper close the database opened by
     * getReadableDatabase(); myDataBase is not reset to null.
     */
    @Override
	public synchronized void close() {
 
    	    if(myDataBase != null)
    		    myDataBase.close();
 
    	    super.close();
 
	}
 
	/**
	 * Empty, so the helper-managed DB_NAME database is created without tables; the tables used
	 * here live in the copied file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
 
	}
 
	/**
	 * Empty; with the version fixed at 1 in the constructor it is not reached.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
	}
	
	// true only if the table exists and has at least one row
	public boolean doesTblExist(String tblName) {
		// Any failure, including a missing table, a malformed name or a null myDataBase, is caught
		// and leaves the result false.
		boolean blnTblExists = false;
		Cursor rs = null;
		try {
			// The name is concatenated unquoted into SQL, so it must be a plain identifier.
			// getCount walks the whole result, so the cost grows with the table's row count.
			rs = myDataBase.rawQuery("SELECT * FROM " + tblName, null);
			System.out.println("Hasilnya CEK TABLE " + tblName + " >>>>>> " + rs.getCount());
			
			if(rs.getCount()>0){
				blnTblExists = true;
				rs.close();
			}else{
				rs.close();
			}
			
		} catch (Exception e) {
			if(rs != null){
				rs.close();
			}
		}
		return blnTblExists;
	}    
    
	public void insertDomains(String client, String domain ){
		ContentValues cv = new ContentValues();
		cv.put("client", client);
		cv.put("domain", domain);
		
		// insert reports failure by returning -1 rather than throwing; the result is ignored here.
		myDataBase.insert("domain", null, cv);
	}
	
	public Cursor getAllDomain(){
		return myDataBase.query("domain", new String[] {"client","domain"}, null, null, null, null, null);
	}
	
	public Cursor getDomainByClient(String client){
		Cursor kursor = null;
		try {
			// String.valueOf turns a null client into the text "null", so a null argument matches
			// rows whose client is that literal string.
			kursor = myDataBase.query("domain", new String[] {"client","domain"}, "client=?", new String[] {String.valueOf(client)}, null, null, null);
		} catch (Exception er) {
			System.out.println("Error get karena " + er.getMessage());
		}
		// Null when the query threw, so callers must check before use.
		return kursor;
	}	
	
	public void deleteAllDomain(){
		try {
			// A null where clause removes every row of the table.
			myDataBase.delete("domain", null, null);
			System.out.println("Berhasil delete");
		} catch (Exception er) {
			System.out.println("Gagal delet  " + er.getMessage());
		}	
	}
	
	public void insertUserName(String user,String password,String fullname,String companyname,String companyaddress,
							   String email,String telp,String remark,String privilage,String apikey,
							   String remember,String photo,String domain){
		ContentValues cv = new ContentValues();
		cv.put("user", user);
		cv.put("password", password);
		cv.put("fullname", fullname);
		cv.put("companyname", companyname);
		cv.put("companyaddress", companyaddress);
		cv.put("email", email);
		cv.put("telp", telp);
		cv.put("remark", remark);
		cv.put("privilage", privilage);
		cv.put("apikey", apikey);
		cv.put("remember", remember);
		cv.put("photo", photo);
		cv.put("domain", domain);
		
		// The remember value is stored, but getAllUsername() does not select it.
		myDataBase.insert("username", null, cv);
	}
	
	public void deleteUserName(){
		try {
			myDataBase.delete("username", null, null);
			System.out.println("Berhasil delete");
		} catch (Exception er) {
			System.out.println("Gagal delet  " + er.getMessage());
		}	
	}	
	
	public Cursor getAllUsername(){
		return myDataBase.query("username", new String[] {"user", "password", "fullname","companyname","companyaddress", "email", "telp",
				"remark", "privilage", "apikey", "photo", "domain"}, null, null, null, null, null);
	}	
	
	public boolean updateUsername(String user,String password,String fullname,String companyname, 
								  String companyaddress, String email, String telp, String apikey,String photo){
		ContentValues cv = new ContentValues();
		cv.put("user", user);
		cv.put("password", password);
		cv.put("fullname", fullname);
		cv.put("companyname", companyname);
		cv.put("companyaddress", companyaddress);
		cv.put("email", email);
		cv.put("telp", telp);
		cv.put("photo", photo);
		
		// Rows are matched by apikey, which itself is not changed, nor are remark, privilage,
		// remember and domain. Returns true when at least one row was updated.
		return myDataBase.update("username", cv, "apikey= ?", new String[] {String.valueOf(apikey)})>0;
	}	
	
	public void insertUser(String user){
		ContentValues cv = new ContentValues();
		cv.put("user", user);
		
		myDataBase.insert("user", null, cv);
	}	
	
	public Cursor getAllUser(){
		return myDataBase.query("user", new String[] {"ID","user",}, null, null, null, null, null);
	}
	
	
	public void insertVehicle(String terminal,String lisence, String icon, String sim, 
			String lon, String lat,String alarm,String speed,String time,String rot,String state,String statusCar,
			String alamat,String time_format,String statusEngine,String type,String GPSState,
			String owner,String mileage,String ownerName,String ownerTelp,String expDate,
			String stateGSM) {
		ContentValues cv = new ContentValues();
		cv.put("terminalID", terminal);
		cv.put("lisence", lisence);
		cv.put("icon", icon);
		cv.put("sim", sim);
		cv.put("longitude", lon);
		cv.put("latitude", lat);
		cv.put("alarm", alarm);
		cv.put("speed", speed);
		cv.put("time", time);
		cv.put("rotasi", rot);
		cv.put("state", state);
		cv.put("statusCar", statusCar);
		cv.put("alamat", alamat);
		cv.put("statusEngine", statusEngine);
		cv.put("time_format", time_format);
		cv.put("type", type);
		cv.put("GPSState", GPSState);
		cv.put("owner", owner);
		cv.put("mileage", mileage);
		cv.put("ownerName", ownerName);
		cv.put("ownerTelp", ownerTelp);
		cv.put("expDate", expDate);
		cv.put("stateGSM", stateGSM);
		
		// expDate is stored, but none of the vehicle queries below select it.
		myDataBase.insert("vehicle", null, cv);
	}
	
	public boolean updateAddressVehicle(String terminal,String address){
		ContentValues cv = new ContentValues();
		cv.put("alamat", address);
		// terminalID is the lookup key; with no matching row nothing is inserted and false is
		// returned.
		return myDataBase.update("vehicle", cv, "terminalID= ?", new String[] {String.valueOf(terminal)})>0;
	}	
	
	public Cursor getAllVehicle(){
		return myDataBase.query("vehicle", new String[] {"ID","terminalID","lisence","icon","sim","longitude",
				"latitude","alarm","speed","time","rotasi","state","statusCar","alamat","statusEngine","time_format","type","GPSState",
				"owner","mileage","ownerName","ownerTelp","stateGSM",}, null, null, null, null, null);
	}
	
	public Cursor getAllVehicleByLicense(String license){
		return myDataBase.query("vehicle", new String[] {"ID","terminalID","lisence","icon","sim","longitude",
				"latitude","alarm","speed","time","rotasi","state","statusCar","alamat","statusEngine","time_format","type","GPSState",
				"owner","mileage","ownerName","ownerTelp","stateGSM",}, "lisence=?", new String[] {String.valueOf(license)}, null, null, null);
	}	
	
	public Cursor getVehicleByTerminale(String terminal){
		return myDataBase.query("vehicle", new String[] {"ID","terminalID","lisence","icon","sim","longitude",
				"latitude","alarm","speed","time","rotasi","state","statusCar","alamat","statusEngine","time_format","type","GPSState",
				"owner","mileage","ownerName","ownerTelp","stateGSM",}, "terminalID=?", new String[] {String.valueOf(terminal)}, null, null, null);
	}
	
	public Cursor getVehicleByGSMState(String stateGSM){
		return myDataBase.query("vehicle", new String[] {"ID","terminalID","lisence","icon","sim","longitude",
				"latitude","alarm","speed","time","rotasi","state","statusCar","alamat","statusEngine","time_format","type","GPSState",
				"owner","mileage","ownerName","ownerTelp","stateGSM",}, "stateGSM=?", new String[] {String.valueOf(stateGSM)}, null, null, null);
	}
	
	public Cursor getVehicleByID(String ID){
		return myDataBase.query("vehicle", new String[] {"ID","terminalID","lisence","icon","sim","longitude",
				"latitude","alarm","speed","time","rotasi","state","statusCar","alamat","statusEngine","time_format","type","GPSState",
				"owner","mileage","ownerName","ownerTelp","stateGSM",}, "ID=?", new String[] {String.valueOf(ID)}, null, null, null);
	}	
	
	public Cursor getAllVehicleByUser(String user){
		// Substring match: user "ab" matches owner "cab" and "abc". A % or _ inside user also acts
		// as a wildcard, and SQLite LIKE ignores ASCII case.
		return myDataBase.query("vehicle", new String[] {"ID","terminalID","lisence","icon","sim","longitude",
				"latitude","alarm","speed","time","rotasi","state","statusCar","alamat","statusEngine","time_format","type","GPSState",
				"owner","mileage","ownerName","ownerTelp","stateGSM",}, "owner LIKE ?", new String[] {"%"+user+"%"}, null, null, null);
	}

	public boolean updateVehicleByUser(String lisence,String user){
		ContentValues args = new ContentValues();
		args.put("owner", user);
		
		// Replaces the whole owner value on every row with that license.
		return myDataBase.update("vehicle", args, "lisence= ?", new String[] {String.valueOf(lisence)})>0;
	}		
	
	public void deleteVehicle(){
		try {
			myDataBase.delete("vehicle", null, null);
			System.out.println("Berhasil delete");
		} catch (Exception er) {
			System.out.println("Gagal delet  " + er.getMessage());
		}	
	}
	
	public boolean updateVehicle(String terminal,String gpsstate,String time,String time_format,String longitude, 
			String latitude, String carstate, String alarmState, String direction, String speed,
			String address,String status,String statusEngine,String mileage){
		ContentValues cv = new ContentValues();
		cv.put("longitude", longitude);
		cv.put("latitude", latitude);
		cv.put("alarm", alarmState);
		cv.put("speed", speed);
		cv.put("time", time);
		cv.put("rotasi", direction);
		cv.put("state", carstate);
		cv.put("statusCar", status);
		cv.put("alamat", address);
		cv.put("statusEngine", statusEngine);
		cv.put("time_format", time_format);
		cv.put("GPSState", gpsstate);
		cv.put("mileage", mileage);
		
		// Only position and status columns change; terminal, license, icon, sim, type and owner
		// fields stay as inserted.
		return myDataBase.update("vehicle", cv, "terminalID= ?", new String[] {String.valueOf(terminal)})>0;
	}
	
	public Cursor getVehicleByStatus(String status){
		Cursor kursor = null;
		System.out.println("masuk ke query >> |" + status + "|");
		try {
			// status.trim() sits inside the try, so a null status is caught and null is returned;
			// " ON " becomes the pattern %ON%.
			kursor = myDataBase.query("vehicle", new String[] {"ID","terminalID","lisence","icon","sim","longitude",
					"latitude","alarm","speed","time","rotasi","state","statusCar","alamat","statusEngine","time_format","type",
					"GPSState", "owner","mileage","ownerName","ownerTelp","stateGSM"}, " statusCar LIKE ?", new String[] {"%"+status.trim()+"%"}, null, null, null);
		} catch (Exception er) {
			System.out.println("Error get karena " + er.getMessage());
		}
		return kursor;
	}	
	
	public void insertPoi(String poiName,String longitude, String latitude, String iconID, String radius ){
		ContentValues cv = new ContentValues();
		cv.put("poi_name", poiName);
		cv.put("longitude",	longitude);
		cv.put("latitude", latitude);
		cv.put("icon_id",iconID);
		cv.put("radius", radius);		
		
		myDataBase.insert("poi", null, cv);
	}
	
	public Cursor getAllPoi(){
		return myDataBase.query("poi", new String[] {"poi_name","longitude","latitude","icon_id","radius"}, null, null, null, null, null);
	}
	
	public Cursor getPoiByName(String poiname){
		return myDataBase.query("poi", new String[] {"poi_name","longitude","latitude","icon_id","radius"}, "poi_name=?", new String[] {String.valueOf(poiname)}, null, null, null);
	}	
	
	public void deletePoi(){
		try {
			myDataBase.delete("poi", null, null);
			System.out.println("Berhasil delete");
		} catch (Exception er) {
			System.out.println("Gagal delet  " + er.getMessage());
		}	
	}	
	
	public void insertArea(String terminal,String areaName, String ioType, String longitude_left, String latitude_left, String longitude_right,
			String latitude_right) {
		// The try mainly catches a null myDataBase, since insert itself returns -1 on constraint
		// errors.
		try {
			ContentValues cv = new ContentValues();
			cv.put("terminal", terminal);
			cv.put("area_name", areaName);
			cv.put("io_type", ioType);
			cv.put("longitude_left", longitude_left);
			cv.put("latitude_left", latitude_left);
			cv.put("longitude_right", longitude_right);
			cv.put("latitude_right", latitude_right);
			
			myDataBase.insert("area", null, cv);
		} catch (Exception er) {
			System.out.println("Error knpa " + er.getMessage());
		}
	}
	
	public Cursor getAllArea(){
		return myDataBase.query("area", new String[] {"terminal","area_name","io_type","longitude_left","latitude_left","longitude_right",
							    "latitude_right"}, null, null, null, null, null);
	}	
	
	public void deleteArea(){
		try {
			myDataBase.delete("area", null, null);
			System.out.println("Berhasil delete");
		} catch (Exception er) {
			System.out.println("Gagal delet  " + er.getMessage());
		}
	}	
}
