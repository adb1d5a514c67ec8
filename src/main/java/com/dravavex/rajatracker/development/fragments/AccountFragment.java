/*
 * Shows the signed-in account's profile and vehicle license counts, read from the local database,
 * inside a collapsing toolbar. onActivityCreated looks up the views, then posts a static Runnable
 * on a static main-thread Handler. That Runnable fills the fields from the account query, starts
 * TheTask to fetch the profile photo over HTTP, and counts vehicles. TheTask runs downloadBitmap
 * off the main thread and shows the result in onPostExecute, and the two share the urlImage and
 * image fields. onDestroyView cancels any pending pass.
 */
package com.dravavex.rajatracker.development.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.dravavex.rajatracker.development.EditProfile;
import com.dravavex.rajatracker.development.R;
import com.dravavex.rajatracker.development.database.DatabaseHelper;
import com.dravavex.rajatracker.development.service.MyServiceData;
import com.dravavex.rajatracker.development.widget.ListItem;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AccountFragment extends BaseFragment {
    @InjectView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbar;
    /**
     * Custom list rows from the widget package; each one receives a single column of the account
     * row through setText.
     */
    ListItem username,fullName,telphoneUser,alamatUser,emailUser,CompanyUser;
    TextView passwordUser;
    TextView licenseUpdate,LicensenonUpdate;
    LinearLayout editPRofil;
    ImageView IMGprofil;
    /**
     * Shared between the background download and onPostExecute, so it keeps the last decoded photo
     * from one pass to the next.
     */
    Bitmap image;
    /**
     * Built for each account row from the photo base URL plus column 10, with spaces encoded.
     */
    String urlImage;

    /**
     * Static, so every instance of the fragment shares this Handler and the single ping slot; a
     * newer view replaces ping, and only that Runnable is cancelled on destroy.
     */
    public static Handler handler = new Handler();
    public static Runnable ping = null;
    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Placeholder title from getTitle; the first database pass that reaches the account rows
        // replaces it with the username.
        mCollapsingToolbar.setTitle(getString(getTitle()));
        username = (ListItem) getView().findViewById(R.id.username);
        passwordUser = (TextView) getView().findViewById(R.id.passwordUser);
        fullName = (ListItem) getView().findViewById(R.id.fullName);
        telphoneUser = (ListItem) getView().findViewById(R.id.telphoneUser);
        CompanyUser = (ListItem) getView().findViewById(R.id.CompanyUser);
        alamatUser = (ListItem) getView().findViewById(R.id.alamatUser);
        emailUser = (ListItem) getView().findViewById(R.id.emailUser);
        licenseUpdate = (TextView) getView().findViewById(R.id.licenseUpdate);
        LicensenonUpdate = (TextView) getView().findViewById(R.id.licenseNonUpdate);
        editPRofil = (LinearLayout) getView().findViewById(R.id.editPRofil);
        IMGprofil = (ImageView) getView().findViewById(R.id.IMGprofil);

        // Reposts itself 30 seconds ahead before doing any work, then removes that repost once a
        // pass completes. The screen therefore loads once, and the 30-second retry only keeps
        // going while passes throw, for example while the database cannot be opened.
        ping = new Runnable() {
            public void run() {
                handler.postDelayed(ping, 30000);
                try{
                    DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
                    db.openDataBase();
                    Cursor get =db.getAllUsername();
                    // Every account row overwrites the same views, so the last row's values stay
                    // visible. Each row whose photo column is not the placeholder value starts its
                    // own download.
                    if (get.moveToFirst()) {
                        do {
                            mCollapsingToolbar.setTitle(get.getString(0));
                            username.setText(get.getString(0));
                            passwordUser.setText(get.getString(1));
                            fullName.setText(get.getString(2));
                            // Column order read from the cursor: 0 username, 1 password, 2 full
                            // name, 3 company, 4 address, 5 email, 6 telephone, 10 photo file
                            // name.
                            telphoneUser.setText(get.getString(6));
                            CompanyUser.setText(get.getString(3));
                            alamatUser.setText(get.getString(4));
                            emailUser.setText(get.getString(5));
                            System.out.println("Photooo>>> http://tracker.example/engine/photo/"+get.getString(10).replace(" ","%20"));
                            // Only spaces are encoded; for example, a stored name "my photo.jpg"
                            // becomes the base URL followed by "my%20photo.jpg".
                            urlImage="http://tracker.example/engine/photo/"+get.getString(10).replace(" ","%20");
                            // The literal "kosong" in the photo column selects the bundled
                            // no_profil drawable instead of a network fetch.
                            if(get.getString(10).equals("kosong")){
                                IMGprofil.setImageResource(R.drawable.no_profil);
                                IMGprofil.setVisibility(View.VISIBLE);
                            }else{
                                new TheTask().execute();
                            }
                        } while (get.moveToNext());
                    }
                    Cursor los = db.getVehicleByStatus("Lost");
                    Cursor semua = db.getAllVehicle();
                    // Vehicles with status "Lost" count as non-updated and the rest as updated;
                    // for example, 10 vehicles with 3 Lost give "3 License non update" and "7
                    // License update".
                    LicensenonUpdate.setText(los.getCount()+" License non update");
                    licenseUpdate.setText((semua.getCount()-los.getCount())+" License update");
                    get.close();
                    los.close();
                    semua.close();
                    db.close();
                    // Cancels the repost scheduled at the top of run, so a complete pass ends the
                    // polling.
                    handler.removeCallbacks(ping);
                }catch (Exception e){

                }
            }
        };
        handler.post(ping);
        editPRofil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accounts whose username held in MyServiceData contains "super" get a toast
                // instead of the EditProfile screen.
                if (!MyServiceData.username.contains("super")){
                    Intent pindah = new Intent(getActivity(),EditProfile.class);
                    startActivity(pindah);
                }else{
                    Toast.makeText(getActivity().getApplicationContext(),"premium user only",Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Runs the blocking download on a background thread and touches the ImageView only in
     * onPostExecute, which runs on the main thread.
     */
    class TheTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Assigns the field, so a non-200 response clears any earlier photo, while an
                // exception caught inside downloadBitmap keeps it.
                image = downloadBitmap(urlImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null bitmap leaves the current image and its visibility unchanged.
            if (image != null) {
                IMGprofil.setImageBitmap(image);
                IMGprofil.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Performs a blocking GET and decodes the body with BitmapFactory, so it must stay off the
     * main thread; only TheTask calls it.
     */
    private Bitmap downloadBitmap(String url) {
        // initialize the default HTTP client object
        final DefaultHttpClient client = new DefaultHttpClient();

        // forming a HttpGet request
        final HttpGet getRequest = new HttpGet(url);
        try {

            HttpResponse response = client.execute(getRequest);

            //check 200 OK for success
            final int statusCode = response.getStatusLine().getStatusCode();

            // Any status other than 200 returns null without reading the body.
            if (statusCode != HttpStatus.SC_OK) {
                Log.w("ImageDownloader", "Error " + statusCode +
                        " while retrieving bitmap from " + url);
                return null;

            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                // Decodes straight into the image field; decodeStream yields null for data it
                // cannot read as an image.
                try {
                    // getting contents from the stream
                    inputStream = entity.getContent();

                    // decoding stream data back into image Bitmap that android understands
                    image = BitmapFactory.decodeStream(inputStream);



                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // Closing the stream and consuming the entity happen even when decoding
                    // throws, which releases the connection before shutdown.
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Aborting releases the request on any failure. The method then returns the image
            // field as it stands, which may still be the previous photo.
            getRequest.abort();
            Log.e("ImageDownloader", "Something went wrong while" +
                    " retrieving bitmap from " + url + e.toString());
        } finally {
            // Each call builds its own client, so its connection manager is shut down here on
            // every path.
            client.getConnectionManager().shutdown();
        }
        return image;
    }
    /**
     * Stretches the bitmap onto a 200 by 200 ARGB canvas clipped to a circle. The center is (200 -
     * 1) / 2 = 99.5 on each axis and the radius is min(200, 200) / 2 = 100, so corners outside the
     * circle stay transparent.
     */
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = 200;
        int targetHeight = 200;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        // Clipping first confines the drawBitmap below to the circle.
        canvas.clipPath(path);
        canvas.drawBitmap(scaleBitmapImage,
                new Rect(0, 0, scaleBitmapImage.getWidth(),
                        scaleBitmapImage.getHeight()),
                new Rect(0, 0, targetWidth,
                        targetHeight), null);
        return targetBitmap;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued pass so it cannot write into views of the destroyed layout.
        handler.removeCallbacks(ping);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_flexible_space_with_image;
    }

    @Override
    protected int getTitle() {
        return R.string.flexible_space_with_image_menu_titlee;
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_account;
    }
}
