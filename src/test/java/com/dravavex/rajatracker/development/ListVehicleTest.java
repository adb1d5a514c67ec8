/*
 * Robolectric tests for the vehicle list screen. Before each test a demo account is signed in and
 * synced, so the vehicle table is filled. Each test then builds ListVehicle with a "jumlah" filter
 * extra and checks the RecyclerView rows against values read back from that table. Row and icon
 * clicks are checked through the intents recorded on the application shadow. The detail test
 * follows a row click into DetailListVehicle and checks the URLs its WebView loaded.
 */
package com.dravavex.rajatracker.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class ListVehicleTest extends AppTestBase {

    @Before
    public void syncedDemoAccount() throws Exception {
        // The demo sign-in comes first, because the service run that fills the vehicle table
        // depends on it.
        launch().get().findViewById(R.id.demo_button).performClick();
        runService();
        // The demo sign-in already opened the main screen, so clearing here means
        // getNextStartedActivity in a test returns only what the list itself started.
        shadowOf(app()).clearNextStartedActivities();
    }

    /**
     * Builds a fresh ListVehicle on each call. A null filter leaves the extra out entirely, and
     * the filter test expects zero rows in that case.
     */
    private RecyclerView list(String jumlah) {
        Intent intent = new Intent(app(), ListVehicle.class);
        if (jumlah != null) {
            intent.putExtra("jumlah", jumlah);
        }
        return (RecyclerView) Robolectric.buildActivity(ListVehicle.class, intent).setup().get().findViewById(R.id.simpleList2);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachVehicleAndOpensItsDetail() {
        // Row 0 is vehicle B 1001 SA in the demo data, and the assertions below rely on that
        // order.
        View row = list("semua").getChildAt(0);

        assertEquals("B 1001 SA", text(row, R.id.textListVehicle));
        // Only the prefix and suffix are fixed because the elapsed time changes between runs.
        // Passing the text as the message shows the actual value on failure.
        assertTrue(text(row, R.id.textTimeVehicle), text(row, R.id.textTimeVehicle).matches("Last update : .*ago"));
        // The expected address is read from the vehicle table rather than written out, so the test
        // follows whatever the sync stored.
        assertEquals(value("SELECT alamat FROM vehicle WHERE lisence = 'B 1001 SA'"), text(row, R.id.textAddressVehicle));
        // getCreatedFromResId tells which drawable resource the ImageView was given, here the
        // engine-on icon.
        assertEquals(R.drawable.engine_on, shadowOf(((android.widget.ImageView) row.findViewById(R.id.imageEngine)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.car1_blue48_buled, shadowOf(((android.widget.ImageView) row.findViewById(R.id.imageListVehicle)).getDrawable()).getCreatedFromResId());

        row.findViewById(R.id.layoutList).performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(DetailListVehicle.class.getName(), detail.getComponent().getClassName());
        // The extra key is spelled "VehileName" exactly as the detail screen reads it.
        assertEquals("B 1001 SA", detail.getStringExtra("VehileName"));
        assertEquals("icon_1_large_driver", detail.getStringExtra("Icon"));
    }

    @Test
    public void phoneIconCallsTheSimOrRejectsAShortNumber() {
        RecyclerView list = list("semua");

        list.getChildAt(0).findViewById(R.id.imagePhoneCall).performClick();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + value("SELECT sim FROM vehicle WHERE lisence = 'B 1001 SA'"), call.getDataString());

        // The third row's SIM number is rejected as too short, so a toast is shown and no call
        // intent is recorded.
        list.getChildAt(2).findViewById(R.id.imagePhoneCall).performClick();
        assertEquals("number not valid", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void searchRowHidesTheBackRowWhichClosesTheList() {
        ListVehicle list = Robolectric.buildActivity(ListVehicle.class, new Intent().putExtra("jumlah", "semua")).setup().get();
        RoboMenu menu = new RoboMenu(list);
        assertTrue(list.onCreateOptionsMenu(menu));
        // Selecting action_settings must report the item as handled before the search and back
        // rows are clicked.
        assertTrue(list.onOptionsItemSelected(menu.findItem(R.id.action_settings)));

        // Clicking the back row only marks the activity as finishing, so its views can still be
        // clicked and inspected afterwards.
        list.findViewById(R.id.layoutBack).performClick();
        assertTrue(list.isFinishing());
        list.findViewById(R.id.layoutSearch).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.layoutBack).getVisibility());
    }

    @Test
    public void filtersPickVehiclesByStatusOrGsmState() {
        // The demo data holds 9 vehicles. The GSM filters split them as 7 "active" plus 2 "no
        // active", which adds up to 9. Running, Lost and Alarm filter on status instead.
        assertEquals(9, list("semua").getAdapter().getItemCount());
        assertEquals(2, list("Running").getAdapter().getItemCount());
        assertEquals(1, list("Lost").getAdapter().getItemCount());
        assertEquals(5, list("Alarm").getAdapter().getItemCount());
        assertEquals(7, list("active").getAdapter().getItemCount());
        assertEquals(2, list("no active").getAdapter().getItemCount());
        assertEquals(0, list(null).getAdapter().getItemCount());
    }

    @Test
    public void detailShowsTheVehicleMarkerOnTheMap() {
        list("semua").getChildAt(0).findViewById(R.id.layoutList).performClick();
        DetailListVehicle detail = Robolectric.buildActivity(DetailListVehicle.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webloadDetail);
        // onPageFinished is called by hand here, and that call makes the activity send its marker
        // script to the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/www/index.html");

        assertEquals("B 1001 SA", ((TextView) detail.findViewById(R.id.textDetailName)).getText().toString());
        assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof WebAppInterface);
        // The URLs are listed in load order: first the map page, then the javascript call that
        // adds the marker.
        List<String> urls = urls(web);
        assertEquals("file:///android_asset/www/index.html", urls.get(0));
        String mark = urls.get(1);
        // The icon path contains an escaped slash, "car\/", as produced by JSON string encoding.
        assertTrue(mark, mark.startsWith("javascript:addMar(") && mark.endsWith(",\"B 1001 SA\",\"car\\/icon_1_large_driver.png\")"));
        assertTrue(mark, mark.contains("\"ENGINE ON\",\"" + value("SELECT latitude FROM vehicle WHERE lisence = 'B 1001 SA'") + "\""));

        detail.findViewById(R.id.backspaceDetail).performClick();
        assertTrue(detail.isFinishing());
    }
}
