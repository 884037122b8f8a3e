/*
 * Covers the disclaimer screen in both of its modes. It runs under Robolectric directly rather
 * than through AppTestCase. The first test launches the app with an AppHost built on null, since
 * its path up to the login screen uses no server. The second starts its own server for the login
 * and stops it in finally, so a failed assertion does not leave it running.
 */
package com.quadalia.mediclinic.Activities.Mediclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quadalia.mediclinic.Activities.Login.LoginParentActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.SettingsActivity;
import com.quadalia.mediclinic.AppHost;
import com.quadalia.mediclinic.Journeys;
import com.quadalia.mediclinic.stubs.api.ApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerTest {
    /** Decline shows why, Accept leads through the improve panel and the splash to Login. */
    @Test
    public void declineThenAcceptReachesLogin() {
        AppHost host = new AppHost(null);
        host.launch();
        host.waitForActivity(DisclaimerActivity.class, 5);
        host.tap("button_decline");
        // Decline only shows a dialog; after OK the dialog is gone and the disclaimer is still in
        // front.
        assertTrue(host.text().contains("You need to accept the terms to proceed."));
        host.button("OK");
        assertNull(host.dialog());
        assertTrue(host.front() instanceof DisclaimerActivity);
        host.tap("button_accept");
        // Accept reveals the improve panel inside the same activity, and that panel's OK continues
        // through the splash to login.
        assertEquals(View.VISIBLE, host.view("improve_container").getVisibility());
        host.tap("button_improve_ok");
        assertTrue(host.waitForActivity(LoginParentActivity.class, 5) instanceof LoginParentActivity);
    }

    /** From Settings the terms are shown without Accept/Decline, and the title button returns to Settings. */
    @Test
    public void viewOnlyFromSettings() throws Exception {
        ApiStandIn server = ApiStandIn.start();
        try {
            AppHost host = new AppHost(server);
            Journeys.loginFresh(host);
            Journeys.toHome(host, "button_surprise");
            host.tap("titlebar_button3");
            host.tap("button_disclaimer");
            assertTrue(host.front() instanceof DisclaimerActivity);
            // Opened from settings, both buttons are INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, host.view("button_accept").getVisibility());
            assertEquals(View.INVISIBLE, host.view("button_decline").getVisibility());
            host.tap("twobnt_titlebar_button1");
            assertTrue(host.front() instanceof SettingsActivity);
        } finally {
            server.stop();
        }
    }
}
