package com.dravavex.rajatracker.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dravavex.rajatracker.development.service.MyServiceData;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void signInStoresTheUserStartsTheServiceAndOpensTheMainScreen() throws Exception {
        LoginActivity login = launch().get();
        Intent opened = signIn(login, "budi@rajafleet", "budi123");

        assertEquals(DrawerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(MyServiceData.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals("budi123", value("SELECT password FROM username WHERE user = ? AND domain = ?", "budi", "@rajafleet"));
    }
}
