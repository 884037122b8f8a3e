/*
 * Checks where the app lands on start-up, depending on the set-up state saved in
 * COMPLETE_INFO_AT_START_UP_KEY. It does not extend AppTestCase; each test builds its own AppHost.
 * The first-start and resume tests use no server, and the completed set-up test starts a server
 * and always stops it in finally. The resume test calls launch once per state on the same host.
 */
package com.quadalia.mediclinic.Activities;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadalia.mediclinic.Activities.Login.LoginParentActivity;
import com.quadalia.mediclinic.Activities.Mediclinic.DisclaimerActivity;
import com.quadalia.mediclinic.Activities.Register.VerificationCodeActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BabyGenderActivity;
import com.quadalia.mediclinic.Activities.WeekDetails.WeekDetailsActivity;
import com.quadalia.mediclinic.AppHost;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.Journeys;
import com.quadalia.mediclinic.stubs.api.ApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpRoutingTest {
    @Test
    public void firstStartRoutesToDisclaimer() {
        // No server is given; the first start only has to reach the disclaimer.
        AppHost host = new AppHost(null);
        host.launch();
        assertTrue(host.waitForActivity(DisclaimerActivity.class, 5) instanceof DisclaimerActivity);
    }

    /** Set-up complete (131): after Exit, the next start syncs and welcomes back, then goes home. */
    @Test
    public void completedSetUpRoutesThroughSyncToHome() throws Exception {
        // The server is started here, because it must run before the host that uses it is built.
        ApiStandIn server = ApiStandIn.start();
        try {
            AppHost host = new AppHost(server);
            Journeys.loginFresh(host);
            Journeys.toHome(host, "button_boy");
            // Back from home asks whether to exit, and OK closes the app, leaving no activity in
            // front.
            host.back();
            host.button("OK");
            assertNull(host.front());
            // A new launch with set-up complete passes through Congrats first and then moves on to
            // week details. Each of the two waits has its own limit.
            host.launch();
            assertTrue(host.waitForActivity(CongratsActivity.class, 20) instanceof CongratsActivity);
            // The greeting must use the registered name and the week count that follows from
            // toHome's set-up.
            assertTrue(host.text(), host.text().contains("Welcome back Anna! You are 25 weeks and 5 days pregnant"));
            assertTrue(host.waitForActivity(WeekDetailsActivity.class, 8) instanceof WeekDetailsActivity);
        } finally {
            server.stop();
        }
    }

    /** A start-up left at gender choice (133), log-in (134) or verification (135) resumes there. */
    @Test
    public void unfinishedSetUpResumesWhereItStopped() {
        AppHost host = new AppHost(null);
        // Each row pairs a saved state with the screen expected after launch.
        Object[][] cases = {{133, BabyGenderActivity.class}, {134, LoginParentActivity.class},
                {135, VerificationCodeActivity.class}};
        for (Object[] c : cases) {
            // Writing the state directly skips the screens that would normally set it.
            PreferenceManager.SaveIntPreferences(host.app, "COMPLETE_INFO_AT_START_UP_KEY", (Integer) c[0]);
            host.launch();
            Class<?> expected = (Class<?>) c[1];
            // With isInstance, another screen in front makes the check false rather than throwing.
            // The message then names both the state and the screen that was found.
            assertTrue(c[0] + " " + host.front(), expected.isInstance(host.waitForActivity(
                    expected.asSubclass(android.app.Activity.class), 5)));
        }
    }
}
