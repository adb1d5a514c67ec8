/*
 * Builds a scrolling list of tracked vehicles from the local database, filtered by the "jumlah"
 * string extra on the launching Intent. onCreate reads that extra into a field, then calls
 * thirteen getters, each opening its own DatabaseHelper, running the query that the extra selects
 * and copying one cursor column into a String array. The arrays go to RVArrayAdapter as parallel
 * lists, so element i of each must describe the same row. The field must be set before any getter
 * runs, because every getter branches on it.
 */
package com.dravavex.rajatracker.development;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dravavex.rajatracker.development.adapters.RVArrayAdapter;
import com.dravavex.rajatracker.development.database.DatabaseHelper;

/**
 * Screen activity that shows the filtered vehicle list and handles back navigation with custom
 * slide animations.
 */
public class ListVehicle extends Activity{
    private static final int AMOUNT_OF_DATA = 40;
    /**
     * Filter key from the Intent: "semua" selects every vehicle, "active" or "no active" selects
     * by GSM state, and any other value is passed as a status to getVehicleByStatus.
     */
    String jumlah;
    /**
     * Header areas used as buttons: one goes back, the other hides the back area.
     */
    LinearLayout layoutBack, layoutSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Enter animation: the new screen slides in from the right while the old one stays put;
        // onBackPressed plays the reverse.
        overridePendingTransition(R.anim.slide_right_to_left,R.anim.slide_do_nothing);
        RecyclerView recyclerView = ButterKnife.findById(this, R.id.simpleList2);
        layoutBack = (LinearLayout) findViewById(R.id.layoutBack);
        layoutSearch = (LinearLayout) findViewById(R.id.layoutSearch);

        // A vertical LinearLayoutManager is needed, because a RecyclerView with no layout manager
        // lays out no rows.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        Intent ambil = this.getIntent();
        // Read here, before any getter is called on the next lines; each getter calls equals on
        // this field, so a missing extra makes that call throw inside the getter's try block.
        jumlah = ambil.getStringExtra("jumlah");
        System.out.println("julmahnya "+jumlah);
        // Argument order has to match the adapter constructor: name, time, status, ID,
        // valid-location, engine, latitude, longitude, alarm, speed, address, icon, SIM card. Each
        // getter queries separately, so index i lines up across arrays only while the same query
        // returns rows in the same order each time.
        RVArrayAdapter r = new RVArrayAdapter(getApplicationContext(), getNameVehicle(),getTimeVehicle(), getStatusVehicle(),getIDVehicle(), getValidLo(),getEngine(),getLatitude(),getLongitude(),getAlarmState(),getSpeed(),getAddress(), getIcon(), getSimCard());
        recyclerView.setAdapter(r);

        // Back area acts like the system back key, so the closing animation in onBackPressed also
        // plays here.
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListVehicle.this.onBackPressed();

            }
        });

        // Tapping the search area only sets the back area to GONE; nothing in this class makes it
        // visible again.
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListVehicle.this.layoutBack.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Finishes through the default back handling, then swaps in the exit animation: the closing
     * screen slides out to the right.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_do_nothing, R.anim.slide_left_to_right);
    }

    /**
     * Returns the vehicle names from column 2 of the filtered cursor, one per row in cursor order.
     * Every getter below uses this same open, query, copy, close pattern and differs only in the
     * column index it reads.
     */
    @NonNull
    private String[] getNameVehicle() {
        String[] values=null;
        try{
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.openDataBase();
            Cursor c;
            // Worked example: with jumlah "active" the first test fails and the second matches, so
            // getVehicleByGSMState("active") runs; with jumlah "semua" every vehicle is read.
            if(jumlah.equals("semua")){
                c = db.getAllVehicle();
            }else if(jumlah.equals("active")||jumlah.equals("no active")){
                c = db.getVehicleByGSMState(jumlah);
            }else{
                // Fallback branch: any filter value other than the three named ones is treated as
                // a status value.
                c = db.getVehicleByStatus(jumlah);
            }
            // Sized from the row count, so an empty result gives a length-0 array rather than
            // null; with 0 rows moveToFirst is false and the loop is skipped.
            values = new String[c.getCount()];

            int i = 0;
            // moveToFirst must succeed before the do-while, because the body reads the current row
            // before moveToNext advances it.
            if(c.moveToFirst()) {
                do {
                    values[i]=c.getString(2);
                    // Debug output to standard out for each row: the filter, column 3 and column
                    // 2.
                    System.out.println("Iconnya "+jumlah+" <<>> "+c.getString(3)+" >> Statusnya "+c.getString(2));
                    i++;
                } while (c.moveToNext());
            }
            // Cursor and database are closed here on the success path only; an exception before
            // these lines jumps straight to the catch.
            c.close();
            db.close();
        }catch (Exception er){
            // Any exception from opening the database, running the query or reading a column is
            // logged and becomes a null return, even though the method is marked NonNull.
            System.out.println("Error di list "+er.getMessage());
            return null;
        }

        return values;
    }

    /**
     * Copies column 17 of each filtered row, in cursor order, into the valid-location array.
     */
    @NonNull
    private String[] getValidLo() {
        String[] values=null;
        try{
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.openDataBase();
            Cursor c;
            if(jumlah.equals("semua")){
                c = db.getAllVehicle();
            }else if(jumlah.equals("active")||jumlah.equals("no active")){
                c = db.getVehicleByGSMState(jumlah);
            }else{
                c = db.getVehicleByStatus(jumlah);
            }
            values = new String[c.getCount()];

            int i = 0;
            if(c.moveToFirst()) {
                do {
                    // Column 17 is read as a string whatever type the database stores there.
                    values[i]=c.getString(17);
                    i++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }catch (Exception er){
            System.out.println("Error di list "+er.getMessage());
            return null;
        }

        return values;
    }

    /**
     * Copies column 14 of each filtered row into the engine array, in cursor order.
     */
    @NonNull
    private String[] getEngine() {
        String[] values=null;
        try{
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.openDataBase();
            Cursor c;
            if(jumlah.equals("semua")){
                c = db.getAllVehicle();
            }else if(jumlah.equals("active")||jumlah.equals("no active")){
                c = db.getVehicleByGSMState(jumlah);
            }else{
                c = db.getVehicleByStatus(jumlah);
            }
            values = new String[c.getCount()];

            int i = 0;
            if(c.moveToFirst()) {
                do {
                    // Position i matches the i-th row of this method's own cursor.
                    values[i]=c.getString(14);
                    i++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }catch (Exception er){
            System.out.println("Error di list "+er.getMessage());
            return null;
        }

        return values;
    }

    /**
     * Copies column 6 of each filtered row into the latitude array, so latitude is read from
     * column 6.
     */
    @NonNull
    private String[] getLatitude() {
        String[] values=null;
        try{
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.openDataBase();
            Cursor c;
            if(jumlah.equals("semua")){
                c = db.getAllVehicle();
            }else if(jumlah.equals("active")||jumlah.equals("no active")){
                c = db.getVehicleByGSMState(jumlah);
            }else{
                c = db.getVehicleByStatus(jumlah);
            }
            values = new String[c.getCount()];

            int i = 0;
            if(c.moveToFirst()) {
                do {
                    // Read with getString, so the coordinate reaches the adapter as text, not as a
                    // number.
                    values[i]=c.getString(6);
                    i++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }catch (Exception er){
            System.out.println("Error di list "+er.getMessage());
            return null;
        }

        return values;
    }

    /**
     * Copies column 5 of each filtered row into the longitude array: longitude comes from column
     * 5, just before latitude at column 6.
     */
    @NonNull
    private String[] getLongitude() {
        String[] values=null;
        try{
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.openDataBase();
            Cursor c;
            if(jumlah.equals("semua")){
                c = db.getAllVehicle();
            }else if(jumlah.equals("active")||jumlah.equals("no active")){
                c = db.getVehicleByGSMState(jumlah);
            }else{
                c = db.getVehicleByStatus(jumlah);
            }
            values = new String[c.getCount()];

            int i = 0;
            if(c.moveToFirst()) {
                do {
                    // Kept as text, as with latitude, for the adapter.
                    values[i]=c.getString(5);
                    i++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }catch (Exception er){
            System.out.println("Error di list "+er.getMessage());
            return null;
        }

        return values;
    }

    /**
     * Copies column 7 of each filtered row into the alarm-state array.
     */
    @NonNull
    private String[] getAlarmState() {
        String[] values=null;
        try{
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.openDataBase();
            Cursor c;
            if(jumlah.equals("semua")){
                c = db.getAllVehicle();
            }else if(jumlah.equals("active")||jumlah.equals("no active")){
                c = db.getVehicleByGSMState(jumlah);
            }else{
                c = db.getVehicleByStatus(jumlah);
            }
            values = new String[c.getCount()];

            int i = 0;
            if(c.moveToFirst()) {
                do {
                    // Column 7, between latitude (6) and speed (8).
                    values[i]=c.getString(7);
                    i++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }catch (Exception er){
            System.out.println("Error di list "+er.getMessage());
            return null;
        }

        return values;
    }

    /**
     * Copies column 8 of each filtered row into the speed array.
     */
    @NonNull
    private String[] getSpeed() {
        String[] values=null;
        try{
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.openDataBase();
            Cursor c;
            if(jumlah.equals("semua")){
                c = db.getAllVehicle();
            }else if(jumlah.equals("active")||jumlah.equals("no active")){
                c = db.getVehicleByGSMState(jumlah);
            }else{
                c = db.getVehicleByStatus(jumlah);
            }
            values = new String[c.getCount()];

            int i = 0;
            if(c.moveToFirst()) {
                do {
                    // Speed is passed on as the column's string form.
                    values[i]=c.getString(8);
                    i++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }catch (Exception er){
            System.out.println("Error di list "+er.getMessage());
            return null;
        }

        return values;
    }

    /**
     * Copies column 13 of each filtered row into the address array.
     */
    @NonNull
    private String[] getAddress() {
        String[] values=null;
        try{
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.openDataBase();
            Cursor c;
            if(jumlah.equals("semua")){
                c = db.getAllVehicle();
            }else if(jumlah.equals("active")||jumlah.equals("no active")){
                c = db.getVehicleByGSMState(jumlah);
            }else{
                c = db.getVehicleByStatus(jumlah);
            }
            values = new String[c.getCount()];

            int i = 0;
            if(c.moveToFirst()) {
                do {
                    // Column 13 sits between status (12) and engine (14).
                    values[i]=c.getString(13);
                    i++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }catch (Exception er){
            System.out.println("Error di list "+er.getMessage());
            return null;
        }

        return values;
    }

    /**
     * Copies column 15 of each filtered row into the time array, the second argument to the
     * adapter.
     */
    @NonNull
    private String[] getTimeVehicle() {
        String[] values=null;
        try{
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.openDataBase();
            Cursor c;
            if(jumlah.equals("semua")){
                c = db.getAllVehicle();
            }else if(jumlah.equals("active")||jumlah.equals("no active")){
                c = db.getVehicleByGSMState(jumlah);
            }else{
                c = db.getVehicleByStatus(jumlah);
            }
            values = new String[c.getCount()];

            int i = 0;
            if(c.moveToFirst()) {
                do {
                    // Time text is taken as stored in column 15.
                    values[i]=c.getString(15);
                    i++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }catch (Exception er){
            System.out.println("Error di list "+er.getMessage());
            return null;
        }

        return values;
    }

    /**
     * Copies column 12 of each filtered row into the status array.
     */
    @NonNull
    private String[] getStatusVehicle() {
        String[] values=null;
        try{
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.openDataBase();
            Cursor c;
            if(jumlah.equals("semua")){
                c = db.getAllVehicle();
            }else if(jumlah.equals("active")||jumlah.equals("no active")){
                c = db.getVehicleByGSMState(jumlah);
            }else{
                c = db.getVehicleByStatus(jumlah);
            }
            values = new String[c.getCount()];

            int i = 0;
            if(c.moveToFirst()) {
                do {
                    // Column 12 is the status column for display; the filter passes jumlah to
                    // getVehicleByStatus instead of reading this array.
                    values[i]=c.getString(12);
                    i++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }catch (Exception er){
            System.out.println("Error di list "+er.getMessage());
            return null;
        }

        return values;
    }

    /**
     * Copies column 0 of each filtered row into the ID array.
     */
    @NonNull
    private String[] getIDVehicle() {
        String[] values=null;
        try{
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.openDataBase();
            Cursor c;
            if(jumlah.equals("semua")){
                c = db.getAllVehicle();
            }else if(jumlah.equals("active")||jumlah.equals("no active")){
                c = db.getVehicleByGSMState(jumlah);
            }else{
                c = db.getVehicleByStatus(jumlah);
            }
            values = new String[c.getCount()];

            int i = 0;
            if(c.moveToFirst()) {
                do {
                    // First column of the cursor, read as a string.
                    values[i]=c.getString(0);
                    i++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }catch (Exception er){
            System.out.println("Error di list "+er.getMessage());
            return null;
        }

        return values;
    }

    /**
     * Copies column 3 of each filtered row into the icon array; getNameVehicle's debug line also
     * prints this column.
     */
    @NonNull
    private String[] getIcon() {
        String[] values=null;
        try{
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.openDataBase();
            Cursor c;
            if(jumlah.equals("semua")){
                c = db.getAllVehicle();
            }else if(jumlah.equals("active")||jumlah.equals("no active")){
                c = db.getVehicleByGSMState(jumlah);
            }else{
                c = db.getVehicleByStatus(jumlah);
            }
            values = new String[c.getCount()];

            int i = 0;
            if(c.moveToFirst()) {
                do {
                    // Icon value from column 3, stored as text.
                    values[i]=c.getString(3);
                    i++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }catch (Exception er){
            System.out.println("Error di list "+er.getMessage());
            return null;
        }

        return values;
    }

    /**
     * Copies column 4 of each filtered row into the SIM card array.
     */
    @NonNull
    private String[] getSimCard() {
        String[] values=null;
        try{
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            db.openDataBase();
            Cursor c;
            if(jumlah.equals("semua")){
                c = db.getAllVehicle();
            }else if(jumlah.equals("active")||jumlah.equals("no active")){
                c = db.getVehicleByGSMState(jumlah);
            }else{
                c = db.getVehicleByStatus(jumlah);
            }
            values = new String[c.getCount()];

            int i = 0;
            if(c.moveToFirst()) {
                do {
                    // Column 4, between icon (3) and longitude (5).
                    values[i]=c.getString(4);
                    i++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }catch (Exception er){
            System.out.println("Error di list "+er.getMessage());
            return null;
        }

        return values;
    }

    /**
     * Inflates menu_detail_list; returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail_list, menu);
        return true;
    }

    /**
     * Only action_settings is handled here; every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
