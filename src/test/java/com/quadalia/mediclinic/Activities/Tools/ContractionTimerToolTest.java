package com.quadalia.mediclinic.Activities.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.ContractionTimerActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.ContractionTimerInfoActivity;
import com.quadalia.mediclinic.AppHost;
import com.quadalia.mediclinic.Journeys;
import com.quadalia.mediclinic.stubs.api.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: time a contraction (start, stop), see it listed, delete it; open the info screen and come back. */
@RunWith(RobolectricTestRunner.class)
public class ContractionTimerToolTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(AppHost host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void timeListDeleteAndInfo() {
        AppHost host = new AppHost(server);
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_girl");
        host.tap("titlebar_button2");
        host.tap("tools_ct_item");
        assertTrue(host.front() instanceof ContractionTimerActivity);
        assertEquals("-", text(host, "contractiontimerlist_start"));

        host.tap("contractiontimer_togglebtn");
        host.waitFor(1.2);
        host.tap("contractiontimer_togglebtn");
        assertTrue(text(host, "contractiontimerlist_start").matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(host, "contractiontimerlist_end").matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(host, "contractiontimerlist_duration").matches("00:00:0[1-2]"));

        host.tap("contractiontimerlist_imgbtn");
        host.button("Yes");
        assertEquals("-", text(host, "contractiontimerlist_start"));

        host.tap("twobnt_titlebar_image");
        assertTrue(host.front() instanceof ContractionTimerInfoActivity);
        assertNotEquals("", host.text().trim());
        host.back();
        assertTrue(host.front() instanceof ContractionTimerActivity);
    }
}
