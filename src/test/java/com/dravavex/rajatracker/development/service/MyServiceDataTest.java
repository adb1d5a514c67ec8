/*
 * Tests for the background data service MyServiceData, the urgent-message popup ServiceWidget, and
 * the start on boot. The service tests sign in with the demo account, run the service, and check
 * the vehicle, user, poi and area tables. The polling loop is checked through the static handler
 * and ping runnable, across a restart and a destroy. One test points the static linkWebservice at
 * a local HttpServer to supply a fixed reply, and restores it in finally. The popup tests set the
 * app's process importance and read the views added to the WindowManager.
 */
package com.dravavex.rajatracker.development.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravavex.rajatracker.development.AppTestBase;
import com.dravavex.rajatracker.development.R;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class MyServiceDataTest extends AppTestBase {

    @Test
    public void serviceStoresVehiclesSubUsersPoisAreasAndRefreshesPositionsEveryMinute() throws Exception {
        launch().get().findViewById(R.id.demo_button).performClick();
        runService();

        // The demo account yields 9 vehicles, 2 sub-users, 3 POIs and 3 areas.
        assertEquals(9, count("SELECT * FROM vehicle"));
        assertEquals("icon_1_large_driver", value("SELECT icon FROM vehicle WHERE lisence = 'B 1001 SA'"));
        assertEquals("icon_0_large_lost", value("SELECT icon FROM vehicle WHERE lisence = 'B 1003 SC'"));
        assertEquals("supervisor1", value("SELECT owner FROM vehicle WHERE lisence = 'B 1002 SB'"));
        // A vehicle with no owner is stored with the owner "kosong".
        assertEquals("kosong", value("SELECT owner FROM vehicle WHERE lisence = 'B 1004 SD'"));
        assertEquals(2, count("SELECT * FROM user"));
        assertEquals(3, count("SELECT * FROM poi"));
        assertEquals(3, count("SELECT * FROM area"));

        // The first sync must finish before the rows are blanked. Otherwise that sync, not the
        // minute refresh, could refill them.
        settle();
        write("UPDATE vehicle SET alamat = '', latitude = '0'");
        // Moving the main looper clock forward 60 seconds fires the per-minute refresh, which must
        // restore the blanked address and latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count("SELECT * FROM vehicle WHERE alamat = '' OR latitude = '0'") == 0;
            }
        });
    }

    @Test
    public void restartOverStoredVehiclesKeepsOneRefreshingPollingLoopAndStopEndsIt() throws Exception {
        launch().get().findViewById(R.id.demo_button).performClick();
        settle();
        Intent started = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(MyServiceData.class, started).create().startCommand(0, 1);
        settle();
        // The first instance's ping is kept so the test can check that the restart replaced it.
        Runnable first = MyServiceData.ping;
        // Zeroing the latitudes means only a refresh by the second instance can make the wait
        // below succeed.
        write("UPDATE vehicle SET latitude = '0'");

        ServiceController<MyServiceData> again = Robolectric.buildService(MyServiceData.class, started).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count("SELECT * FROM vehicle WHERE latitude = '0'") == 0;
            }
        });
        settle();
        // The restart must not duplicate vehicles: the count stays at 9.
        assertEquals(9, count("SELECT * FROM vehicle"));
        // The static handler must hold only the new ping. If the old one were still queued, two
        // polling loops would run.
        assertFalse(MyServiceData.handler.hasCallbacks(first));
        assertTrue(MyServiceData.handler.hasCallbacks(MyServiceData.ping));

        again.destroy();
        // Destroying the service removes its ping, which ends the loop.
        assertFalse(MyServiceData.handler.hasCallbacks(MyServiceData.ping));
    }

    @Test
    public void areasAreStoredWhenTheAnswerHasNoPoiArray() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The reply carries DATA_AREA but no POI array, so areas must be stored while no
                // POI rows appear.
                byte[] body = ("{\"POILIST\":{\"RESULT\":\"OK\",\"DATA_AREA\":[{\"TERMINAL\":\"860001\",\"AREANAME\":\"Area Sudirman\","
                        + "\"IOTYPE\":\"in\",\"LONGITUDE_LEFT\":\"106.815\",\"LATITUDE_LEFT\":\"-6.205\",\"LONGITUDE_RIGHT\":\"106.83\","
                        + "\"LATITUDE_RIGHT\":\"-6.225\"}]}}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // linkWebservice is static and shared with other tests, so it is saved here and restored
        // in finally.
        String backend = MyServiceData.linkWebservice;
        try {
            launch();
            MyServiceData.linkWebservice = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The POI and area task is run directly on a created service with a key and terminal
            // id. The terminal id matches the TERMINAL in the stub reply.
            Robolectric.buildService(MyServiceData.class).create().get().new ListPoiandArea().execute("DEMOKEY-SUPER-0001", "860001");
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return count("SELECT * FROM area WHERE area_name = 'Area Sudirman'") == 1;
                }
            });
            assertEquals(0, count("SELECT * FROM poi"));
        } finally {
            MyServiceData.linkWebservice = backend;
            server.stop(0);
        }
    }

    @Test
    public void keyTheBackendDoesNotKnowStoresNoVehicle() throws Exception {
        launch().get().findViewById(R.id.demo_button).performClick();
        settle();
        // The stored key is replaced before the service runs, so the restarted service asks the
        // backend with a key it does not know.
        write("UPDATE username SET apikey = 'UNKNOWN-KEY'");

        Intent started = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(MyServiceData.class, started).create().startCommand(0, 1);
        settle();

        assertEquals(0, count("SELECT * FROM vehicle"));
        assertEquals(0, count("SELECT * FROM poi"));
    }

    @Test
    public void bootStartsTheDataService() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the boot broadcast.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MyServiceData.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void urgentPopupShowsOverOtherAppsAndCloses() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        // IMPORTANCE_CACHED makes the app look as if it is in the background, which is the case
        // where the popup is shown.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        startPopup();

        List<View> shown = shownViews();
        assertEquals(1, shown.size());
        // The popup text and user come from the "textChat" and "user" extras set in startPopup.
        assertEquals("Vehicle B 1004 SD sent SOS", ((TextView) shown.get(0).findViewById(R.id.pop_up_text_chat)).getText().toString());
        assertEquals("supervisor1", ((TextView) shown.get(0).findViewById(R.id.pop_up_user)).getText().toString());
        // The close button must remove the view from the window manager.
        shown.get(0).findViewById(R.id.buttonClosePopUp).performClick();
        assertTrue(shownViews().isEmpty());
    }

    @Test
    public void urgentPopupStaysHiddenWhileTheAppIsInFront() {
        // No process list is set here, so the app counts as in front and no popup view is added.
        startPopup();
        assertTrue(shownViews().isEmpty());
    }

    private void startPopup() {
        Intent intent = new Intent(app(), ServiceWidget.class).putExtra("textChat", "Vehicle B 1004 SD sent SOS")
                .putExtra("ID", "7").putExtra("user", "supervisor1");
        Robolectric.buildService(ServiceWidget.class, intent).create().startCommand(0, 1);
    }

    private List<View> shownViews() {
        WindowManager manager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        // The window manager shadow records views added through it, which is how the tests see the
        // popup.
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }
}
