/*
 * Drives CongratsActivity through the test host in three journeys. A far due date shows the
 * pregnancy age and then moves on to WeekDetailsActivity by itself. A near due date holds the
 * screen on the given-birth question, and its Yes and No buttons are checked. A born baby placed
 * on the test server before the first log-in shows the baby's age. The expected weeks and days
 * count a 280-day pregnancy back from the due date.
 */
package com.quadalia.mediclinic.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quadalia.mediclinic.Activities.Login.LoginParentActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.AddBabyDetailsActivity;
import com.quadalia.mediclinic.Activities.WeekDetails.WeekDetailsActivity;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.Journeys;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CongratsTest extends AppTestCase {
    /** From BabyGender, enters a due date the given number of days ahead and presses Calculate. */
    private void dueDateIn(int days) {
        // Starts on the baby-gender screen of a freshly logged-in account.
        Journeys.loginFresh(host);
        host.tap("button_girl");
        host.tap("button_next");
        host.tap("btn_calculate_due_date");
        // Views are tapped by their id names, so these tests break if a layout renames one.
        host.tap("rl2");
        host.tap("btn_month");
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.MONTH counts from 0, so 1 is added to give the month number passed to
        // host.date.
        host.date(due.get(Calendar.YEAR), due.get(Calendar.MONTH) + 1, due.get(Calendar.DAY_OF_MONTH));
        host.tap("btn_calculate");
    }

    /** Weeks and days of pregnancy, then the timed move to the home screen. */
    @Test
    public void pregnantMessageThenHome() {
        // 100 days before the due date is day 280 - 100 = 180, which is 25 weeks and 5 days.
        dueDateIn(100);
        assertTrue(host.front() instanceof CongratsActivity);
        assertTrue(host.text(), host.text().contains("Congratulations Anna! You are 25 weeks and 5 days pregnant"));
        // The move happens without a tap; 8 is the longest wait allowed for it.
        assertTrue(host.waitForActivity(WeekDetailsActivity.class, 8) instanceof WeekDetailsActivity);
    }

    /** From 34 weeks the given-birth question stays on screen: Yes opens the baby's details, No goes home. */
    @Test
    public void givenBirthQuestionYesAndNo() {
        dueDateIn(20);
        // 20 days before the due date is day 260 = 37 * 7 + 1; the text is matched word for word,
        // including "1 days".
        assertTrue(host.text(), host.text().contains("You are 37 weeks and 1 days pregnant"));
        assertEquals(View.VISIBLE, host.view("relativelayout_givenbirth").getVisibility());
        // Finding CongratsActivity still in front after the wait shows the timed move is off while
        // the question is shown.
        host.waitFor(4);
        assertTrue(host.front() instanceof CongratsActivity);
        host.tap("button_yes");
        assertTrue(host.front() instanceof AddBabyDetailsActivity);
        // Back returns to the still-open CongratsActivity, so No can be tested on the same screen.
        host.back();
        assertTrue(host.front() instanceof CongratsActivity);
        host.tap("button_no");
        assertTrue(host.front() instanceof WeekDetailsActivity);
    }

    /** A first log-in with a born baby on the account shows the baby's age, not 0 months, weeks and days. */
    @Test
    public void bornBabyMessageOnFirstLogin() throws Exception {
        // createVerifiedAccount returns the id that the baby record below uses as its ParentId.
        long parentId = server.createVerifiedAccount(Journeys.EMAIL, Journeys.PASSWORD, "Anna", "Smith");
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DAY_OF_MONTH, -70);
        // Local time with no zone, in the pattern the BabyDetail body's Birthdate carries.
        String birth = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(born.getTime());
        // The account was used on another phone: its baby is already on the server.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "BabyDetail").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // try-with-resources closes the request body before the response code is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"ParentId\":" + parentId + ",\"BabyName\":\"Mia\",\"Gender\":\"Female\",\"Birthdate\":\""
                    + birth + "\",\"IsBabyBorn\":true}").getBytes(StandardCharsets.UTF_8));
        }
        // Checking 200 here makes a failed setup fail now, not later as a wrong message.
        assertEquals(200, c.getResponseCode());
        // Logs in through the form with the account just made, so the baby already on the server
        // belongs to it.
        Journeys.toLogin(host);
        host.type("emailAddress", Journeys.EMAIL);
        host.type("password", Journeys.PASSWORD);
        host.tap("button_login");
        // Waits up to 20, longer than the timed-move check allows.
        assertTrue(host.waitForActivity(CongratsActivity.class, 20) instanceof CongratsActivity);
        // A birth 70 days back is expected to show as 2 months.
        assertTrue(host.text(), host.text().contains("Congratulations Anna! Mia is 2 months"));
    }
}
