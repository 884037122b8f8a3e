package com.quadalia.mediclinic.Activities;

import static org.junit.Assert.assertTrue;

import com.quadalia.mediclinic.Activities.Mediclinic.DisclaimerActivity;
import com.quadalia.mediclinic.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpRoutingTest {
    @Test
    public void firstStartRoutesToDisclaimer() {
        AppHost host = new AppHost(null);
        host.launch();
        assertTrue(host.waitForActivity(DisclaimerActivity.class, 5) instanceof DisclaimerActivity);
    }
}
