/*
 * Shows a list of POI rows from the local database when the fragment's title argument contains
 * "POI", and hides the list otherwise. newInstance stores the title in the arguments and onCreate
 * reads it back. onViewCreated then sizes the list to the display height, reads names and radii
 * from DatabaseHelper.getAllPoi into DrawerPoi items, and hands them to a CustomPoiList adapter.
 * pxToDp and dpToPx convert sizes using the display's horizontal dpi. getPoiandArea is an
 * AsyncTask that loads POI and area rows into parallel string arrays off the main thread.
 */
package com.dravavex.rajatracker.development.fragments.tabs;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.InjectView;

import com.dravavex.rajatracker.development.R;
import com.dravavex.rajatracker.development.adapters.CustomPoiList;
import com.dravavex.rajatracker.development.adapters.DrawerPoi;
import com.dravavex.rajatracker.development.database.DatabaseHelper;
import com.dravavex.rajatracker.development.fragments.BaseFragment;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class TabFragment extends BaseFragment  {

    /**
     * Bundle key under which newInstance stores the title and onCreate reads it back.
     */
    private static final String ARG_TITLE = "arg_title";

    private String mTitleParam;
    /**
     * Built anew by onViewCreated on a POI tab, with one DrawerPoi per getAllPoi row in cursor
     * order.
     */
    ArrayList<DrawerPoi> poiItems;

    /**
     * Bound through the generated injector and looked up again by the same id in onViewCreated.
     */
    @InjectView(R.id.listViewPOI)
    ListView listPoi;

    @Override
    protected int getLayout() {
        return R.layout.fragment_tab;
    }

    /**
     * Passes the title through the arguments Bundle, which the framework keeps when it recreates
     * the fragment through the no-argument constructor.
     */
    public static TabFragment newInstance(String title) {
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public TabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the bare constructor, and
        // mTitleParam then stays null.
        if (getArguments() != null) {
            mTitleParam = getArguments().getString(ARG_TITLE);
            System.out.println("Masuk ke argument tidak null");

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty title skips all setup, so the list keeps the size and visibility given by
        // fragment_tab.
        if (!mTitleParam.isEmpty()) {

            listPoi = (ListView) getView().findViewById(R.id.listViewPOI);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            // Screen height in pixels is converted to a dp count and back to pixels for the list
            // height.
            int jadiHeight = pxToDp(height);
            System.out.println(width + "  HEIGHTNYA " + height + " <<>> " + jadiHeight + " >>> " + dpToPx(426));

            // Example: with xdpi 320 the ratio is 2.0, so a height of 1920 px gives 960 from
            // pxToDp and 1920 again from dpToPx, and the list gets the full display height;
            // rounding in either step can move the result by a pixel.
            listPoi.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(jadiHeight)));


            // The match is a substring test, so any title that contains "POI" anywhere shows the
            // list.
            if (mTitleParam.contains("POI")) {

                listPoi.setVisibility(View.VISIBLE);

                try {

                    int y = 0;
                    poiItems = new ArrayList<>();

                    DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
                    db.openDataBase();
                    Cursor ambil = db.getAllPoi();

                    // moveToFirst returns false for an empty result, so no items are added and the
                    // adapter gets an empty list.
                    if (ambil.moveToFirst()) {
                        do {
                            DrawerPoi poiItem = new DrawerPoi();

                            // Column 0 becomes the item name and column 4 its radius, both read as
                            // strings.
                            poiItem.setPoiName(ambil.getString(0));
                            poiItem.setRadius(ambil.getString(4));
                            poiItems.add(poiItem);

                            System.out.println(ambil.getString(0) + "  <<<>>> " + ambil.getString(4));

                            y++;
                        } while (ambil.moveToNext());
                    }
                    ambil.close();
                    db.close();
                } catch (Exception er) {
                    System.out.println("Errro sert adapter " + er.getMessage());
                }

                // If opening or querying throws before the list is created, poiItems keeps
                // its previous value, which is null on first run.
                listPoi.setAdapter(new CustomPoiList(getActivity().getApplicationContext(), poiItems));
                listPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });
            } else {
                // GONE hides the list and also removes the space it would take in the layout.
                listPoi.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Divides pixels by xdpi/160, the physical horizontal dpi relative to the 160 dpi baseline,
     * using float division. Example: 1920 px at xdpi 480 gives 1920 / 3 = 640. The fragment must
     * be attached, because the metrics come from getActivity.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * Inverse of pxToDp with the same ratio. Example: 426 at xdpi 320 gives 426 × 2 = 852 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Collects column 0 of getAllPoi in cursor order. The array is as long as the row count, so it
     * has zero length when there are no rows, and it is null if any step throws.
     */
    private String[] getNamePOI() {
        String[] values = null;
        try {
            DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
            db.openDataBase();
            Cursor jum = db.getAllPoi();
            values = new String[jum.getCount()];
            int i = 0;

            if (jum.moveToFirst()) {
                do {
                    values[i] = jum.getString(0);
                    i++;
                } while (jum.moveToNext());
            }
            db.close();

        } catch (Exception er) {
            System.out.println("Error di list " + er.getMessage());
            values = null;
        }
        return values;
    }

    /**
     * Walks the rows the same way as getNamePOI but reads column 4, the column that onViewCreated
     * uses as the radius.
     */
    private String[] getRadiusPOI() {
        String[] values = null;
        try {
            DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
            db.openDataBase();
            Cursor jum = db.getAllPoi();
            values = new String[jum.getCount()];
            int i = 0;

            if (jum.moveToFirst()) {
                do {
                    values[i] = jum.getString(4);
                    i++;
                } while (jum.moveToNext());
            }
            db.close();

        } catch (Exception er) {
            System.out.println("Error di list " + er.getMessage());
            values = null;
        }
        return values;
    }

    /**
     * Typed with String parameters and a String result, but doInBackground ignores its parameters
     * and returns null, and onPostExecute does nothing. The loaded data is left only in the fields
     * below.
     */
    public class getPoiandArea extends AsyncTask<String, Void, String> {
        /**
         * c holds the getAllPoi rows and d holds the getAllArea rows.
         */
        Cursor c, d;

        /**
         * Parallel arrays indexed by POI row, so the same index across all five arrays describes
         * one row.
         */
        String poiName[], longitude_poi[], latitude_poi[], radius[], iconID[];
        /**
         * Parallel arrays indexed by area row, filled from columns 0 to 6 in declaration order.
         */
        String[] terminal, areaName, ioType, longitude_left, latitude_left, longitude_right, latitude_right;
        String jumlah, remark;
        String result;
        String TERMINALUID;
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";
        int jumlahKlik = 0;
        Drawable drawable;
        // progress dialog
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
                db.openDataBase();

                try {
                    // Both queries share one try, so if getAllPoi throws, getAllArea is never run.
                    c = db.getAllPoi();
                    d = db.getAllArea();

                    System.out.println(c.getCount() + " !!!! Masuk ke DoItBaground " + d.getCount());
                } catch (Exception er) {
                    System.out.println(" >>>>>>>>>>>>>>>>>>> Masuk ke ERROR " + er.getMessage());
                }

                try {
                    // Arrays are allocated only when rows exist, so with zero rows these fields
                    // stay null rather than becoming empty arrays.
                    if (c.getCount() > 0) {
                        int i = 0;
                        poiName = new String[c.getCount()];
                        longitude_poi = new String[c.getCount()];
                        latitude_poi = new String[c.getCount()];
                        iconID = new String[c.getCount()];
                        radius = new String[c.getCount()];
                        System.out.println(" >>>>>> JUMLAH POI " + c.getCount());

                        if (c.moveToFirst()) {
                            do {

                                poiName[i] = c.getString(0);
                                longitude_poi[i] = c.getString(1);
                                latitude_poi[i] = c.getString(2);
                                // The icon id is "icon" followed by column 3, so a value of "3"
                                // gives "icon3".
                                iconID[i] = "icon" + c.getString(3);
                                System.out.println("ADDDD " + poiName[i] + " >> " + longitude_poi[i] + " >> " + latitude_poi[i] + ">>>" + iconID[i]);

                                radius[i] = c.getString(4);
                                System.out.println("iconnya  " + radius[i]);
                                i++;

                            } while (c.moveToNext());
                        }
                    }

                    if (d.getCount() > 0) {
                        int y = 0;
                        terminal = new String[d.getCount()];
                        areaName = new String[d.getCount()];
                        ioType = new String[d.getCount()];
                        longitude_left = new String[d.getCount()];
                        latitude_left = new String[d.getCount()];
                        longitude_right = new String[d.getCount()];
                        latitude_right = new String[d.getCount()];

                        System.out.println("JUMLAH AREA " + d.getCount());

                        if (d.moveToFirst()) {
                            do {
                                // Columns map to terminal, area name and io type, then the left
                                // longitude and latitude, then the right longitude and latitude.
                                terminal[y] = d.getString(0);
                                areaName[y] = d.getString(1);
                                ioType[y] = d.getString(2);
                                longitude_left[y] = d.getString(3);
                                latitude_left[y] = d.getString(4);
                                longitude_right[y] = d.getString(5);
                                latitude_right[y] = d.getString(6);
                                y++;
                            } while (d.moveToNext());
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error di POI " + e.getMessage());
                    db.close();
                }
                db.close();

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String hasil) {

        }
    }

}
