/*
 * Exercises a born baby's profile screens, reached after toManageProfiles records a baby named Mia
 * and goes from the congratulation and week screens into Manage profiles. The vaccination test
 * counts and reads scheduled alarms through the AlarmManager shadow. Completing a vaccination must
 * remove one alarm. A pending vaccination must get a reminder at the picked date and 9:15, and
 * completing it later removes that reminder. The profile test edits the baby, checks that adding a
 * new baby empties the contraction timer table, renames the unborn baby and deletes the earlier
 * one. row and toManageProfiles are public static so other tests can reuse them.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.ContractionTimerData;
import com.quadalia.mediclinic.Journeys;

import com.quadalia.mediclinic.Activities.CongratsActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.ManageProfilesListActivity;
import com.quadalia.mediclinic.Activities.WeekDetails.WeekDetailsActivity;
import com.quadalia.mediclinic.AppHost;
import com.quadalia.mediclinic.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** A born baby's profile screens, reached from home through Settings and Manage profiles. */
public class BornBabyScreensTest extends AppTestCase {
    /** Records a born baby "Mia" and opens Manage profiles from home. */
    public static void toManageProfiles(AppHost host) {
        // AddBabyDetailsSaveTest's helpers reach and fill the form. The two ok calls follow in the
        // order the save shows its messages.
        AddBabyDetailsSaveTest.toAddBabyDetails(host);
        AddBabyDetailsSaveTest.fillForm(host, "Mia");
        host.pick("spinner_eye_color_disp", 2);
        host.tap("btn_saveexit");
        AddBabyDetailsSaveTest.ok(host, "A vaccination schedule will be created for your baby.");
        AddBabyDetailsSaveTest.ok(host, "Your details have been saved.");
        // Both waits come first, so the title bar tapped next belongs to WeekDetailsActivity.
        host.waitForActivity(CongratsActivity.class, 5);
        host.waitForActivity(WeekDetailsActivity.class, 8);
        host.tap("titlebar_button3");
        host.tap("button_manageProfile");
    }

    /** Taps row i of the Manage profiles list. */
    public static void row(AppHost host, int i) {
        // In the tests shown, row 0 is the parent, row 1 the born baby, and an unborn baby added
        // later becomes row 2.
        host.pick("profilelist_listView", i);
    }

    @Test
    public void vaccinationMarkedCompletedWithDateNotesAndReminderCancelled() {
        toManageProfiles(host);
        row(host, 1);
        host.tap("your_baby_button_VACCINATIONS");
        AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        // The alarm count is taken before any change, so the later check can expect exactly one
        // fewer.
        int alarms = shadowOf(am).getScheduledAlarms().size();
        host.pick("listviewvaccinations", 1);
        assertTrue(host.front() instanceof VaccinationDetailsActivity);

        host.tap("vacc_check_button");
        host.tap("vacc_button_date");
        // given is yesterday, a past date, which a completed vaccination accepts.
        Calendar given = Calendar.getInstance();
        given.add(Calendar.DAY_OF_MONTH, -1);
        // host.date takes a one-based month, hence MONTH + 1 from Calendar's zero-based field.
        host.date(given.get(Calendar.YEAR), given.get(Calendar.MONTH) + 1, given.get(Calendar.DAY_OF_MONTH));
        host.waitFor(1.1);
        // The time dialog is answered with 9:15 only if one opened after the date was picked.
        if (host.dialog() != null) host.time(9, 15);
        // Harmless mistake: no notes.
        host.type("vacc_notes", "");
        // The save with empty notes must show the blank-notes error and stay on the form. Only the
        // second save, with text, returns to VaccinationsActivity.
        host.tap("vacc_save_btn");
        AddBabyDetailsSaveTest.ok(host, host.app.getString(R.string.error_blank_notes));
        host.type("vacc_notes", "Given at the clinic");
        host.tap("vacc_save_btn");
        assertTrue(host.front() instanceof VaccinationsActivity);
        assertTrue(host.text(), host.text().contains("Completed on "
                + new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(given.getTime())));
        // The completed vaccination's own reminder is cancelled and no new one is set.
        assertEquals(alarms - 1, shadowOf(am).getScheduledAlarms().size());

        // Opened again it is still completed, so saving its past date is accepted.
        host.pick("listviewvaccinations", 1);
        // Saving the reopened, still completed entry with no edits must go straight back to the
        // list.
        host.tap("vacc_save_btn");
        assertTrue(host.screen(), host.front() instanceof VaccinationsActivity);

        // A pending vaccination's reminder rings at the picked time.
        host.pick("listviewvaccinations", 2);
        host.tap("vacc_button_date");
        Calendar due = Calendar.getInstance();
        // due is two days ahead, so its reminder lies in the future.
        due.add(Calendar.DAY_OF_MONTH, 2);
        host.date(due.get(Calendar.YEAR), due.get(Calendar.MONTH) + 1, due.get(Calendar.DAY_OF_MONTH));
        host.waitFor(1.1);
        if (host.dialog() != null) host.time(9, 15);
        host.type("vacc_notes", "Second dose");
        host.tap("vacc_save_btn");
        // The expected trigger is due at 9:15. Its seconds and milliseconds come from getInstance,
        // so both sides are divided by 60000 to compare whole minutes.
        due.set(Calendar.HOUR_OF_DAY, 9);
        due.set(Calendar.MINUTE, 15);
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // The reminder is found by its EVENT_MESSAGE_KEY extra equal to the notes text. If
            // several match, the last one is kept.
            if ("Second dose".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("EVENT_MESSAGE_KEY"))) reminder = a;
        }
        assertEquals(due.getTimeInMillis() / 60000, reminder.getTriggerAtMs() / 60000);

        // Marked completed afterwards, its reminder goes.
        host.pick("listviewvaccinations", 2);
        host.tap("vacc_check_button");
        host.tap("vacc_button_date");
        host.date(given.get(Calendar.YEAR), given.get(Calendar.MONTH) + 1, given.get(Calendar.DAY_OF_MONTH));
        host.waitFor(1.1);
        if (host.dialog() != null) host.time(9, 15);
        host.tap("vacc_save_btn");
        assertTrue(host.screen(), host.front() instanceof VaccinationsActivity);
        // Once the entry is completed, no scheduled alarm may still carry the Second dose message.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            assertFalse("Second dose".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("EVENT_MESSAGE_KEY")));
        }
    }

    @Test
    public void babyProfilesViewEditAddDeleteAndUnbornEdit() {
        toManageProfiles(host);
        row(host, 1);
        // The length and weight of the baby recorded by toManageProfiles are read back with their
        // cm and kg units.
        assertEquals("50.5 cm", host.text("value_your_baby_length"));
        assertEquals("3.25 kg", host.text("value_your_baby_Weight"));
        host.tap("your_baby_button_EDIT");
        assertTrue(host.front() instanceof AddBabyDetailsActivity);
        host.type("tv_baby_name_disp", "Mia Rose");
        host.tap("btn_save");
        AddBabyDetailsSaveTest.ok(host, "Your details have been saved.");
        assertTrue(host.front() instanceof YourBabyActivity);
        // The renamed baby shows on YourBabyActivity after the save.
        assertEquals("Mia Rose", host.text("tv_baby_name"));
        // Saved again unchanged, the form still moves on.
        host.tap("your_baby_button_EDIT");
        host.tap("btn_save");
        assertTrue(host.front() instanceof YourBabyActivity);
        // An edit made before a look at the photo picker is still saved.
        host.tap("your_baby_button_EDIT");
        host.type("tv_baby_name_disp", "Mia Grace");
        host.tap("babyphoto_relativelayout");
        host.back();
        host.tap("btn_save");
        AddBabyDetailsSaveTest.ok(host, "Your details have been saved.");
        assertEquals("Mia Grace", host.text("tv_baby_name"));

        // Add a new baby: the contraction timer data of the last pregnancy is cleared.
        AppDBManager db = AppDBManager.getInstance();
        // The database is opened before this direct insert, and again after a baby is added before
        // the table is read back.
        db.openDatabase();
        // One contraction row is inserted directly, so the clearing on Add a baby has something to
        // remove.
        ContractionTimerData c = new ContractionTimerData("10:00:00", "10:01:00", "00:01:00", "00h 00m 00s");
        db.addTime(c);
        assertEquals(1, db.getAllTimes().size());
        host.back();
        assertTrue(host.front() instanceof ManageProfilesListActivity);
        host.tap("button_addnewbaby");
        // Confirming with Add a baby leads to BabyGenderActivity, and by then the contraction
        // table must be empty.
        host.button("Add a baby");
        assertTrue(host.front() instanceof BabyGenderActivity);
        db.openDatabase();
        assertEquals(0, db.getAllTimes().size());
        // Choosing a boy returns home and puts an unborn baby on the list as a new row.
        Journeys.toHome(host, "button_boy");
        host.tap("titlebar_button3");
        host.tap("button_manageProfile");

        // The unborn baby (last row): rename it.
        row(host, 2);
        host.tap("your_baby_button_EDIT_unborn");
        assertTrue(host.front() instanceof YourBabyUnbornEdit);
        host.type("et_baby_name_disp", "Leo");
        host.tap("btn_unborn_save");
        AddBabyDetailsSaveTest.ok(host, "Your details have been saved.");
        assertTrue(host.front() instanceof YourBabyActivity);
        assertEquals("Leo", host.text("tv_baby_name"));

        // The previous baby can be deleted.
        host.back();
        row(host, 1);
        host.tap("your_baby_button_DELETE");
        host.button("Yes");
        // After the deletion only one baby record remains in the database.
        assertEquals(1, db.getAllBabyDetail().size());
    }
}
