/*
 * Tests saving a born baby's details and offers its steps as static helpers that
 * BornBabyScreensTest reuses. toAddBabyDetails reaches the add-baby form by logging in, choosing a
 * girl and calculating a due date from a last period 37 weeks back. fillForm enters a girl born
 * three days earlier, and ok waits for a dialog text before pressing OK. The test makes two
 * validation errors, saves, then checks the stored baby, its vaccinations and the alarms set.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.quadalia.mediclinic.Activities.CongratsActivity;
import com.quadalia.mediclinic.AppHost;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.Journeys;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;

import org.junit.Test;

import java.util.Calendar;

/** A born baby's details, from the app's "have you given birth?" question. */
public class AddBabyDetailsSaveTest extends AppTestCase {
    /** Logs in, enters a last period 37 weeks ago and answers "yes" to the given-birth question. */
    static void toAddBabyDetails(AppHost host) {
        Journeys.loginFresh(host);
        host.tap("button_girl");
        host.tap("button_next");
        host.tap("btn_calculate_due_date");
        host.tap("rl3");
        host.tap("btn_month");
        Calendar lmp = Calendar.getInstance();
        // -37 * 7 moves the date back 259 days.
        lmp.add(Calendar.DAY_OF_MONTH, -37 * 7);
        // Calendar.MONTH counts from 0, so 1 is added: a date in March (2) is passed as 3.
        host.date(lmp.get(Calendar.YEAR), lmp.get(Calendar.MONTH) + 1, lmp.get(Calendar.DAY_OF_MONTH));
        host.tap("btn_calculate");
        host.waitForActivity(CongratsActivity.class, 5);
        host.tap("button_yes");
        host.waitForActivity(AddBabyDetailsActivity.class, 5);
    }

    /** Fills the form for a girl born three days ago, leaving the eye colour unset. */
    static void fillForm(AppHost host, String name) {
        host.tap("button_female");
        host.type("tv_baby_name_disp", name);
        host.tap("btn_birth_date_disp");
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DAY_OF_MONTH, -3);
        host.date(born.get(Calendar.YEAR), born.get(Calendar.MONTH) + 1, born.get(Calendar.DAY_OF_MONTH));
        // A time dialog may follow the date; it is answered with 8:30 only if one is open after
        // the wait.
        host.waitFor(1.1);
        if (host.dialog() != null) host.time(8, 30);
        host.type("tv_born_weight_disp", "3.25");
        host.type("tv_born_length_disp", "50.5");
        // Only hair colour is picked; eye colour is left to the caller, so a save right after this
        // reports it missing.
        host.pick("spinner_hair_color_disp", 1);
    }

    /** Presses OK on the open dialog once the text appears (the app's own threads may take a moment). */
    public static void ok(AppHost host, String message) {
        // Polls at most 100 times, 0.1 apart, stopping as soon as the text appears; if it never
        // does, the assertion fails with the whole screen as its message.
        for (int i = 0; i < 100 && !host.text().contains(message); i++) host.waitFor(0.1);
        assertTrue(host.screen(), host.text().contains(message));
        host.button("OK");
    }

    @Test
    public void savesBornBabyWithVaccinationScheduleAndAlarms() {
        toAddBabyDetails(host);
        fillForm(host, "Mia");
        // Harmless mistakes: no eye colour; "." as the weight.
        host.tap("btn_saveexit");
        ok(host, "Please select your baby's eye-colour");
        host.pick("spinner_eye_color_disp", 2);
        // A lone "." is rejected as a weight; 3.25 is typed again before the save that succeeds.
        host.type("tv_born_weight_disp", ".");
        host.tap("btn_saveexit");
        ok(host, "Please enter your baby's valid weight.");
        host.type("tv_born_weight_disp", "3.25");

        host.tap("btn_saveexit");
        // Two dialogs follow in order, the schedule notice and then the saved notice, each closed
        // with OK.
        ok(host, "A vaccination schedule will be created for your baby.");
        ok(host, "Your details have been saved.");
        assertTrue(host.waitForActivity(CongratsActivity.class, 5) instanceof CongratsActivity);

        // The new baby's local id is read from MEDICLINIC_PREF (mode 0 is MODE_PRIVATE); -1 comes
        // back if it was never stored.
        long babyId = host.app.getSharedPreferences("MEDICLINIC_PREF", 0).getLong("BABY_LOCAL_ID_KEY", -1);
        AppDBManager db = AppDBManager.getInstance();
        // The database is opened before the reads below.
        db.openDatabase();
        BabyDetail baby = db.getBabyDetailByLocalId(babyId);
        assertEquals("Mia", baby.babyName);
        assertEquals("Female", baby.gender);
        assertEquals(3.25, baby.weight, 0.001);
        assertEquals(50.5, baby.length, 0.001);
        assertTrue(baby.isBabyBorn);
        assertTrue(baby.eyeColor.length() > 0 && baby.hairColor.length() > 0);
        int vaccinations = db.getVaccinationByBabyId(babyId).size();
        assertTrue(vaccinations > 0);
        AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        // Robolectric's shadow lists the alarms the app set; at least one must exist once the
        // schedule was created.
        assertTrue(shadowOf(am).getScheduledAlarms().size() > 0);
    }
}
