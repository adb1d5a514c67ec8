/*
 * Shows fleet status counts on a dashboard, read from the local vehicle database.
 * onActivityCreated binds the views, shows an animated GIF loading indicator, and posts a static
 * Runnable on a static main-thread Handler. Each pass of that Runnable queries the vehicle table
 * by status and by GSM state, writes each count into its label, and wires each icon to open
 * ListVehicle filtered the same way. The Runnable repeats for the life of the view, and
 * onDestroyView cancels and clears it.
 */
package com.dravavex.rajatracker.development.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavex.rajatracker.development.ListVehicle;
import com.dravavex.rajatracker.development.R;
import com.dravavex.rajatracker.development.animation.GifAnimationDrawable;
import com.dravavex.rajatracker.development.database.DatabaseHelper;

public class DashboardFragment extends BaseFragment {
    /**
     * Alert counters for SOS, power cut, over speed, and geofence entry and exit; each shows a
     * bare number.
     */
    TextView textSOS,textMainPowerLos,textOverSpeed,textAreaIn,textAreaOut;
    /**
     * Used only to display the loading GIF; it is hidden after the first pass that finds vehicles.
     */
    ImageButton imageLoading;
    /**
     * Tappable icons; each one opens the vehicle list for the count shown beside it.
     */
    ImageView image_active,image_non_active,img_moving,img_stop,img_unr,img_total;
    TextView textActive,textNonActive;
    /**
     * Public static so other classes can reach these labels without the fragment; each new view
     * replaces them, so they point at the most recently created dashboard.
     */
    public static TextView moving,stop,unreport,total;
    public static DashboardFragment newInstance() {

        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }
    /**
     * Shared by all instances, and ping holds only the latest Runnable, which is the one
     * onDestroyView cancels.
     */
    public static Handler handler = new Handler();
    public static Runnable ping = null;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every view is looked up before the Runnable is posted, because each pass writes straight
        // into these fields.
        total=(TextView)getView().findViewById(R.id.textViewTotal);
        moving=(TextView)getView().findViewById(R.id.textViewMoving);
        stop=(TextView)getView().findViewById(R.id.textViewStop);
        unreport=(TextView)getView().findViewById(R.id.textViewUnreport);
        img_total=(ImageView)getView().findViewById(R.id.image_total);
        img_moving=(ImageView)getView().findViewById(R.id.image_moving);
        img_stop=(ImageView)getView().findViewById(R.id.image_stop);
        img_unr=(ImageView)getView().findViewById(R.id.image_unrep);
        textSOS=(TextView)getView().findViewById(R.id.textSOS);
        textMainPowerLos=(TextView)getView().findViewById(R.id.textMainPowerLos);
        textOverSpeed=(TextView)getView().findViewById(R.id.textOverSpeed);
        textAreaIn=(TextView)getView().findViewById(R.id.textAreaIn);
        textAreaOut=(TextView)getView().findViewById(R.id.textAreaOut);
        imageLoading = (ImageButton) getView().findViewById(R.id.imageLoading);
        image_active = (ImageView) getView().findViewById(R.id.image_active);
        image_non_active = (ImageView) getView().findViewById(R.id.image_non_active);
        textActive=(TextView)getView().findViewById(R.id.textActive);
        textNonActive=(TextView)getView().findViewById(R.id.textnonActive);
        try{
            // Decodes the GIF from the raw resource. A failure is only printed and leaves the
            // loading button as the layout defines it.
            GifAnimationDrawable gif = new GifAnimationDrawable(getResources().openRawResource(R.raw.loading_besar));
            System.out.println("GIFNYA "+gif.getIntrinsicHeight());
            imageLoading.setImageDrawable(gif);
            imageLoading.setVisibility(View.VISIBLE);
        }catch(Exception e){
            System.out.println("Erro pas loading panjang ");
        }
        try{
            ping = new Runnable() {
                public void run() {
                    // Rescheduled before the work, so counts refresh every 60 seconds, even after a
                    // failed pass, until the fragment's view is destroyed.
                    handler.postDelayed(ping, 60000);
                    System.out.println("get Count");
                    // Opens a fresh helper on each pass and closes it at the end; a detached
                    // fragment makes getActivity() null, and the pass then ends in the catch
                    // below.
                    try{
                        DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
                        db.openDataBase();
                        Cursor semua = db.getAllVehicle();
                        // With no vehicles at all, no label or listener is touched, and the
                        // loading indicator stays visible until a pass finds at least one vehicle.
                        if(semua.getCount()>0){
                            // Each status is a separate query, and only its row count is used, so
                            // these strings must match the status values stored in the vehicle
                            // table.
                            Cursor movi = db.getVehicleByStatus("Running");
                            Cursor sto = db.getVehicleByStatus("Stop");
                            Cursor los = db.getVehicleByStatus("Lost");
                            Cursor sos = db.getVehicleByStatus("SOS");
                            System.out.println("SOSNYA>> "+sos.getCount());
                            Cursor power = db.getVehicleByStatus("POWER CUT");
                            Cursor over = db.getVehicleByStatus("Over Speed");
                            Cursor in = db.getVehicleByStatus("In Geofence");
                            Cursor out = db.getVehicleByStatus("Out Geofence");
                            // GSM state is queried separately from status, with "active" and "no
                            // active" as the two counted values.
                            Cursor active = db.getVehicleByGSMState("active");
                            Cursor nonactive = db.getVehicleByGSMState("no active");
                            textSOS.setText(""+sos.getCount());
                            textMainPowerLos.setText(""+power.getCount());
                            textOverSpeed.setText(""+over.getCount());
                            textAreaIn.setText(""+in.getCount());
                            textAreaOut.setText(""+out.getCount());
                            // Summary labels read like "Moving Vehicle(4)", while the alert
                            // counters show only the number.
                            unreport.setText("Unreport Vehicle("+los.getCount()+")");
                            stop.setText("Stop Vehicle("+sto.getCount()+")");
                            moving.setText("Moving Vehicle("+movi.getCount()+")");
                            total.setText("Total Vehicle("+semua.getCount()+")");
                            textActive.setText("Active ("+active.getCount()+")");
                            textNonActive.setText("non Active ("+nonactive.getCount()+")");
                            // The status cursors are closed as soon as their counts are read; the
                            // total cursor stays open until after the block because the if also
                            // tests it.
                            movi.close();
                            sto.close();
                            los.close();
                            sos.close();
                            power.close();
                            over.close();
                            in.close();
                            out.close();
                            active.close();
                            nonactive.close();
                            // Listeners are set again on every pass, each replacing the previous
                            // one. Each icon opens ListVehicle with the extra "jumlah" naming its
                            // filter: "semua" for all vehicles, otherwise the same status or GSM
                            // string that was counted.
                            img_total.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Intent pindah = new Intent(getActivity(),ListVehicle.class);
                                        pindah.putExtra("jumlah","semua");
                                        startActivity(pindah);
                                    } catch (Exception er) {
                                        System.out.println("Errorrr intent "+er.getMessage());
                                    }
                                }
                            });
                            img_moving.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try{
                                        Intent pindah = new Intent(getActivity(),ListVehicle.class);
                                        pindah.putExtra("jumlah","Running");
                                        startActivity(pindah);
                                    }catch(Exception e){

                                    }
                                }
                            });
                            img_stop.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try{
                                        Intent pindah = new Intent(getActivity(),ListVehicle.class);
                                        pindah.putExtra("jumlah","Stop");
                                        startActivity(pindah);
                                    }catch(Exception e){

                                    }

                                }
                            });
                            img_unr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                   try{
                                       Intent pindah = new Intent(getActivity(),ListVehicle.class);
                                       pindah.putExtra("jumlah","Lost");
                                       startActivity(pindah);
                                   }catch(Exception e){

                                   }
                                }
                            });
                            image_active.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try{
                                        Intent pindah = new Intent(getActivity(),ListVehicle.class);
                                        pindah.putExtra("jumlah","active");
                                        startActivity(pindah);
                                    }catch(Exception e){

                                    }
                                }
                            });
                            image_non_active.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try{
                                        Intent pindah = new Intent(getActivity(),ListVehicle.class);
                                        pindah.putExtra("jumlah","no active");
                                        startActivity(pindah);
                                    }catch(Exception e){

                                    }
                                }
                            });
                            // Hidden only after a pass that found vehicles has filled every label.
                            imageLoading.setVisibility(View.GONE);
                        }
                        // Closed whether or not the table was empty.
                        semua.close();
                        db.close();
                    }catch(Exception er){
                        System.out.println("Error runnable "+er.getMessage());
                    }


                }
            };
            // Runs the first pass on the next main-thread loop instead of waiting 60 seconds.
            handler.post(ping);
        }catch(Exception er){
            System.out.println("Erro handler "+er.getMessage());
        }
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the queued pass stops the 60-second loop, and clearing ping drops the Runnable
        // that refers to this fragment.
        handler.removeCallbacks(ping);
        ping = null;
    }

    @Override
    protected int getTitle() {
        return R.string.title_dashboard;
    }
    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_dashboard;
    }
}
