/*
 * Two home-screen journeys on WeekDetailsActivity. In the first, a pregnancy account browses weeks
 * by arrows, a sideways swipe and the gallery, and sends a share. In the second, a baby born 70
 * days earlier and a milestone 5 days ago are posted to the server. After login, home must open on
 * the third month showing that milestone, with neighbouring months showing none. Page labels are
 * read from week_number_text, such as "Week 26" or "3 months".
 */
package com.quadalia.mediclinic.Activities.WeekDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quadalia.mediclinic.Activities.Settings.Profiles.AddMilestoneActivity;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.Journeys;
import com.quadalia.mediclinic.stubs.api.ApiStandIn;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeekDetailsHomeTest extends AppTestCase {
    private String page() {
        return host.text("week_number_text");
    }

    /**
     * Sends only a DOWN at fromX and an UP at toX 100 ms later, both at y = 10 with the same down
     * time and no MOVE. From 200 to 100 (leftward) goes one page forward, and from 100 to 200 one
     * page back.
     */
    private void swipe(float fromX, float toX) {
        View image = host.view("centere_image");
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        host.settle();
    }

    /** The pregnancy weeks by arrows, swipe and gallery, and the share dialog. */
    @Test
    public void browseWeeksAndShare() {
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_boy");
        assertTrue(host.front() instanceof WeekDetailsActivity);
        // Fails with the whole screen text as its message, so a wrong landing week shows what was
        // displayed.
        assertTrue(host.text(), host.text().contains("Week 26 of your pregnancy"));
        assertEquals("Week 26", page());
        host.tap("rightarrow");
        assertEquals("Week 27", page());
        host.tap("leftarrow");
        assertEquals("Week 26", page());
        swipe(200, 100);
        assertEquals("Week 27", page());
        swipe(100, 200);
        assertEquals("Week 26", page());
        // Gallery position 39 is Week 40, position plus one.
        host.pick("week_scroller_view_gallery", 39);
        assertEquals("Week 40", page());
        // Week 40 is the last page, so the right arrow leaves it there.
        host.tap("rightarrow");
        assertEquals("Week 40", page());
        host.tap("titlebar_icon_image");
        assertNotNull(host.dialog());
        host.tap("mail_share");
        // The mail share starts no activity of the app, so its intent ends up in otherIntents.
        assertFalse(host.otherIntents.isEmpty());
    }

    private static long post(ApiStandIn server, String entity, String json) throws Exception {
        // Posts the JSON body to server.url() + entity, such as "BabyDetail".
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + entity).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // Returns the first "ObjectId" number in the reply, e.g. {"ObjectId": 17} gives 17.
            // The check fails if there is none.
            Matcher m = Pattern.compile("\"ObjectId\"\\s*:\\s*(\\d+)").matcher(
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return Long.parseLong(m.group(1));
        }
    }

    /** A born baby: home opens on its month page with that month's milestone; other months do not show it. */
    @Test
    public void babyMonthsAndMilestones() throws Exception {
        long parentId = server.createVerifiedAccount(Journeys.EMAIL, Journeys.PASSWORD, "Anna", "Smith");
        // The format has no zone, so the dates are written in the default time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DAY_OF_MONTH, -70);
        // The account was used on another phone: its baby and a milestone are already on the server.
        long babyId = post(server, "BabyDetail", "{\"ParentId\":" + parentId + ",\"BabyName\":\"Mia\",\"Gender\":\"Female\","
                + "\"Birthdate\":\"" + f.format(born.getTime()) + "\",\"IsBabyBorn\":true}");
        // Moves born from 70 days ago to 5 days ago, the milestone's date.
        born.add(Calendar.DAY_OF_MONTH, 65); // in the baby's third month
        post(server, "Milestone", "{\"ParentId\":" + parentId + ",\"BabyId\":" + babyId + ",\"Title\":\"First smile\","
                + "\"Description\":\"\",\"MilestoneNote\":\"\",\"MilestoneDate\":\"" + f.format(born.getTime()) + "\"}");
        Journeys.toLogin(host);
        host.type("emailAddress", Journeys.EMAIL);
        host.type("password", Journeys.PASSWORD);
        host.tap("button_login");
        // Waits up to 25 seconds because the baby and milestone only reach home after login brings
        // them from the server.
        assertTrue(host.waitForActivity(WeekDetailsActivity.class, 25) instanceof WeekDetailsActivity);
        // 70 days is 2 complete months, so the age reads "2 months" while the page is the month
        // being lived through, "3 months".
        assertTrue(host.text(), host.text().contains("Mia is 2 months"));
        assertEquals("3 months", page());
        // The title-bar icon that opens sharing in the week journey is invisible for a born baby.
        assertEquals(View.INVISIBLE, host.view("titlebar_icon_image").getVisibility());
        assertTrue(host.text(), host.text().contains("First smile"));
        host.tap("leftarrow");
        assertEquals("2 months", page());
        // The milestone table is hidden entirely on months without a milestone.
        assertEquals(View.GONE, host.view("tableLayout_milestones").getVisibility());
        host.tap("rightarrow");
        host.tap("rightarrow");
        assertEquals("4 months", page());
        assertEquals(View.GONE, host.view("tableLayout_milestones").getVisibility());
        // Back on "3 months" before opening the add-milestone screen.
        host.tap("leftarrow");
        host.tap("button_add_milestone");
        assertTrue(host.front() instanceof AddMilestoneActivity);
    }
}
