/*
 * Creates a reminder for tomorrow at 09:15 through the calendar, after both validation messages.
 * Editing only its notes must leave exactly one alarm at the same time. Firing that alarm posts a
 * notification whose id is the event id. After a restart, RegisterAlarmsService is the last
 * service started and the alarm it set fires for the same event. After a second restart, the
 * reminder is deleted and no alarm remains.
 */
package com.quadalia.mediclinic.Activities.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.GridView;

import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.ReminderActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.RegisterAlarmsService;
import com.quadalia.mediclinic.Activities.WeekDetails.WeekDetailsActivity;
import com.quadalia.mediclinic.AppHost;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.DataStore.CalendarAdapter;
import com.quadalia.mediclinic.Journeys;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * Create, edit and delete a reminder; its alarm reaches TimeAlarm, which posts the notification;
 * after BOOT_COMPLETED, StartUpIntentReceiver and RegisterAlarmsService set the alarm again.
 */
public class ReminderAlarmTest extends AppTestCase {
    /**
     * Moves to the next month when tomorrow falls in it, then picks tomorrow's enabled cell. If no
     * cell matches, it goes on without picking. Either way it opens the first row of the list
     * shown.
     */
    private static void openTomorrowsFirstEvent(AppHost host, Calendar tomorrow) {
        if (tomorrow.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) host.tap("month_next");
        CalendarAdapter adapter = (CalendarAdapter) ((GridView) host.view("gridview")).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CalendarAdapter.DaysData d = adapter.getDayAtPosition(i);
            if (d.enabled && String.valueOf(tomorrow.get(Calendar.DAY_OF_MONTH)).equals(d.daysText)) {
                host.pick("gridview", i);
                break;
            }
        }
        host.pick("calenderitems_list", 0);
    }

    /** The one alarm set for TimeAlarm, fired as the system would when its time comes; returns its event id. */
    private static int fire(AppHost host, ShadowAlarmManager alarms, long at) throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // Both callers pass the next alarm's own trigger time, so this holds whenever an alarm is
        // present. A caller passing a computed time would get an exact-millisecond check.
        assertEquals(at, alarm.getTriggerAtMs());
        // Returns 0 when the extra is missing. The id is also the notification id the app posts
        // under.
        int id = shadowOf(alarm.operation).getSavedIntent().getIntExtra("EVENT_EVENTID_KEY", 0);
        host.fireAlarm(alarm);
        return id;
    }

    @Test
    public void reminderAlarmNotificationAndBoot() throws Exception {
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_girl");
        host.tap("titlebar_button3");
        host.tap("titlebar_button2");
        host.tap("tools_calendar_item");
        host.tap("twobnt_titlebar_image");
        host.tap("create_new_reminder");
        assertTrue(host.front() instanceof ReminderActivity);
        // Saving validates in order: notes first, then date and time. Each failure shows a dialog
        // that OK closes.
        host.tap("reminder_save_btn");
        assertTrue(host.text().contains("Please enter notes."));
        host.button("OK");

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        host.type("reminder_notes", "Call the midwife");
        host.tap("reminder_save_btn");
        assertTrue(host.text().contains("Please select reminder date and time."));
        host.button("OK");
        host.tap("reminder_button_date");
        host.date(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
        host.waitFor(1.1);
        host.tap("reminder_button_time");
        host.time(9, 15);
        host.tap("reminder_save_btn");
        assertTrue(host.front() instanceof CalendarActivity);
        // at is tomorrow at 09:15:00, but it still carries the current milliseconds. Dividing by
        // 1000 and multiplying back drops them, e.g. 12,345 becomes 12,000.
        Calendar at = (Calendar) tomorrow.clone();
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 15);
        at.set(Calendar.SECOND, 0);
        long atMs = at.getTimeInMillis() / 1000 * 1000;

        // editing only the text keeps the alarm
        AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        openTomorrowsFirstEvent(host, tomorrow);
        host.type("reminder_notes", "Call the midwife at nine");
        host.tap("reminder_save_btn");
        // Exactly one alarm after the edit: saving the changed notes left no second alarm. Its
        // trigger time, truncated to the second the same way, is still 09:15 tomorrow.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(atMs, alarms.peekNextScheduledAlarm().getTriggerAtMs() / 1000 * 1000);

        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        int eventId = fire(host, alarms, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        Notification n = shadowOf(nm).getNotification(eventId);
        assertNotNull(n);
        // The title is the reminder time followed by "Notes", and the text is the edited notes.
        assertEquals("09:15 Notes", shadowOf(n).getContentTitle().toString());
        assertEquals("Call the midwife at nine", shadowOf(n).getContentText().toString());
        nm.cancelAll();

        host.boot();
        // boot() had cancelled every alarm, so an alarm present now was set again during the
        // restart. The services list is cleared by the restart, so its last entry was started
        // after it.
        assertTrue(host.services.get(host.services.size() - 1) instanceof RegisterAlarmsService);
        // The fired alarm carries the same event id as before the restart.
        assertEquals(eventId, fire(host, alarms, alarms.peekNextScheduledAlarm().getTriggerAtMs()));
        assertNotNull(shadowOf(nm).getNotification(eventId));

        host.boot();
        host.waitForActivity(WeekDetailsActivity.class, 8);
        host.tap("titlebar_button2");
        host.tap("tools_calendar_item");
        openTomorrowsFirstEvent(host, tomorrow);
        host.tap("twobnt_titlebar_image");
        host.button("Yes");
        assertTrue(host.front() instanceof CalendarActivity);
        // Zero scheduled alarms after the delete: any alarm the second restart set for this
        // reminder is gone.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
