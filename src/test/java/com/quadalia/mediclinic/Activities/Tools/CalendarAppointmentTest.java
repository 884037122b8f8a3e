/*
 * Walks the calendar tool. It checks the month title while stepping forward and back, then creates
 * an appointment for tomorrow. After a phone restart it fires the rescheduled alarm, then finds
 * the appointment in the day list, edits it and deletes it. tapDay reads the grid's own
 * CalendarAdapter to find the cell for a day, and firstRow reads the day list. Tomorrow can fall
 * in the next month, so each return to the calendar steps one month forward when the months
 * differ.
 */
package com.quadalia.mediclinic.Activities.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.GridView;
import android.widget.ListView;

import com.quadalia.mediclinic.Activities.Settings.Profiles.AppointmentActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.CreateNewActivity;
import com.quadalia.mediclinic.Activities.WeekDetails.WeekDetailsActivity;
import com.quadalia.mediclinic.AppHost;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.DataStore.CalendarAdapter;
import com.quadalia.mediclinic.Journeys;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The calendar's month grid, previous/next month and day list; create, edit and delete an appointment; its alarm after a phone restart. */
public class CalendarAppointmentTest extends AppTestCase {
    private static String title(Calendar c) {
        // The title is formatted as MMMM yyyy in the default locale, the form the title view is
        // compared against.
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(c.getTime());
    }

    /** Taps the grid cell of the given day of the shown month. */
    private static void tapDay(AppHost host, int day) {
        GridView grid = (GridView) host.view("gridview");
        CalendarAdapter adapter = (CalendarAdapter) grid.getAdapter();
        // Cells are scanned in adapter order. Disabled cells are passed over even when their text
        // matches, and if no enabled cell holds the day, IllegalArgumentException is thrown.
        for (int i = 0; i < adapter.getCount(); i++) {
            CalendarAdapter.DaysData d = adapter.getDayAtPosition(i);
            if (d.enabled && String.valueOf(day).equals(d.daysText)) {
                host.pick("gridview", i);
                return;
            }
        }
        throw new IllegalArgumentException("no day " + day);
    }

    private static String firstRow(AppHost host) {
        ListView list = (ListView) host.view("calenderitems_list");
        // An empty list gives an empty string. Otherwise the whole screen text is returned, which
        // includes the list rows.
        return list.getCount() == 0 ? "" : host.text();
    }

    @Test
    public void monthsDaysAndAppointmentCreateEditDelete() {
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_girl");
        host.tap("titlebar_button2");
        host.tap("tools_calendar_item");
        assertTrue(host.front() instanceof CalendarActivity);

        Calendar shown = Calendar.getInstance();
        shown.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(title(shown), host.text("title"));
        // shown follows the month the screen should display. The steps +1, -1, -1 and +1 visit the
        // next and previous months and end back on the current one.
        for (int step : new int[] {1, -1, -1, 1}) {
            host.tap(step > 0 ? "month_next" : "month_previous");
            shown.add(Calendar.MONTH, step);
            assertEquals(title(shown), host.text("title"));
        }

        host.tap("twobnt_titlebar_image");
        assertTrue(host.front() instanceof CreateNewActivity);
        host.tap("create_new_appointment");
        assertTrue(host.front() instanceof AppointmentActivity);
        host.tap("appointment_save_btn");
        // Saving with no name must show this error dialog, and OK dismisses it before the form is
        // filled.
        assertTrue(host.text().contains("Please enter name."));
        host.button("OK");

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        host.type("appointment_name", "Scan");
        host.type("appointment_location", "Clinic");
        host.tap("appointment_start_date");
        host.date(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
        // Each picker is followed by a short wait before the next field is tapped.
        host.waitFor(1.1);
        host.tap("appointment_start_time");
        host.time(10, 30);
        host.waitFor(1.1);
        host.tap("appointment_end_time");
        host.time(11, 30);
        host.tap("appointment_save_btn");
        // host.screen() is the failure message, so a save that stays on the form reports what is
        // showing.
        assertTrue(host.screen(), host.front() instanceof CalendarActivity);

        // After a phone restart the appointment's alarm is set again, and its notification shows the location.
        host.boot();
        // The next alarm after the restart belongs to the appointment. Its EVENT_EVENTID_KEY
        // extra, default 0, is the id its notification is posted under.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        int eventId = shadowOf(alarm.operation).getSavedIntent().getIntExtra("EVENT_EVENTID_KEY", 0);
        host.fireAlarm(alarm);
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Clinic", shadowOf(shadowOf(nm).getNotification(eventId)).getContentText().toString());
        host.waitForActivity(WeekDetailsActivity.class, 8);
        host.tap("titlebar_button2");
        host.tap("tools_calendar_item");

        // The calendar opens on the current month. If tomorrow falls in the next month, as when
        // today is the last day of a month, one step forward is needed before tapping the day.
        if (tomorrow.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) host.tap("month_next");
        tapDay(host, tomorrow.get(Calendar.DAY_OF_MONTH));
        // The day list row shows the start time before the name, so the 10:30 start reads 10:30
        // Scan.
        assertTrue(firstRow(host).contains("10:30 Scan"));

        host.pick("calenderitems_list", 0);
        assertTrue(host.front() instanceof AppointmentActivity);
        host.type("appointment_location", "Hospital");
        // A start on the full hour stays when the date is picked after it.
        host.tap("appointment_start_time");
        host.time(10, 0);
        host.waitFor(1.1);
        host.tap("appointment_start_date");
        host.date(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
        host.tap("appointment_save_btn");
        assertTrue(host.front() instanceof CalendarActivity);
        if (tomorrow.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) host.tap("month_next");
        tapDay(host, tomorrow.get(Calendar.DAY_OF_MONTH));
        // After the edit the same day's row reads 10:00 Scan, proving both the new time and the
        // kept date.
        assertTrue(firstRow(host), firstRow(host).contains("10:00 Scan"));
        host.pick("calenderitems_list", 0);
        // Reopening the row shows the edited location, Hospital.
        assertEquals("Hospital", host.text("appointment_location"));
        host.tap("twobnt_titlebar_image");
        // The title bar image on the edit screen asks for deletion, and Yes confirms it.
        host.button("Yes");
        assertTrue(host.front() instanceof CalendarActivity);
        if (tomorrow.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) host.tap("month_next");
        tapDay(host, tomorrow.get(Calendar.DAY_OF_MONTH));
        // Once the appointment is deleted, the day list no longer shows Scan.
        assertFalse(firstRow(host).contains("Scan"));
    }
}
