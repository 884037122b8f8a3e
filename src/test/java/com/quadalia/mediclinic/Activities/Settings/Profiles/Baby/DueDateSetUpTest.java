/*
 * Drives the pregnancy set-up after a fresh log-in and checks the week count the Congrats screen
 * shows. The flow is: choose a gender, tap Next, open the due-date options, tap one row of the
 * options list, pick a date, then tap Calculate. Both tests follow that same path and differ only
 * in which row they tap and which date they pick.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadalia.mediclinic.Activities.CongratsActivity;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.Journeys;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

public class DueDateSetUpTest extends AppTestCase {
    @Before
    public void setUp() throws Exception {
        Journeys.loginFresh(host);
    }

    /**
     * Opens the day picker and sets it the given number of days from now. A negative value picks a
     * day in the past.
     */
    private void pickDaysFromToday(int days) {
        host.tap("btn_day");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Calendar months count from zero, so one is added before the date is passed on. May is
        // read as 4 and passed as 5, the one-based month that host.date expects elsewhere too.
        host.date(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Gender (none chosen first), due-date options, last period 30 days ago, Congrats with 4 weeks 2 days. */
    @Test
    public void lastPeriodDateLeadsToCongrats() {
        // Tapping Next before any gender is chosen must raise the warning. OK closes the warning,
        // and only then is a gender picked.
        host.tap("button_next");
        assertTrue(host.text().contains("Please select a gender."));
        host.button("OK");
        host.tap("button_girl");
        host.tap("button_next");
        assertTrue(host.front() instanceof CalculateDueDateActivity);
        host.tap("btn_calculate_due_date");
        assertTrue(host.front() instanceof DueDateListActivity);
        host.tap("rl3");
        assertTrue(host.front() instanceof CalculateDateActivity);
        pickDaysFromToday(-30);
        host.tap("btn_calculate");
        assertTrue(host.front() instanceof CongratsActivity);
        // Thirty days since the last period is 4 × 7 + 2 days, which gives 4 weeks and 2 days. The
        // assertion message shows the whole screen text if the check fails.
        assertTrue(host.text(), host.text().contains("You are 4 weeks and 2 days pregnant"));
        assertEquals(102, PreferenceManager.LoadIntPreferences(host.app, "THEME"));
    }

    /** Conception mode: a future date is refused, and Calculate then uses the date shown (today), not the refused one. */
    @Test
    public void refusedConceptionDateIsNotUsed() {
        host.tap("button_boy");
        host.tap("button_next");
        host.tap("btn_calculate_due_date");
        host.tap("rl1");
        // Ten days ahead lies in the future, so conception mode refuses the date and shows a
        // notice.
        pickDaysFromToday(10);
        assertTrue(host.text().contains("Conception date cannot exceed today's date."));
        host.button("OK");
        host.tap("btn_calculate");
        assertTrue(host.front() instanceof CongratsActivity);
        // The refused pick leaves today's date in the field, so zero days have passed. The
        // expected 2 weeks and 0 days means the app counts conception as two weeks in.
        assertTrue(host.text(), host.text().contains("You are 2 weeks and 0 days pregnant"));
    }
}
