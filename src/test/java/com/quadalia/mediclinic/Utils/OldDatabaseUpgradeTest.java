/*
 * Checks the start-up migration from an old database. The test writes a version-2 SQLite file by
 * hand, with one parent, baby, milestone, vaccination, BMI entry and calendar event, before the
 * app ever launches. It then starts the app and waits for the disclaimer, by which time the
 * upgrade has run. It reads the new tables directly and checks that each row moved over, that
 * links between rows survived, and that each row got one SyncQueue entry of its type. Last, it
 * checks that the old tables can be dropped.
 */
package com.quadalia.mediclinic.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quadalia.mediclinic.Activities.Mediclinic.DisclaimerActivity;
import com.quadalia.mediclinic.AppHost;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.Utils.Models.Vaccination;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Starting over an old-version database moves its rows into the new tables and queues them for upload. */
@RunWith(RobolectricTestRunner.class)
public class OldDatabaseUpgradeTest {
    /**
     * Returns the first column of the first row as a long, closing the cursor either way; on an
     * empty result moveToFirst is false and getLong throws.
     */
    private static long one(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void oldDatabaseIsUpgradedOnStart() {
        AppHost host = new AppHost(null);
        File path = host.app.getDatabasePath("MediclinicDatabase");
        // The databases folder may not exist yet in a fresh sandbox, and the file must be in place
        // before the app first opens it.
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE ParentDetailsTable (Local_ID INTEGER, Parent_ID INTEGER, Name TEXT, SurName TEXT, Email_ID TEXT,"
                + " DOB INTEGER, Gender TEXT, Country_ID TEXT, Country_Name TEXT, Region_ID TEXT, Region_Name TEXT, PrefMediclinic TEXT,"
                + " CellNumber TEXT, IDNumber TEXT, ReceivePromotions INTEGER, Promotions_SMS INTEGER, Promotions_EMAIL INTEGER, Sync_flag INTEGER)");
        old.execSQL("INSERT INTO ParentDetailsTable VALUES (5, 0, 'Mia', 'Old', 'mia@example.org', 631152000000, '102', '1', 'South Africa',"
                + " '2', 'Gauteng', 'Central', '0821234567', '', 1, 0, 1, 0)");
        old.execSQL("CREATE TABLE Baby_Table (Baby_Local_Id INTEGER, Name TEXT, Age INTEGER, Gender INTEGER, DOB INTEGER, Born_Weight REAL,"
                + " Born_Height REAL, Hair_Colour TEXT, Eye_Colour TEXT, Is_baby_born INTEGER, Photo_Id TEXT, Baby_Id INTEGER,"
                + " QUE_FLAG_CHILD_ADD INTEGER, QUE_FLAG_CHILD_UPDATE INTEGER)");
        old.execSQL("INSERT INTO Baby_Table VALUES (3, 'Noah', 1, 101, 1700000000000, 3.2, 50, '0', '0', 1, NULL, 0, 0, 0)");
        old.execSQL("CREATE TABLE MilestoneDetailsTable (Milestone_ID INTEGER, Milestone_Title TEXT, Milestone_Description TEXT,"
                + " Milestone_Date TEXT, Milestone_Notes TEXT, Milestone_Month INTEGER, Baby_Local_Id INTEGER)");
        old.execSQL("INSERT INTO MilestoneDetailsTable VALUES (4, 'First step', 'd', '01.02.2024', 'n', 3, 3)");
        old.execSQL("CREATE TABLE Milestone_Photos_Table (Milestone_ID INTEGER, Photo_Id INTEGER, Path TEXT)");
        old.execSQL("CREATE TABLE VaaccinationDetailsTable (Vaccination_ID INTEGER, Vaccination_Title TEXT, Vaccination_Notes TEXT,"
                + " Vaccination_Reminder_Date INTEGER, Vaccination_Completion_Date INTEGER, Vaccination_Status INTEGER, Event_ID INTEGER, Baby_Local_Id INTEGER)");
        old.execSQL("INSERT INTO VaaccinationDetailsTable VALUES (7, 'BCG', 'note', 1700086400000, 0, 0, 40, 3)");
        old.execSQL("CREATE TABLE BmiTable (id INTEGER, date TEXT, week TEXT, weight TEXT)");
        old.execSQL("INSERT INTO BmiTable VALUES (9, '2024-01-05', '12', '64.5')");
        old.execSQL("CREATE TABLE CalendarEvent (id INTEGER, name TEXT, start INTEGER, \"end\" INTEGER, message TEXT, reminder INTEGER,"
                + " date INTEGER, month INTEGER, year INTEGER, event_type INTEGER, playAgain INTEGER)");
        old.execSQL("INSERT INTO CalendarEvent VALUES (40, 'Notes', 1700086400000, 1700086400000, 'BCG due', 0, 16, 10, 2023, 118, 0)");
        old.execSQL("CREATE TABLE Photos (id INTEGER)");
        // An earlier release already had the sync queue.
        old.execSQL("CREATE TABLE SyncQueue (Id INTEGER PRIMARY KEY, action TEXT, local_id REAL, object_id REAL, retry_count INTEGER,"
                + " type INTEGER, date_added STRING, wait_until STRING)");
        // Version 2 marks the file as an old schema when the app opens it at launch.
        old.setVersion(2);
        old.close();

        // The upgrade runs during start, so once the disclaimer is up the new tables can be read.
        host.launch();
        host.waitForActivity(DisclaimerActivity.class, 10);

        SQLiteDatabase db = AppDBManager.getInstance().getWritableDatabase();
        assertEquals(1, one(db, "SELECT count(*) FROM PARENT"));
        long parentLocalId = one(db, "SELECT LocalId FROM PARENT");
        // The session's local parent id must be the LocalId the migrated parent got.
        assertEquals(parentLocalId, AppSession.getInstance().localParentId);
        assertEquals(1, one(db, "SELECT count(*) FROM BABYDETAIL WHERE LocalId = 3 AND Has_Photo = 0"));
        long vaccination = one(db, "SELECT LocalId FROM VACCINATION");
        long bmi = one(db, "SELECT LocalId FROM BMIDATA");
        long event = one(db, "SELECT LocalId FROM CALENDAR_EVENT WHERE Event_Type = 118");
        Vaccination v = AppDBManager.getInstance().getVaccinationByLocalId(vaccination);
        assertEquals(event, v.localCalendarEventId);
        // Each migrated row is queued once under its type: 2 for the baby, 5 the milestone, 6 the
        // vaccination, 3 the BMI entry and 4 the event.
        assertEquals(1, one(db, "SELECT count(*) FROM SyncQueue WHERE type = 2 AND local_id = 3"));
        assertEquals(1, one(db, "SELECT count(*) FROM SyncQueue WHERE type = 5 AND local_id = 4"));
        assertEquals(1, one(db, "SELECT count(*) FROM SyncQueue WHERE type = 6 AND local_id = " + vaccination));
        assertEquals(1, one(db, "SELECT count(*) FROM SyncQueue WHERE type = 3 AND local_id = " + bmi));
        // The event has never been on the server, so its queue row carries no positive object id.
        assertEquals(1, one(db, "SELECT count(*) FROM SyncQueue WHERE type = 4 AND local_id = " + event + " AND object_id <= 0"));
        // The upgrade also made the download queue the photo sync fills.
        assertTrue(one(db, "SELECT count(*) FROM sqlite_master WHERE name = 'DownloadQueue'") == 1);
        // The start also records this version code in preferences.
        assertEquals(1225044113, PreferenceManager.LoadIntPreferences((android.content.Context) host.app, "VERSION_CODE_KEY"));
        // Dropping the old tables is a separate call; only after it does isOldDatabase report
        // false.
        AppDBManager.getInstance().deleteAllOldTables();
        assertFalse(AppDBManager.getInstance().isOldDatabase());
    }
}
