/*
 * Gives the app tests their shared setup and probes. Besides starting the app, the helpers run its
 * data service, drain AsyncTasks through the main looper, and read or write the app's database
 * file directly. RecordingWebView is registered as the WebView shadow so tests can check which
 * javascript: calls were made.
 */
package com.dravavex.rajatracker.development;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.dravavex.rajatracker.development.service.MyServiceData;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the stand-in backend of stubs/ once, gives every test a fresh device folder, and starts
 * the app the way a device does: through its launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RecordingWebView.class)
public abstract class AppTestBase {
    /**
     * The app's database lives here as rajatrackerv2.db; count, write and value open that file
     * directly.
     */
    static final String DEVICE_DIR = "/data/data/com.dravavex.rajatracker.development/cache/Rajatracker";

    /** Keeps every URL a WebView loads, the javascript: calls among them. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        public final List<String> urls = new ArrayList<String>();

        @Implementation
        protected void loadUrl(String url) {
            // Recorded before delegating, so the shadow's own load handling still runs.
            urls.add(url);
            super.loadUrl(url);
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        // Any listener on port 80 counts as the backend, so one that is already running is reused.
        if (backendUp()) {
            return;
        }
        final Process server = new ProcessBuilder("python3", "stubs/fleet_server.py").inheritIO().start();
        // The hook stops the server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                server.destroy();
            }
        });
        // Polls up to 100 times at 100 ms, about 10 s in all, and returns without failing if the
        // port never opens.
        for (int i = 0; i < 100 && !backendUp(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean backendUp() {
        try {
            new Socket("127.0.0.1", 80).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Before
    public void freshDevice() {
        // Deleting and recreating the folder leaves it empty, so no database or file from an
        // earlier test survives.
        deleteAll(new File(DEVICE_DIR));
        new File(DEVICE_DIR).mkdirs();
    }

    /**
     * Children go first because File.delete does not remove a non-empty directory.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, for AsyncTasks on their own threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of idle plus a 10 ms sleep; the last assertTrue checks once more and
        // fails with "timed out".
        for (int i = 0; i < 1000; i++) {
            // Runs work posted to the main thread, such as onPostExecute of finished AsyncTasks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    protected ActivityController<LoginActivity> launch() {
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    /** Types the user and password and taps sign in; returns the activity it opens (or null). */
    protected Intent signIn(LoginActivity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return nextActivity(login);
    }

    protected Intent nextActivity(final LoginActivity login) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The form being visible again is taken as the end of the sign-in attempt.
                return login.findViewById(R.id.login_form).getVisibility() == android.view.View.VISIBLE;
            }
        });
        // Null when the attempt started no activity.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the service the app started, as the host would, until the vehicles are stored. */
    protected void runService() throws Exception {
        Intent started = shadowOf(app()).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(MyServiceData.class, started).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both tables, so a test that calls runService can rely on vehicles and
                // POIs being stored.
                return count("SELECT * FROM vehicle") > 0 && count("SELECT * FROM poi") > 0;
            }
        });
    }

    /** Waits until no AsyncTask is running, then runs what they posted to the main looper. */
    protected void settle() throws Exception {
        // The AsyncTask pool is cast so its active count and queue can be read; both at zero means
        // no task is running or waiting.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
        });
        // One more idle after the pool drains runs the results its tasks posted last.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected int count(String sql, String... args) {
        // Each call opens and closes its own read-only connection; args fill the query's ?
        // placeholders in order.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DEVICE_DIR + "/rajatrackerv2.db", null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor c = db.rawQuery(sql, args);
            int n = c.getCount();
            c.close();
            return n;
        } finally {
            db.close();
        }
    }

    protected void write(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DEVICE_DIR + "/rajatrackerv2.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql);
        db.close();
    }

    protected String value(String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DEVICE_DIR + "/rajatrackerv2.db", null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor c = db.rawQuery(sql, args);
            // Returns the first column of the first row, or null when the query returns no rows.
            String v = c.moveToFirst() ? c.getString(0) : null;
            c.close();
            return v;
        } finally {
            db.close();
        }
    }

    protected static List<String> urls(WebView webView) {
        // The cast holds because @Config registers RecordingWebView as the shadow of every
        // WebView.
        return ((RecordingWebView) Shadow.extract(webView)).urls;
    }
}
