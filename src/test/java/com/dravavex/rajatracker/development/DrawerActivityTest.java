/*
 * Drives the app end to end. Each test signs in through LoginActivity against the backend and may
 * run the data service until vehicles and POIs are stored. It then builds DrawerActivity from the
 * intent the login started. Sections are opened by clicking drawer rows, and the checks cover view
 * text, fragments, toasts, started activities, the WebView's recorded URLs and the database.
 * Polling helpers wait on background work instead of using fixed sleeps.
 */
package com.dravavex.rajatracker.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavex.rajatracker.development.fragments.AccountFragment;
import com.dravavex.rajatracker.development.fragments.DashboardFragment;
import com.dravavex.rajatracker.development.fragments.MapsFragment;
import com.dravavex.rajatracker.development.fragments.PoiFagment;
import com.dravavex.rajatracker.development.fragments.tabs.TabFragment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class DrawerActivityTest extends AppTestBase {

    /**
     * Passing false for sync leaves the tables empty, which the dashboard test needs so it can see
     * the loading state first.
     */
    private DrawerActivity mainScreen(String user, String password, boolean sync) throws Exception {
        Intent opened = signIn(launch().get(), user, password);
        if (sync) {
            runService();
        }
        // Built with the intent from the login, so DrawerActivity gets the same extras it would
        // get on a device.
        return Robolectric.buildActivity(DrawerActivity.class, opened).setup().get();
    }

    private void open(DrawerActivity main, int section) {
        // The row click runs selectItem; idling lets the fragment transaction run, since commit
        // does not apply it at once.
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(section);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void waitForText(final View parent, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(parent, id).equals(expected);
            }
        });
    }

    /**
     * The list is the shadow's live one, so each poll sees URLs added since the call.
     */
    private void waitForCall(final List<String> urls, final String prefix) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (String url : urls) {
                    if (url.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The drawer slides while it is drawn: let the slide's time pass and draw it. */
    private static void settleDrawer(View drawer) {
        View root = drawer.getRootView();
        // Each of five rounds moves the main looper clock on by 300 ms and draws the whole window
        // into a throwaway bitmap, 1.5 s in all.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void drawerOpensEachSectionWithItsToolbarTitle() throws Exception {
        DrawerActivity main = mainScreen("super", "DEMO_PASSWORD", false);
        Class<?>[] sections = {DashboardFragment.class, MapsFragment.class, PoiFagment.class, TabFragment.class, AccountFragment.class};
        // A null entry skips the title check for the TabFragment row.
        String[] titles = {"Dashboard", "Maps", "POI", null, "Account"};

        // Five rows, one per entry in DrawerActivity.titles.
        assertEquals(5, ((ListView) main.findViewById(R.id.left_drawer)).getAdapter().getCount());
        for (int i = 0; i < sections.length; i++) {
            open(main, i);
            assertEquals(sections[i], main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
            if (titles[i] != null) {
                assertEquals(titles[i], main.getSupportActionBar().getTitle().toString());
            }
            // selectItem closes the drawer after every switch.
            assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_main)).isDrawerOpen(main.findViewById(R.id.left_drawer)));
        }
    }

    @Test
    public void dashboardLoadsUntilVehiclesArriveThenCountsThemAndOpensTheirList() throws Exception {
        DrawerActivity main = mainScreen("super", "DEMO_PASSWORD", false);
        ImageView loading = (ImageView) main.findViewById(R.id.imageLoading);
        // Without runService no vehicles are stored, so the loading image must still show its
        // four-frame animation.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(4, ((AnimationDrawable) loading.getDrawable()).getNumberOfFrames());

        runService();
        // The total is polled because the counts arrive through the service's background work.
        waitForText(main.findViewById(R.id.content_frame), R.id.textViewTotal, "Total Vehicle(9)");
        View dashboard = main.findViewById(R.id.content_frame);
        assertEquals("Moving Vehicle(2)", text(dashboard, R.id.textViewMoving));
        assertEquals("Stop Vehicle(1)", text(dashboard, R.id.textViewStop));
        assertEquals("Unreport Vehicle(1)", text(dashboard, R.id.textViewUnreport));
        // Active and non-active split the total: 7 + 2 = 9.
        assertEquals("Active (7)", text(dashboard, R.id.textActive));
        assertEquals("non Active (2)", text(dashboard, R.id.textnonActive));
        // Each alert counter shows one vehicle.
        for (int id : new int[] {R.id.textSOS, R.id.textMainPowerLos, R.id.textOverSpeed, R.id.textAreaIn, R.id.textAreaOut}) {
            assertEquals("1", text(dashboard, id));
        }
        assertEquals(View.GONE, loading.getVisibility());

        // Tapping the stop icon opens ListVehicle with jumlah set to "Stop".
        main.findViewById(R.id.image_stop).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ListVehicle.class.getName(), list.getComponent().getClassName());
        assertEquals("Stop", list.getStringExtra("jumlah"));

        // The dashboard keeps a refresh runnable posted on a static handler. Switching to Maps
        // must remove it, so refreshing stops once the dashboard is gone.
        Runnable refresh = DashboardFragment.ping;
        assertTrue(DashboardFragment.handler.hasCallbacks(refresh));
        open(main, 1);
        assertFalse(DashboardFragment.handler.hasCallbacks(refresh));
    }

    @Test
    public void liveMapTogglesTheVehicleDrawerAndMarksTheTappedVehicle() throws Exception {
        DrawerActivity main = mainScreen("super", "DEMO_PASSWORD", true);
        open(main, 1);
        WebView web = (WebView) main.findViewById(R.id.webload);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        ListView vehicles = (ListView) main.findViewById(R.id.list_slidermenu2);
        // The map page is the first URL the WebView loads.
        assertEquals("file:///android_asset/www/index.html", urls(web).get(0));

        // rightMenu toggles the vehicle drawer; settleDrawer lets each slide finish before the
        // drawer's state is read.
        main.findViewById(R.id.rightMenu).performClick();
        settleDrawer(drawer);
        assertTrue(drawer.isDrawerOpen(vehicles));
        main.findViewById(R.id.rightMenu).performClick();
        settleDrawer(drawer);
        assertFalse(drawer.isDrawerOpen(vehicles));

        // Tapping the first vehicle marks it with one addMar call. Its last two arguments are the
        // vehicle name and the icon path, with the slash escaped as \/ the way JSONObject.quote
        // writes it.
        shadowOf(vehicles).performItemClick(0);
        waitForCall(urls(web), "javascript:addMar(");
        assertTrue(urls(web).get(1), urls(web).get(1).contains("\"B 1001 SA\",\"car\\/icon_1_large_driver.png\")"));
    }

    @Test
    public void historyDrawsTheRouteOrSaysThereIsNone() throws Exception {
        DrawerActivity main = mainScreen("super", "DEMO_PASSWORD", true);
        open(main, 1);
        WebView web = (WebView) main.findViewById(R.id.webload);
        ListView vehicles = (ListView) main.findViewById(R.id.list_slidermenu2);

        // Each vehicle row has its own history button, which opens the dialog held in
        // MapsFragment.dialog.
        vehicles.getChildAt(0).findViewById(R.id.layoutHistory).performClick();
        assertTrue(MapsFragment.dialog.isShowing());
        MapsFragment.dialog.findViewById(R.id.layout1Jam).performClick();
        // Waiting for addMar only ensures the map calls have been made; the route is expected at
        // index 1, right after the page load.
        waitForCall(urls(web), "javascript:addMar(");
        String route = urls(web).get(1);
        assertTrue(route, route.startsWith("javascript:garisPolyline(\""));
        // Splitting on || and subtracting one counts the separators: a||b||c gives 3 parts and 2
        // separators. Eight are expected here.
        assertEquals(4 * 2, route.split("\\|\\|").length - 1);
        // Choosing an option closes the dialog.
        assertFalse(MapsFragment.dialog.isShowing());

        // The third vehicle has no route data, so the same steps end in the toast checked below
        // instead of a polyline.
        vehicles.getChildAt(2).findViewById(R.id.layoutHistory).performClick();
        MapsFragment.dialog.findViewById(R.id.layout1Jam).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Direction Empty data".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void poiSectionListsStoredPoisAndMapsTheTickedOnes() throws Exception {
        DrawerActivity main = mainScreen("super", "DEMO_PASSWORD", true);
        open(main, 2);
        RecyclerView pois = (RecyclerView) main.findViewById(R.id.simpleListPoi);
        // The service run stored three POIs.
        assertEquals(3, pois.getAdapter().getItemCount());
        View first = pois.getChildAt(0);
        assertEquals("Kantor Pusat", text(first, R.id.textPoiName));
        assertEquals("radius 150 m", text(first, R.id.textRadiuPoi));

        // Ticking one POI and tapping the map button opens MapsPoi with that choice.
        first.findViewById(R.id.checkBoxPilih).performClick();
        main.findViewById(R.id.mapsPoi).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(MapsPoi.class.getName(), map.getComponent().getClassName());

        MapsPoi mapsPoi = Robolectric.buildActivity(MapsPoi.class, map).setup().get();
        WebView web = (WebView) mapsPoi.findViewById(R.id.webloadMapsPoi);
        // Robolectric does not load pages, so onPageFinished is called by hand to trigger the
        // marker calls.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/www/indexPOI.html");
        List<String> urls = urls(web);
        // The page load plus one addMar, one per ticked POI.
        assertEquals(2, urls.size());
        assertEquals("file:///android_asset/www/indexPOI.html", urls.get(0));
        // The POI name comes first, and the radius is passed as the quoted string "150".
        assertTrue(urls.get(1), urls.get(1).startsWith("javascript:addMar(\"Kantor Pusat\",")
                && urls.get(1).contains(",\"150\","));

        mapsPoi.findViewById(R.id.backspacePoi).performClick();
        // The back icon finishes MapsPoi.
        assertTrue(mapsPoi.isFinishing());
    }

    /**
     * xhdpi fixes the screen density, so the list's pixel height can be compared with the
     * display's.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void poiListTabListsStoredPoisWithTheirRadius() throws Exception {
        DrawerActivity main = mainScreen("super", "DEMO_PASSWORD", true);
        open(main, 3);
        ListView list = (ListView) main.findViewById(R.id.listViewPOI);
        Point screen = new Point();
        main.getWindowManager().getDefaultDisplay().getSize(screen);
        // The list is sized to the screen height, allowing 1 px for rounding.
        assertEquals(screen.y, list.getLayoutParams().height, 1);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, in the same two-line format
        // CustomPoiList writes.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kantor Pusat", text(row, android.R.id.text1));
        assertEquals("radius 150 m", text(row, android.R.id.text2));
    }

    @Test
    public void accountShowsTheStoredProfileAndDownloadsThePhoto() throws Exception {
        // Signs in with an account that has a profile photo, unlike the super account.
        DrawerActivity main = mainScreen("budi@rajafleet", "budi123", true);
        open(main, 4);
        final ImageView photo = (ImageView) main.findViewById(R.id.IMGprofil);
        View account = main.findViewById(R.id.content_frame);

        // Account fields fill in after background loading, so the first one is polled.
        waitForText(account, R.id.username, "budi");
        assertEquals("budi123", text(account, R.id.passwordUser));
        assertEquals("Budi Santoso", text(account, R.id.fullName));
        assertEquals("2 License update", text(account, R.id.licenseUpdate));
        assertEquals("0 License non update", text(account, R.id.licenseNonUpdate));
        // The photo counts as downloaded once the image holds a bitmap not built from the
        // no_profil placeholder.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return photo.getDrawable() instanceof BitmapDrawable
                        && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.no_profil;
            }
        });
    }

    @Test
    public void editProfileSavesTheChangedUser() throws Exception {
        DrawerActivity main = mainScreen("budi@rajafleet", "budi123", true);
        open(main, 4);
        // editPRofil opens EditProfile for this account.
        main.findViewById(R.id.editPRofil).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditProfile.class.getName(), edit.getComponent().getClassName());

        // The form is prefilled from the stored user row.
        EditProfile editProfile = Robolectric.buildActivity(EditProfile.class, edit).setup().get();
        EditText fullname = (EditText) editProfile.findViewById(R.id.editFullname);
        assertEquals("Budi Santoso", fullname.getText().toString());
        fullname.setText("Budi S.");
        editProfile.findViewById(R.id.buttonSave).performClick();

        // Save writes the changed full name and keeps the unchanged password.
        assertEquals("Budi S.", value("SELECT fullname FROM username WHERE user = 'budi'"));
        assertEquals("budi123", value("SELECT password FROM username WHERE user = 'budi'"));
        // Saving also closes the editor.
        assertTrue(editProfile.isFinishing());
    }

    @Test
    public void demoAccountHasNoPhotoAndMayNotEditTheProfile() throws Exception {
        DrawerActivity main = mainScreen("super", "DEMO_PASSWORD", true);
        open(main, 4);
        waitForText(main.findViewById(R.id.content_frame), R.id.username, "super");

        // The super account shows the no_profil image and is refused editing with a toast, so no
        // activity is started.
        assertEquals(R.drawable.no_profil, shadowOf(((ImageView) main.findViewById(R.id.IMGprofil)).getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.editPRofil).performClick();
        assertEquals("premium user only", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
