/*
 * Sign-in tests for LoginActivity. Each test launches the screen, then fills in the fields,
 * presses the keyboard action or clicks a button. It then checks three results: the activity
 * started next, the data service started, and the row written to the username table. A typed
 * address such as "budi@rajafleet" is stored split into user "budi" and domain "@rajafleet", with
 * the @ kept on the domain side.
 */
package com.dravavex.rajatracker.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dravavex.rajatracker.development.service.MyServiceData;

import java.util.concurrent.Callable;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void signInStoresTheUserStartsTheServiceAndOpensTheMainScreen() throws Exception {
        LoginActivity login = launch().get();
        // signIn returns the intent of the screen it opened, or null when sign-in fails.
        Intent opened = signIn(login, "budi@rajafleet", "budi123");

        assertEquals(DrawerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(MyServiceData.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals("budi123", value("SELECT password FROM username WHERE user = ? AND domain = ?", "budi", "@rajafleet"));
    }

    @Test
    public void keyboardActionSignsInWithTheTypedUserAndDomain() throws Exception {
        LoginActivity login = launch().get();
        ((EditText) login.findViewById(R.id.email)).setText("budi@rajafleet");
        EditText password = (EditText) login.findViewById(R.id.password);
        password.setText("budi123");
        // The IME_NULL editor action on the password field starts the same sign-in as the button
        // does.
        password.onEditorAction(EditorInfo.IME_NULL);

        assertEquals(DrawerActivity.class.getName(), nextActivity(login).getComponent().getClassName());
        assertEquals(1, count("SELECT * FROM username WHERE user = 'budi' AND domain = '@rajafleet'"));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnTheSignInScreen() throws Exception {
        LoginActivity login = launch().get();

        // A wrong password opens no screen and puts the error on the password field.
        assertNull(signIn(login, "budi@rajafleet", "not-the-password"));
        assertEquals(login.getString(R.string.error_incorrect_password),
                ((EditText) login.findViewById(R.id.password)).getError().toString());
        // A failed sign-in writes no username row at all.
        assertEquals(0, count("SELECT * FROM username"));
    }

    @Test
    public void demoSignsInAsTheDemoAccountWithoutDomain() throws Exception {
        LoginActivity login = launch().get();
        login.findViewById(R.id.demo_button).performClick();

        assertEquals(DrawerActivity.class.getName(), nextActivity(login).getComponent().getClassName());
        // The demo account is stored as user "super" with password "DEMO_PASSWORD" and an empty
        // domain.
        assertEquals(1, count("SELECT * FROM username WHERE user = 'super' AND password = 'DEMO_PASSWORD' AND domain = ''"));
    }

    @Test
    public void storedUserOpensTheMainScreenAtOnceAndSurvivesTheRelaunch() throws Exception {
        signIn(launch().get(), "budi@rajafleet", "budi123");
        // Started services are cleared, so the next check sees only the service started by the
        // relaunch.
        shadowOf(app()).clearStartedServices();

        // The second launch finds the stored row and goes straight to the main screen without any
        // typing.
        launch();

        assertEquals(DrawerActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MyServiceData.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // The relaunch does not add a second row for the same user.
        assertEquals(1, count("SELECT * FROM username WHERE user = 'budi'"));
    }

    @Test
    public void rememberMeIsStoredWithTheUser() throws Exception {
        LoginActivity login = launch().get();
        // Each click toggles the checkbox. The first click ticks it, so "YES" is stored. The
        // second click unticks it, and signing in again stores "NO".
        login.findViewById(R.id.checkRemember).performClick();
        signIn(login, "budi@rajafleet", "budi123");
        assertEquals("YES", value("SELECT remember FROM username"));

        login.findViewById(R.id.checkRemember).performClick();
        signIn(login, "budi@rajafleet", "budi123");
        assertEquals("NO", value("SELECT remember FROM username"));
    }

    @Test
    public void storeLinkOpensTheStorePage() throws Exception {
        LoginActivity login = launch().get();
        login.findViewById(R.id.goog).performClick();

        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=id.gps.development", store.getDataString());
    }

    @Test
    public void domainListIsFetchedIntoTheDatabase() throws Exception {
        launch();
        // The domain list arrives asynchronously, so the test polls until all three rows are
        // present.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count("SELECT * FROM domain") == 3;
            }
        });
        assertEquals("@rajafleet", value("SELECT domain FROM domain WHERE client = 'Raja Fleet'"));
    }
}
