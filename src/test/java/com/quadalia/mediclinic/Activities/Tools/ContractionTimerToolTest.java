/*
 * Opens the contraction timer from the tools menu and times one contraction, started and stopped
 * about 1.2 seconds apart. It checks the listed start, end and duration, deletes the row, then
 * visits the info screen and comes back. A "-" in the start column marks an empty list, both
 * before timing and after the delete.
 */
package com.quadalia.mediclinic.Activities.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.ContractionTimerActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.ContractionTimerInfoActivity;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.Journeys;

import org.junit.Test;

/** Time a contraction (start, stop), see it listed, delete it; open the info screen and come back. */
public class ContractionTimerToolTest extends AppTestCase {

    @Test
    public void timeListDeleteAndInfo() {
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_girl");
        host.tap("titlebar_button2");
        host.tap("tools_ct_item");
        assertTrue(host.front() instanceof ContractionTimerActivity);
        assertEquals("-", host.text("contractiontimerlist_start"));

        // The same toggle starts then stops timing. The 1.2 seconds of real time between taps
        // gives a duration of 1 or 2 whole seconds, hence the pattern 00:00:0[1-2].
        host.tap("contractiontimer_togglebtn");
        host.waitFor(1.2);
        host.tap("contractiontimer_togglebtn");
        assertTrue(host.text("contractiontimerlist_start").matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(host.text("contractiontimerlist_end").matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(host.text("contractiontimerlist_duration").matches("00:00:0[1-2]"));

        // The row's image button asks for confirmation, and "Yes" removes the timed contraction.
        host.tap("contractiontimerlist_imgbtn");
        host.button("Yes");
        assertEquals("-", host.text("contractiontimerlist_start"));

        host.tap("twobnt_titlebar_image");
        assertTrue(host.front() instanceof ContractionTimerInfoActivity);
        // Only checks that the info screen shows some non-blank text.
        assertNotEquals("", host.text().trim());
        host.back();
        assertTrue(host.front() instanceof ContractionTimerActivity);
    }
}
