/*
 * Binds vehicle rows in a RecyclerView from thirteen parallel string arrays, where index i in
 * every array describes the same vehicle. Each bind sets the name, a relative last-update time,
 * the address, an engine icon and a status icon. It then wires two taps: the phone icon dials the
 * row's SIM number, and the row opens DetailListVehicle with that vehicle's fields as extras. The
 * row count comes from VehicleName alone, so every other array read during binding or taps must be
 * at least that long.
 */
package com.dravavex.rajatracker.development.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravavex.rajatracker.development.DetailListVehicle;
import com.dravavex.rajatracker.development.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class RVArrayAdapter extends RecyclerView.Adapter<RVArrayAdapter.ViewHolder> {
    private String[] VehicleName;
    private String[] VehicleTime;
    private String[] VehicleStatus;
    private String[] VehicleID;
    private String[] ValidLocation;
    private String[] Engine;
    private String[] Latitude;
    private String[] Longitude;
    private String[] AlarmState;
    private String[] Speed;
    private String[] Address;
    private String[] Icon;
    private String[] SimCard;
    Context context ;
    /**
     * Arrays are stored as passed, not copied, so a caller that changes an element sees it on the
     * next bind; their lengths are not compared here.
     */
    public RVArrayAdapter(Context context,String[] nameVehicle, String[] timeVehicle, String[] StatusVehicle,String []IDVehicle,String []validLocation,String [] engine,String [] latitude,String []longitude,String []alarmState,String []Speed,String []adress,String []icon,String[] simcard) {
        this.VehicleName = nameVehicle;
        this.VehicleTime = timeVehicle;
        this.VehicleStatus = StatusVehicle;
        this.VehicleID = IDVehicle;
        this.ValidLocation = validLocation;
        this.Engine = engine;
        this.Latitude = latitude;
        this.Longitude = longitude;
        this.AlarmState = alarmState;
        this.Speed = Speed;
        this.Address = adress;
        this.Icon = icon;
        this.SimCard = simcard;
        this.context = context;
    }
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public TextView timeVehicle;
        public TextView textAddressVehicle;
        public ImageView img;
        public ImageView imageEngine;
        public ImageView imagePhoneCall;
        LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView)itemView.findViewById(R.id.textListVehicle);
            timeVehicle = (TextView)itemView.findViewById(R.id.textTimeVehicle);
            textAddressVehicle = (TextView)itemView.findViewById(R.id.textAddressVehicle);
            img = (ImageView)itemView.findViewById(R.id.imageListVehicle);
            imageEngine = (ImageView)itemView.findViewById(R.id.imageEngine);
            imagePhoneCall = (ImageView)itemView.findViewById(R.id.imagePhoneCall);
            layout = (LinearLayout)itemView.findViewById(R.id.layoutList);

        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_vehicle, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Every bind replaces both click listeners, so a recycled holder's taps always use the
     * position bound last.
     */
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.mTextView.setText(VehicleName[position]);
        String has = convertToHumanize(VehicleTime[position]);
        viewHolder.timeVehicle.setText("Last update : " +has);
        viewHolder.textAddressVehicle.setText(Address[position]);
        // Exact, case-sensitive match: only "ENGINE ON" gives the on icon, any other value such as
        // "Engine On" shows the off icon, and a null entry throws.
        if(Engine[position].equals("ENGINE ON") ){
            viewHolder.imageEngine.setImageResource(R.drawable.engine_on);
        }else{

            viewHolder.imageEngine.setImageResource(R.drawable.engine_off);
        }

        // Checks run in order, so a status containing both "Stop" and "Running" gets the grey
        // icon. If none match, the row gets the grey icon its layout starts with.
        if(VehicleStatus[position].contains("Stop")){
            viewHolder.img.setImageResource(R.drawable.car1_grey48_buled);
        }else if(VehicleStatus[position].contains("Running")){
            viewHolder.img.setImageResource(R.drawable.car1_blue48_buled);
        }else if(VehicleStatus[position].contains("Lost")){
            // Lost and Alarm share the yellow icon, so the two states look the same in the list.
            viewHolder.img.setImageResource(R.drawable.car1_yellow48_buled);

        }else if(VehicleStatus[position].contains("Alarm")){
            viewHolder.img.setImageResource(R.drawable.car1_yellow48_buled);

        }else{
            viewHolder.img.setImageResource(R.drawable.car1_grey48_buled);
        }
        viewHolder.imagePhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials directly and needs the CALL_PHONE permission; a
                // SecurityException when it is not granted, or a null SimCard entry, is caught and
                // only printed.
                try{
                    // More than three characters counts as a number, so "123" shows the toast
                    // while any four-character entry is dialed; no other format check is made.
                    if(SimCard[position].length() > 3){
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        String phoneNumber = SimCard[position];
                        callIntent.setData(Uri.parse("tel:"+phoneNumber));
                        // Lets the call start even when context is not an Activity, which
                        // otherwise needs a new task.
                        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }else{
                        Toast.makeText(context.getApplicationContext(),"number not valid",Toast.LENGTH_LONG).show();
                    }

                }catch (Exception er){
                    System.out.println("Errorr when clik phone call " + er.getMessage());
                }
            }
        });
        System.out.println(">>>>>> Position"+VehicleName[position]);
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("tesssssss " +VehicleName[position]);
                // The detail screen must read these exact keys, including "VehileName" as spelled
                // and "timeLocation", which carries ValidLocation; SimCard is not passed.
                Intent pinda = new Intent(context,DetailListVehicle.class);
                pinda.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pinda.putExtra("ID",VehicleID[position]);
                pinda.putExtra("VehileName",VehicleName[position]);
                pinda.putExtra("VehicleTime",VehicleTime[position]);
                pinda.putExtra("timeLocation",ValidLocation[position]);
                pinda.putExtra("Engine",Engine[position]);
                pinda.putExtra("Latitude",Latitude[position]);
                pinda.putExtra("Longitude",Longitude[position]);
                pinda.putExtra("AlarmState",AlarmState[position]);
                pinda.putExtra("Speed",Speed[position]);
                pinda.putExtra("Address",Address[position]);
                pinda.putExtra("Icon",Icon[position]);
                context.startActivity(pinda);
            }
        });
    }
    /**
     * Parses postAt with the pattern dd MMM yyyy HH:mm:ss and lets PrettyTime phrase it relative
     * to now; for example, a time about an hour ago becomes "1 hour ago" in English.
     */
    private String convertToHumanize(String postAt){
        String hasil= "";
        try{
            PrettyTime p = new PrettyTime();
            // MMM month names are read in the device's default locale, so text that uses another
            // language's month names fails to parse and falls back.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            Date date = outputFormat.parse(postAt);
            hasil = p.format(date);
            System.out.println("  >>>>>  " + hasil + " Data to string "+ outputFormat.format(date)  );

        }catch (Exception er){
            System.out.println("Errorrrr preetyTime " + er.getMessage());
            // Any failure, including a null or mismatched string, returns postAt unchanged rather
            // than the empty initial value.
            hasil = postAt;
        }
        return hasil;
    }
    @Override
    public int getItemCount() {
        // Returns 0 instead of throwing when VehicleName is null, so the list shows empty until
        // real arrays are given.
        int jumlah = 0;
        try{
           jumlah =  VehicleName.length;
        }catch (Exception er){

        }
        return jumlah;
    }
}
