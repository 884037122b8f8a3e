/*
 * Keeps the app's local SQLite store behind one shared SQLiteOpenHelper. It creates the
 * contraction-timer and contact tables, plus the phase 2 record and queue tables defined by the
 * DatabaseTables classes, and offers insert, update, query and delete methods over them. Callers
 * get the single instance from getInstance or getApplicationDBManager. Many methods work on the
 * cached database field, which openDatabase fills, while others ask the helper for a handle
 * directly. Most records carry both a LocalId and a Server_ID: local changes are queued in
 * SyncQueue, and once the server assigns ids the update...References methods copy them into linked
 * rows.
 */
package com.quadalia.mediclinic.DataStore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.DatabaseTables.BabyDetailTable;
import com.quadalia.mediclinic.DataStore.DatabaseTables.BmiDataTable;
import com.quadalia.mediclinic.DataStore.DatabaseTables.CalendarEventTable;
import com.quadalia.mediclinic.DataStore.DatabaseTables.CountryTable;
import com.quadalia.mediclinic.DataStore.DatabaseTables.DownloadQueueTable;
import com.quadalia.mediclinic.DataStore.DatabaseTables.HospitalTable;
import com.quadalia.mediclinic.DataStore.DatabaseTables.MilestoneTable;
import com.quadalia.mediclinic.DataStore.DatabaseTables.ParentTable;
import com.quadalia.mediclinic.DataStore.DatabaseTables.PhotoTable;
import com.quadalia.mediclinic.DataStore.DatabaseTables.RegionTable;
import com.quadalia.mediclinic.DataStore.DatabaseTables.SyncQueueTable;
import com.quadalia.mediclinic.DataStore.DatabaseTables.VaccinationTable;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.LogMediclinic;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.Utils.Models.BmiData;
import com.quadalia.mediclinic.Utils.Models.CalendarEvent;
import com.quadalia.mediclinic.Utils.Models.Country;
import com.quadalia.mediclinic.Utils.Models.DownloadQueue;
import com.quadalia.mediclinic.Utils.Models.Hospital;
import com.quadalia.mediclinic.Utils.Models.Milestone;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.Utils.Models.Region;
import com.quadalia.mediclinic.Utils.Models.SyncQueue;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.Utils.Models.Vaccination;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.quadalia.mediclinic.beans.AllMilestonesDetails;
import com.quadalia.mediclinic.beans.CountryBean;
import com.quadalia.mediclinic.beans.HospitalBean;
import com.quadalia.mediclinic.beans.ParentDetails;
import com.quadalia.mediclinic.beans.RegionBean;
import com.quadalia.mediclinic.beans.VaccinationBeanForFutureAlarms;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/***
 Contains helper methods for SQLite / DB operations.
 ***/

@SuppressWarnings("ALL")
public class AppDBManager extends SQLiteOpenHelper {

    //Shared writable database handle
    private SQLiteDatabase database;

    /**
     * The one shared helper, created lazily by getInstance or getApplicationDBManager.
     * openDatabase reads this field rather than this, so one of those factories must have run
     * before any handle is opened.
     */
    private static AppDBManager mApplicationDb;
    /**
     * Name of the SQLite file the helper opens or creates.
     */
    private static final String DATABASE_NAME = "MediclinicDatabase";

    private static final String NAME = "name";

    // table and colums for Contraction Timer Table
    private static final String TABLE_CONTRACTION_TIMER = "ContractionTimer";
    /**
     * Columns of the ContractionTimer table, in the order onCreate declares them. getAllTimes
     * reads rows by position 0 to 5, so this order and that reader must change together.
     */
    private static final String KEY_ID = "id";
    private static final String START = "start";
    private static final String END = "end";
    private static final String DURATION = "duration";
    private static final String FREQUENCY = "frequency";
    private static final String STARTTIMESTAMP = "starttimestamp";


    // tables and colums for contacts
    private static final String TABLE_CONTACT_DETAILS_SMS = "Contact_Details_number";
    /**
     * Column holding the phone number in the SMS contact table. The email table below uses the
     * same id and name columns with an email column instead.
     */
    private static final String CONTACTTABLE_SMS = "sms";

    private static final String TABLE_CONTACT_DETAILS_EMAIL = "Contact_Details_email";
    private static final String CONTACTTABLE_EMAIL = "email";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs the next time
     * the database is opened. onUpgrade only reruns the phase 2 table creation.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Tag for the debug log lines written in onCreate.
     */
    private String logTag = AppDBManager.class.getSimpleName();

    /**
     * Private, so all callers share the singleton from the static factories. The helper opens the
     * file DATABASE_NAME through this context.
     */
    private AppDBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the helper from the given context on the first call only, and later calls ignore
     * their argument. Unlike getInstance it is not synchronized.
     */
    public static AppDBManager getApplicationDBManager(Context context) {
        if (mApplicationDb == null) {
            mApplicationDb = new AppDBManager(context);
        }
        return mApplicationDb;
    }


    /**
     * Synchronized lazy creation using the application context from ApplicationClass, so it can be
     * called where no Context is at hand.
     */
    public static synchronized AppDBManager getInstance() {
        if (mApplicationDb == null) {
            mApplicationDb = new AppDBManager(ApplicationClass.getAppContext());
        }
        return mApplicationDb;
    }

    /**
     * Most methods call this first. It reopens the shared handle if it was closed. It also
     * enables write-ahead logging each time a handle is obtained. It goes through mApplicationDb,
     * so the singleton must exist before it runs.
     */
    public void openDatabase() throws SQLException {

        // The first request for a writable handle creates or upgrades the file through onCreate or
        // onUpgrade when needed.
        if (database == null) {
            database = mApplicationDb.getWritableDatabase();
            assert database != null;
            // Write-ahead logging lets reads go on alongside a write instead of waiting for it to
            // finish.
            database.enableWriteAheadLogging();
        } else if (!database.isOpen()) {
            database = mApplicationDb.getWritableDatabase();
            assert database != null;
            database.enableWriteAheadLogging();
        }
    }

    /**
     * Uses the cached handle, so openDatabase must have run. Non-exclusive mode lets readers
     * continue under write-ahead logging. Each call must be matched by endTransaction, and without
     * setTransactionSuccessful in between, endTransaction rolls the work back.
     */
    public void startTransaction() {
        database.beginTransactionNonExclusive();
    }

    /**
     * Only marks the transaction on the cached handle for commit. The commit itself happens in
     * endTransaction.
     */
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    /**
     * Ends the transaction begun by startTransaction. It commits if setTransactionSuccessful was
     * called and rolls back otherwise.
     */
    public void endTransaction() {
        database.endTransaction();
    }


    /**
     * Runs once, when the database file does not yet exist. The three older tables are created
     * first, then the phase 2 tables. An SQLException at any step is printed and skips every later
     * step, leaving only the tables created before it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // This column order fixes the positions getAllTimes reads: id 0, start 1, end 2,
            // duration 3, frequency 4, starttimestamp 5. The timestamp is TEXT and holds a decimal
            // millisecond count.
            String CREATE_TIMER_TABLE = "CREATE TABLE " + TABLE_CONTRACTION_TIMER + "(" + KEY_ID + " INTEGER PRIMARY KEY, " + START + " TEXT, " + END + " TEXT, " + DURATION + " TEXT, " + FREQUENCY + " TEXT, " + STARTTIMESTAMP + " TEXT)";
            db.execSQL(CREATE_TIMER_TABLE);

            Log.d(logTag, "Create Table Query start " + TABLE_CONTACT_DETAILS_SMS);
            // Both contact tables share the layout id, name, value. getAllDataSMS and
            // getAllDataEmail read the value at position 2.
            String CREATE_CONTACT_DETAILS_TABLE_SMS = "CREATE TABLE " + TABLE_CONTACT_DETAILS_SMS + "(" + KEY_ID + " INTEGER PRIMARY KEY, " + NAME + " TEXT, " + CONTACTTABLE_SMS + " TEXT) ";
            db.execSQL(CREATE_CONTACT_DETAILS_TABLE_SMS);

            Log.d(logTag, "Create Table Query start " + TABLE_CONTACT_DETAILS_EMAIL);
            String CREATE_CONTACT_DETAILS_TABLE_EMAIL = "CREATE TABLE " + TABLE_CONTACT_DETAILS_EMAIL + "(" + KEY_ID + " INTEGER PRIMARY KEY, " + NAME + " TEXT, " + CONTACTTABLE_EMAIL + " TEXT) ";
            db.execSQL(CREATE_CONTACT_DETAILS_TABLE_EMAIL);

            createPhase2Table(db);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called on every version bump, whatever oldVersion and newVersion are. It only reruns the
     * phase 2 table creation on the existing file. The timer and contact tables and their rows are
     * left as they are. Tables with the older names are handled by isOldDatabase and
     * deleteAllOldTables, which this method does not call.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            createPhase2Table(db);

        }
        catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Delegates to ParentTable, which supplies the PARENT schema and the Columns array used by the
     * queries here.
     */
    private void createParentDetailsTable(SQLiteDatabase db)
    {

        ParentTable.onCreate(db);
    }
    /**
     * Upsert keyed on PARENT_LOCAL_ID. When a row with that LocalId exists, it is updated and the
     * count of changed rows comes back, normally 1. Otherwise a new row is inserted and its row id
     * comes back, for example 5. A constraint failure is printed and gives -1, so the result means
     * different things on the two paths.
     */
    public long insertOrUpdateParentDetails(ParentDetails parentDetails) {
        long result = -1;
        ContentValues values = new ContentValues();
        values.put("Server_ID", parentDetails.getPARENT_SERVER_ID());
        values.put("Name", parentDetails.getPARENT_NAME());
        values.put("SurName", parentDetails.getPARENT_SUR_NAME());
        values.put("Email_ID", parentDetails.getPARENT_EMAIL_ID());
        values.put("DOB", parentDetails.getPARENT_DOB());
        values.put("Gender", parentDetails.getPARENT_GENDER());
        values.put("Country_ID", parentDetails.getPARENT_COUNTRY_ID());
        values.put("Country_Name", parentDetails.getPARENT_COUNTRY_NAME());
        values.put("Region_ID", parentDetails.getPARENT_REGION_ID());
        values.put("Region_Name", parentDetails.getPARENT_REGION_NAME());
        values.put("Pref_Mediclinic", parentDetails.getPARENT_PREFMEDICLINIC());
        values.put("Cell_Number", parentDetails.getPARENT_CELLULAR_NUMBER());
        values.put("ID_Number", parentDetails.getPARENT_ID_NUMBER());
        // Boolean flags go into ContentValues as booleans, which SQLite stores as 1 or 0.
        values.put("Receive_Promotions", parentDetails.isPARENT_RECEIVE_PROMOTIONS());
        values.put("Promotions_SMS", parentDetails.isPARENT_PROMOTIONS_SMS());
        values.put("Promotions_EMAIL", parentDetails.isPARENT_PROMOTIONS_EMAIL());
        values.put("Device_Language", parentDetails.PARENT_DEVICE_LANGUAGE);
        values.put("Created_At", parentDetails.PARENT_CREATED_DATE);
        values.put("Modified_At", parentDetails.PARENT_MODIFIED_DATE);
        values.put("Weight",parentDetails.PARENT_WEIGHT);
        values.put("Height",parentDetails.PARENT_HEIGHT);

        Cursor cursor = null;

        try {
            // LocalId itself is not among the values, so an update keeps the row's id and an
            // insert lets the table assign one. An id with no row, such as one for an unsaved
            // record, takes the insert path.
            String filter = "LocalId = " + parentDetails.PARENT_LOCAL_ID;
            cursor = this.getReadableDatabase().query("PARENT", ParentTable.Columns, filter, null, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close(); //must close cursor
                result = this.getReadableDatabase().update("PARENT", values, filter, null);

            } else {
                result = this.getReadableDatabase().insert("PARENT", null, values);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return result;

    }

    /**
     * Returns the first PARENT row, or null when the table is empty. There is no filter, so with
     * several rows only the first is read. It reads through the cached handle, so openDatabase
     * must have been called first.
     */
    public ParentDetails getParentDetails() {

        ParentDetails parentDetails = null;
        Cursor cursor = database.query("PARENT", ParentTable.Columns, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            parentDetails = ParentDetails.cursorToParentDetail(cursor);
        }
        cursor.close();
        return parentDetails;
    }


    /**
     * Removes the stored parent and everything recorded for them. Dependent tables are emptied
     * first, then each baby is deleted through deleteBabyDetailByLocalId, and PARENT goes last.
     * Any exception is printed and stops the remaining deletes. COUNTRY, REGION, HOSPITAL,
     * DownloadQueue and the timer and contact tables are not touched.
     */
    public void deleteParentDetail()
    {
        try {
            openDatabase();
            // The sync queue goes first, so no pending upload is left pointing at a local row that
            // is about to disappear.
            database.delete("SyncQueue",null,null);
            database.delete("BMIDATA",null,null);
            database.delete("VACCINATION",null,null);
            database.delete("MILESTONE",null,null);
            database.delete("PHOTO",null,null);
            database.delete("CALENDAR_EVENT",null,null);

            // getAllBabyDetail reads through the helper's own readable handle. The per-baby delete
            // then also clears milestones, photos and vaccinations, which are already empty here,
            // before removing the BABYDETAIL row.
            List<BabyDetail> babyDetailList = getAllBabyDetail();
            for (int i = 0; i < babyDetailList.size(); i++) {
                BabyDetail babyDetail = babyDetailList.get(i);
                deleteBabyDetailByLocalId(babyDetail.Id);
            }
            // PARENT is emptied last, after every table that refers to a parent.
            database.delete("PARENT",null,null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }


    //Tables of phase 2

    private void createPhase2Table(SQLiteDatabase db) {


        // Runs from both onCreate and onUpgrade. Each step hands the open database to the matching
        // DatabaseTables class, which holds the SQL.
        this.createParentDetailsTable(db);
        this.createBabyDetailTable(db);
        this.createCountryTable(db);
        this.createRegionTable(db);
        this.createBmiDataTable(db);
        this.createHospitalTable(db);
        this.createMilesoneTable(db);
        this.createVaccinationTable(db);
        this.createCalendarEventTable(db);
        this.createPhotoTable(db);
        this.createSyncQueueTable(db);
        this.createDownloadQueueTable(db);


    }

    /**
     * The three lists are parallel: entry i of vaccination_titles, vaccination_time and event_id
     * describes one vaccination, so the other two lists must be at least as long as the titles.
     * Each entry adds a VACCINATION row and a NEW sync queue entry. A missing baby or calendar
     * event throws a NullPointerException, which is printed and ends the loop, keeping the rows
     * already written.
     */
    public void insertVaccinationdetails(List<String> vaccination_titles, List<Long> vaccination_time, long baby_id, List<Long> event_id) {

        try {

            // Fetches the shared instance again rather than using this. Both are the same object
            // when this came from a factory.
            AppDBManager dbManager = AppDBManager.getInstance();
            BabyDetail babyDetail = dbManager.getBabyDetailByLocalId(baby_id);



            // The loop bound comes from the titles list alone.
            for (int i = 0; i < vaccination_titles.size(); i++) {

                Vaccination vaccination = new Vaccination();

                // Both the server id and the local id of the baby are copied, so the row links to
                // the baby either way.
                vaccination.babyId = babyDetail.objectId;
                vaccination.localBabyId = babyDetail.Id;

                vaccination.localCalendarEventId = (event_id.get(i));

                // The calendar event must already be stored under this local id. Its server id is
                // copied into calendarEventId.
                CalendarEvent calendarEvent = dbManager.getCalendarEventByLocalId(vaccination.localCalendarEventId);

                vaccination.calendarEventId = calendarEvent.objectId;
                // One formatted start time fills both startDate and completionDate. The
                // millisecond value comes from the caller's list at the same index.
                String startDate = Commons.formattedStringFromLong(vaccination_time.get(i), true);
                vaccination.startDate = startDate;
                vaccination.completionDate = startDate;

                Calendar now = Calendar.getInstance();

                // The creation and modification stamps are the current local time, formatted by
                // Commons.
                String dateNow = Commons.formattedStringFromLocalLong(now.getTimeInMillis());
                vaccination.createdAt = dateNow;
                vaccination.modifiedAt = dateNow;

                // The note text is built from the stored baby name and this entry's title.
                String vaccinationNotes = "It's time for " + babyDetail.babyName + " to get " + vaccination_titles.get(i) + " vaccine(s). \n\nGood luck.";

                vaccination.note = vaccinationNotes;

                // The parent ids come from the current AppSession, not from the baby row.
                vaccination.parentId = AppSession.getInstance().parentId;

                vaccination.localParentId = AppSession.getInstance().localParentId;
                vaccination.title = vaccination_titles.get(i);
                vaccination.status = 0;
                // objectId -1 marks the record as not yet on the server, so
                // insertOrUpdateSyncQueue takes its no-server-id path and inserts a NEW entry.
                // vaccination.Id is not set here, so the upsert filters on the model's default Id.
                vaccination.objectId = -1;

                // The upsert result, which is the new row id on insert, becomes the local_id of
                // the sync queue entry. This ties the queue entry to this row.
                long vaccinationId = this.insertOrUpdateVaccination(vaccination);
                this.insertOrUpdateSyncQueue(vaccinationId, vaccination.objectId, "NEW", SyncRecordType.Vaccination);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Starts new section for upgrading database

    public boolean isOldDatabase()
    {

        // Detects an install that still has the older schema by looking up the ParentDetailsTable
        // name in sqlite_master. It returns true when that table exists, and false when it does
        // not or the query fails. It uses the cached handle, so openDatabase must have been
        // called.
        Cursor c;
        boolean valueBool=false;


            try {
                c =database.rawQuery("SELECT name FROM sqlite_master WHERE name = 'ParentDetailsTable'", null);
                if (c.getCount() != 0)
                    valueBool = true; //old tables still present
                else
                    valueBool = false;
                c.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return valueBool;
    }
    /**
     * Drops the eight tables of the older schema, one statement each. DROP TABLE without IF EXISTS
     * throws when a table is missing. The exception is printed and the remaining drops are
     * skipped.
     */
    public void deleteAllOldTables()
    {
        try {
            database.execSQL("DROP TABLE 'Photos'");
            database.execSQL("DROP TABLE 'BmiTable'");
            database.execSQL("DROP TABLE 'VaaccinationDetailsTable'");
            database.execSQL("DROP TABLE 'Milestone_Photos_Table'");
            database.execSQL("DROP TABLE 'MilestoneDetailsTable'");
            database.execSQL("DROP TABLE 'CalendarEvent'");
            database.execSQL("DROP TABLE 'Baby_Table'");
            database.execSQL("DROP TABLE 'ParentDetailsTable'");
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Empties, without dropping, the phase 2 record tables from PHOTO up to PARENT. The sync and
     * download queues, COUNTRY, REGION, HOSPITAL and the timer and contact tables keep their rows.
     * Uses the cached handle.
     */
    public void deleteAllNewTables()
    {
        try{

            database.delete("PHOTO",null,null);
            database.delete("BMIDATA",null,null);
            database.delete("VACCINATION",null,null);
            database.delete("MILESTONE",null,null);
            database.delete("CALENDAR_EVENT",null,null);
            database.delete("BABYDETAIL",null,null);
            database.delete("PARENT",null,null);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when no milestone has this LocalId or the query fails. Otherwise it returns the
     * milestone's title, date, description and note, with at most one photo.
     */
    public AllMilestonesDetails getMilestoneByLocalMilestoneID(long milestone_Id) {
        AllMilestonesDetails milestonesAllDetails = null;
        Cursor cursor = null;

        try {

            // A milestone without a PHOTO row gives photo id 0 and no file name. With several
            // photos, only the first row returned is used.
            cursor = database.rawQuery("SELECT M.Title, M.Date, M.Description, M.Note, " +//0,1,2,3
                    "P.LocalId, P.File_Name FROM MILESTONE M LEFT JOIN PHOTO P " +//4,5
                    " ON P.Local_Milestone_ID = M.LocalId WHERE M.LocalId=?", new String[]{milestone_Id + ""});

            if (cursor != null && cursor.moveToFirst()) {

                String milestone_title = cursor.getString(0);
                String milestone_date = cursor.getString(1);
                String milestone_descr = cursor.getString(2);
                String milestone_notes = cursor.getString(3);
                long milestone_photo_id = cursor.getLong(4);
                String milestone_photourl = cursor.getString(5);


                milestonesAllDetails = new AllMilestonesDetails(milestone_Id, milestone_title, milestone_date, milestone_notes, milestone_descr, milestone_photo_id, milestone_photourl);
            }


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return milestonesAllDetails;
    }

    /**
     * Despite the parameter name, the lookup is on the baby's LocalId. An unknown id or a failure
     * gives an empty string rather than null.
     */
    public String getBabyNameById(long babyID) {
        Cursor cursor = null;
        String babyName = "";
        try {

            cursor = database.rawQuery("SELECT Name FROM BABYDETAIL WHERE LocalId =? ", new String[]{"" + babyID});

            if (cursor != null && cursor.moveToFirst()) {
                babyName = cursor.getString(0);
            }


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return babyName;
    }
    // getting all contraction times
    public ArrayList<ContractionTimerData> getAllTimes() {
        ArrayList<ContractionTimerData> timerList = new ArrayList<ContractionTimerData>();
        Cursor cursor = null;
        try {
            // Select All Query
            String selectQuery = "SELECT  * FROM " + TABLE_CONTRACTION_TIMER;

            // Unfiltered read of the timer table through the cached handle, so openDatabase must
            // have run.
            cursor = database.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String start = cursor.getString(1);
                    String end = cursor.getString(2);
                    String duration = cursor.getString(3);
                    String freq = cursor.getString(4);
                    String timestamp = cursor.getString(5);
                    ContractionTimerData timerData = new ContractionTimerData(id, start, end, duration, freq);
                    // Long.parseLong rejects an empty or null string, which also ends the read
                    // through the catch.
                    timerData.mTimestamp = Long.parseLong(timestamp);
                    timerList.add(timerData);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return timerList;
    }

    //adding a new contraction to the database
    public int addTime(ContractionTimerData time) {
        long rowId = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(START, time.startTime);
            values.put(END, time.endTime);
            values.put(DURATION, time.duration);
            values.put(FREQUENCY, time.frequency);
            values.put(STARTTIMESTAMP, "" + time.mTimestamp);

            // Inserting Row
            rowId = database.insert(TABLE_CONTRACTION_TIMER, null, values);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) rowId;
    }

    //deleting a contraction from the database
    public void deleteTime(int id) {
        try {
            database.delete(TABLE_CONTRACTION_TIMER, KEY_ID + " = ?", new String[]{
                    String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //deleting all the contractions in the table
    public void clearAllTime() {
        try {
            database.delete(TABLE_CONTRACTION_TIMER, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* DELETE ALL TABLE DATA
		 * */

    public void deleteAllTablesData() {
        try {
            database.delete(TABLE_CONTACT_DETAILS_EMAIL, null, null);
            database.delete(TABLE_CONTACT_DETAILS_SMS, null, null);
            database.delete(TABLE_CONTRACTION_TIMER, null, null);
            database.delete("SyncQueue", null, null);
            database.delete("CALENDAR_EVENT", null, null);
            database.delete("PHOTO", null, null);
            database.delete("BMIDATA", null, null);
            database.delete("MILESTONE", null, null);
            database.delete("VACCINATION", null, null);
            database.delete("BABYDETAIL", null, null);
            database.delete("PARENT", null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //adding a contact to the SMS or email table depending on its flag
    private int addContact(ContactDetailsData contact) {
        long rowId = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(NAME, contact.name); // Contact Name
            // The flag picks both the value column and the target table.
            if (contact.flag == 1) {
                // number flag
                values.put(CONTACTTABLE_SMS, contact.phn_number);
                rowId = database.insert(TABLE_CONTACT_DETAILS_SMS, null, values);
            } else if (contact.flag == 2) {
                // email flag
                values.put(CONTACTTABLE_EMAIL, contact.email_address);
                rowId = database.insert(TABLE_CONTACT_DETAILS_EMAIL, null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) rowId;
    }


    // getting all contacts from SMS table
    public ArrayList<ContactDetailsData> getAllDataSMS() {
        ArrayList<ContactDetailsData> contactList = new ArrayList<ContactDetailsData>();
        Cursor cursor = null;
        try {

            // Select All Query
            cursor = database.rawQuery("SELECT * FROM " + TABLE_CONTACT_DETAILS_SMS, null);

            // looping through all rows and adding to list
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);

                    ContactDetailsData contact = new ContactDetailsData(id, name, number, null, 1);//flag=1 for number
                    contactList.add(contact);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return contactList;
    }

    // getting all contacts from EMAIL table
    public ArrayList<ContactDetailsData> getAllDataEmail() {
        ArrayList<ContactDetailsData> contactList = new ArrayList<ContactDetailsData>();
        Cursor cursor = null;
        try {
            // Select All Query
            cursor = database.rawQuery("SELECT * FROM " + TABLE_CONTACT_DETAILS_EMAIL, null);

            // looping through all rows and adding to list
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String name = cursor.getString(1);
                    String email = cursor.getString(2);
                    ContactDetailsData contact = new ContactDetailsData(id, name, null, email, 2);//flag=2 for "email"
                    contactList.add(contact);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return contactList;
    }

    //Deleting all the phone numbers from table Contact_Details_number
    public void deleteAllDataSMS(){
        try {
            int deletedRecordCount;
            deletedRecordCount = database.delete(TABLE_CONTACT_DETAILS_SMS, null, null);
            LogMediclinic.printlogDebug("db.delete(TABLE_CONTACT_DETAILS_SMS, null, null)",""+deletedRecordCount);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    //Deleting all the emails from table Contact_Details_email
    public void deleteAllDataEmail()  {
        try {
            database.delete(TABLE_CONTACT_DETAILS_EMAIL, null, null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    //inserting all SMS contacts to TABLE_CONTACT_DETAILS_SMS & EMAIL contacts to TABLE_CONTACT_DETAILS_EMAIL
    public void insertAllContactList(ArrayList<ContactDetailsData> mList){
        try {

            // The size is read once, before the loop.
            final int maxitems = mList.size();
            for (int j = 0; j < maxitems; j++) {
                addContact(mList.get(j));
            }

        }
        catch (Exception e){
            e.printStackTrace();
            LogMediclinic.printlogDebug("insertAllContactList  e.printStackTrace()",e.getMessage());
        }
    }

    /**
     * Despite its name, returns the newest Modified_At in the table plus one second, formatted
     * with AppConfiguration.PreferredRecordDateFormat. A stored maximum ending 10:15:59 comes back
     * ending 10:16:00. It returns null when there are no rows, the value is null or it cannot be
     * parsed. Query errors are not caught and reach the caller.
     */
    public String getOldestLastModifiedForEntity(long parentId, String entityToSync, String parentColName)
    {
        // Any casing of calendarevent maps to the CALENDAR_EVENT table and forces its Parent_ID
        // column, replacing whatever column the caller passed.
        if(entityToSync.equalsIgnoreCase("calendarevent")) {
            entityToSync = "CALENDAR_EVENT";
            parentColName = "Parent_ID";
        }
        // The table name is placed into the SQL as given, so entityToSync must be an exact table
        // name. MAX on text compares strings, which orders times only when every row uses the same
        // zero-padded format.
        String query = String.format("select max(Modified_At) from %s", entityToSync);
        // With parentId -1 or an empty column name, the whole table is searched.
        if(parentId != -1 && parentColName.length() > 0)
            query = "SELECT MAX(Modified_At) FROM " + entityToSync + " WHERE " + parentColName + " = " + parentId;
        String lastModified = null;
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery(query, null);
            if(cursor.moveToFirst()) {

                // An aggregate with no GROUP BY always returns one row, so on an empty table the
                // value is NULL and lastModified stays null.
                lastModified = cursor.getString(0);
            }
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // SimpleDateFormat parses and formats in the device time zone, so the round trip keeps the
        // same wall-clock text apart from the added second.
        SimpleDateFormat dateFormat = new SimpleDateFormat(AppConfiguration.PreferredRecordDateFormat);
        if(lastModified != null)
        {
            try {
                // A value in another format throws here, and the catch turns the result into null.
                Date lastModifiedDate = dateFormat.parse(lastModified);
                Calendar c = Calendar.getInstance();
                c.setTime(lastModifiedDate);
                // Calendar.add carries over into the larger fields, so 23:59:59 becomes 00:00:00
                // of the next day.
                c.add(Calendar.SECOND, 1);
                lastModifiedDate = c.getTime();
                lastModified = dateFormat.format(lastModifiedDate);
            }catch (Exception e)
            {
                Log.e("DateFormatter", "Error converting date to standard format");
                lastModified = null;
            }
        }

        return lastModified;
    }


    private void createBabyDetailTable(SQLiteDatabase db) {

        BabyDetailTable.onCreate(db);
    }

    //Insert or Update Baby table
    public long insertOrUpdateBabyDetail(BabyDetail babyDetails) {
        long result = -1;

        ContentValues values = new ContentValues();
        values.put("Server_ID", babyDetails.objectId);
        values.put("Name", babyDetails.babyName);
        values.put("Weight", babyDetails.weight);
        values.put("Length", babyDetails.length);
        values.put("Birth_Date", babyDetails.birthDate);
        values.put("Gender", babyDetails.gender);
        values.put("Parent_ID", babyDetails.parentId);
        values.put("Created_At", babyDetails.createdAt);
        values.put("Modified_At",babyDetails.modifiedAt);
        values.put("Age", babyDetails.age);
        values.put("Hair_Color", babyDetails.hairColor);
        values.put("Eye_Color", babyDetails.eyeColor);
        values.put("Baby_Is_Born", babyDetails.isBabyBorn);
        values.put("Has_Photo", babyDetails.hasPhoto);
        values.put("Local_Parent_ID", babyDetails.localParentId);

        Cursor cursor = null;

        try {

            // A baby whose Id matches no row, for instance an unsaved one, takes the insert
            // branch.
            String filter = "LocalId = " + babyDetails.Id;
            openDatabase();
            cursor = database.query("BABYDETAIL", BabyDetailTable.Columns, filter, null, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close(); //must close cursor
                result = database.update("BABYDETAIL", values, filter, null);

            } else {
                result = database.insert("BABYDETAIL", null, values);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
    /**
     * Always inserts and never updates. insertOrThrow raises SQLiteConstraintException on a
     * constraint violation, which is logged and gives -1. Other SQLException types are not caught.
     * LocalId is not supplied, so the table assigns it.
     */
    public long insertBabyDetail(BabyDetail babyDetails)
    {
        long result = -1;

        ContentValues values = new ContentValues();
        values.put("Server_ID", babyDetails.objectId);
        values.put("Name", babyDetails.babyName);
        values.put("Weight", babyDetails.weight);
        values.put("Length", babyDetails.length);
        values.put("Birth_Date", babyDetails.birthDate);
        values.put("Gender", babyDetails.gender);
        values.put("Parent_ID", babyDetails.parentId);
        values.put("Created_At", babyDetails.createdAt);
        values.put("Modified_At",babyDetails.modifiedAt);
        values.put("Age", babyDetails.age);
        values.put("Hair_Color", babyDetails.hairColor);
        values.put("Eye_Color", babyDetails.eyeColor);
        values.put("Baby_Is_Born", babyDetails.isBabyBorn);
        values.put("Has_Photo", babyDetails.hasPhoto);
        values.put("Local_Parent_ID", babyDetails.localParentId);
        Cursor cursor = null;
        try{
            openDatabase();
            // On success the returned value is the new row id.
            result = database.insertOrThrow("BABYDETAIL", null, values);
        }
        catch (SQLiteConstraintException e) {

            Log.e("Database", "An exception occurred updating database " + Arrays.toString(e.getStackTrace()));
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
    //update all references of local babydetail id with server id in other tables.
    public void updateBabyDetailReferences(long local_baby_id, long babyServerId)
    {

        ContentValues milestoneReference = new ContentValues();
        milestoneReference.put("Baby_ID", babyServerId);
        openDatabase();
        database.update("MILESTONE", milestoneReference, "Local_Baby_ID = " + local_baby_id, null);

        ContentValues photoReference = new ContentValues();
        photoReference.put("Baby_ID", babyServerId);
        database.update("PHOTO", photoReference, "Local_Baby_ID = " + local_baby_id, null);

        ContentValues vaccinationReference = new ContentValues();
        vaccinationReference.put("Baby_ID", babyServerId);
        // VACCINATION spells the column Local_Baby_Id. SQLite matches column names without regard
        // to case.
        database.update("VACCINATION", vaccinationReference, "Local_Baby_Id = " + local_baby_id, null);


    }


    //Update Baby table
    public long updateBabyDetail(BabyDetail babyDetails) {
        long result = -1;

        ContentValues values = new ContentValues();
        values.put("Server_ID", babyDetails.objectId);
        values.put("LocalId", babyDetails.Id);
        values.put("Name", babyDetails.babyName);
        values.put("Weight", babyDetails.weight);
        values.put("Length", babyDetails.length);
        values.put("Birth_Date", babyDetails.birthDate);
        values.put("Gender", babyDetails.gender);
        values.put("Parent_ID", babyDetails.parentId);
        values.put("Created_At", babyDetails.createdAt);
        values.put("Modified_At",babyDetails.modifiedAt);
        values.put("Age", babyDetails.age);
        values.put("Hair_Color", babyDetails.hairColor);
        values.put("Eye_Color", babyDetails.eyeColor);
        values.put("Baby_Is_Born", babyDetails.isBabyBorn);
        values.put("Has_Photo", babyDetails.hasPhoto);
        values.put("Local_Parent_ID", babyDetails.localParentId);
        values.put("Parent_ID", babyDetails.parentId);

        Cursor cursor = null;

        try {


            openDatabase();
            cursor = database.query("BABYDETAIL", BabyDetailTable.Columns, "LocalId = " + babyDetails.Id, null, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close(); //must close cursor
                result = database.update("BABYDETAIL", values, "LocalId = " + babyDetails.Id, null);

            } else {
                result = database.insert("BABYDETAIL", null, values);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;

    }

    /**
     * Looks up a baby by server id and returns the first match, or null.
     */
    public BabyDetail getBabyDetail(long babyId) {
        BabyDetail babyDetail = null;
        openDatabase();
        Cursor cursor = database.query("BABYDETAIL", BabyDetailTable.Columns, "Server_ID = " + babyId, null, null, null, null);

        if (cursor.moveToFirst()) {

            babyDetail = BabyDetail.cursorToBaby(cursor);
        }
        cursor.close();
        return babyDetail;
    }

    /**
     * Looks up a baby by local id, returning null when none matches.
     */
    public BabyDetail getBabyDetailByLocalId(long babyId) {
        BabyDetail babyDetail = null;
        openDatabase();
        Cursor cursor = database.query("BABYDETAIL", BabyDetailTable.Columns, "LocalId = " + babyId, null, null, null, null);

        if (cursor.moveToFirst()) {

            babyDetail = BabyDetail.cursorToBaby(cursor);
        }
        cursor.close();
        return babyDetail;
    }
    /**
     * Delete BabyDetail by local id, together with its milestones, photos and vaccinations.
     */
    public void deleteBabyDetailByLocalId(long localBabyId) {
        try {
            // Child rows go before the BABYDETAIL row. Calendar events and sync queue entries tied
            // to the baby are not removed here. Any failure is printed and the later deletes are
            // skipped.
            openDatabase();
            database.delete("MILESTONE", "Local_Baby_ID = ?", new String[]{String.valueOf(localBabyId)});
            database.delete("PHOTO", "Local_Baby_ID = ?", new String[]{String.valueOf(localBabyId)});
            database.delete("VACCINATION", "Local_Baby_Id = ?", new String[]{String.valueOf(localBabyId)});
            database.delete("BABYDETAIL", "LocalId = ?", new String[]{String.valueOf(localBabyId)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Returns every baby, ordered by the Birth_Date text. It reads through the helper's readable
     * handle, so it works without openDatabase.
     */
    public List<BabyDetail> getAllBabyDetail() {
        List<BabyDetail> babyDetailList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("BABYDETAIL", BabyDetailTable.Columns, null, null, null, null, "Birth_Date");
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop does
        // not run and an empty list is returned. The other list readers here rely on the same
        // behaviour.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            BabyDetail data = BabyDetail.cursorToBaby(cursor);
            babyDetailList.add(data);
            cursor.moveToNext();
        }

        cursor.close();

        return babyDetailList;
    }

    private void createCountryTable(SQLiteDatabase db) {

        CountryTable.onCreate(db);
    }
    //Insert or update into Country Table
    public long insertOrUpdateCountry(Country country) {
        long result = -1;

        ContentValues values = new ContentValues();

        values.put("Server_ID", country.objectId);
        values.put("Name", country.countryName);
        values.put("Code", country.code);
        values.put("Created_At", country.createdAt);
        values.put("Modified_At", country.modifiedAt);
        values.put("Is_Active",country.isActive);

        Cursor cursor = null;

        try {

            String filter = "LocalId = " + country.Id;
            openDatabase();
            cursor = database.query("COUNTRY", CountryTable.Columns, filter, null, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close(); //must close cursor
                result = database.update("COUNTRY", values, filter, null);

            } else {
                result = database.insert("COUNTRY", null, values);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Looks up a country by server id. Returns the first match, or null.
     */
    public Country getCountry(long countryId) {
        Country country = null;
        openDatabase();
        Cursor cursor = database.query("COUNTRY", CountryTable.Columns, "Server_ID = " + countryId, null, null, null, null);

        if (cursor.moveToFirst()) {

            country = Country.cursorToCountry(cursor);
        }
        cursor.close();
        return country;
    }

    /**
     * The code is bound as a query argument, so it needs no quoting. Returns the first match, or
     * null.
     */
    public Country getCountryByCode(String countryCode) {
        Country country = null;
        openDatabase();
        Cursor cursor = database.query("COUNTRY", CountryTable.Columns, "Code = ?", new String[]{String.valueOf(countryCode)}, null, null, null);

        if (cursor.moveToFirst()) {

            country = Country.cursorToCountry(cursor);
        }
        cursor.close();
        return country;
    }

    private void createRegionTable(SQLiteDatabase db) {

        RegionTable.onCreate(db);
    }
    //Insert or Update into Region Table.
    public long insertOrUpdateRegion(Region region) {
        long result = -1;

        ContentValues values = new ContentValues();

        values.put("Server_ID", region.objectId);
        values.put("Name", region.name);
        values.put("Code", region.code);
        values.put("Created_At", region.createdAt);
        values.put("Modified_At", region.modifiedAt);
        values.put("Country_ID", region.countryId);
        values.put("Is_Active", region.isActive);

        Cursor cursor = null;

        try {

            String filter = "LocalId = " + region.Id;
            openDatabase();
            cursor = database.query("REGION", RegionTable.Columns, filter, null, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close(); //must close cursor
                result = database.update("REGION", values, filter, null);

            } else {
                result = database.insert("REGION", null, values);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Looks up a region by server id. Returns the first match, or null.
     */
    public Region getRegion(long regionId) {
        Region region = null;
        openDatabase();
        Cursor cursor = database.query("REGION", RegionTable.Columns, "Server_ID = " + regionId, null, null, null, null);

        if (cursor.moveToFirst()) {

            region = Region.cursorToRegion(cursor);
        }
        cursor.close();
        return region;
    }
    /**
     * Returns all regions whose Country_ID equals countryId, sorted by Name, including inactive
     * ones. getRegionBeanssByCountryId is the variant that keeps only active regions. Uses the
     * helper's readable handle.
     */
    public ArrayList<Region> getRegionsByCountryId(long countryId) {
        ArrayList<Region> regionList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("REGION", RegionTable.Columns, "Country_ID = " + countryId, null, null, null, "Name");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Region data = Region.cursorToRegion(cursor);
            regionList.add(data);
            cursor.moveToNext();
        }

        cursor.close();

        return regionList;
    }

    private void createBmiDataTable(SQLiteDatabase db)
    {
        BmiDataTable.onCreate(db);
    }
    //Insert or update into Bmi Data Table.
    public long insertOrUpdateBmiData(BmiData bmiData) {
        long result = -1;

        ContentValues values = new ContentValues();
        values.put("Server_ID", bmiData.objectId);
        values.put("Bmi_Date", bmiData.bmiDate);
        values.put("Parent_ID", bmiData.parentId);
        values.put("Week", bmiData.week);
        values.put("Weight", bmiData.weight);
        values.put("Created_At", bmiData.createdAt);
        values.put("Modified_At", bmiData.modifiedAt);
        values.put("Bmi_Is_Deleted", bmiData.isDeleted);
        values.put("Local_Parent_ID", bmiData.localParentId);
        Cursor cursor = null;

        try {

            String filter = "LocalId = " + bmiData.Id;
            openDatabase();
            cursor = database.query("BMIDATA", BmiDataTable.Columns, filter, null, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close(); //must close cursor
                result = database.update("BMIDATA", values, filter, null);

            } else {
                result = database.insert("BMIDATA", null, values);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
    /**
     * Insert-only twin of insertOrUpdateBmiData, with the same failure handling as
     * insertBabyDetail.
     */
    public long insertBmiData(BmiData bmiData)
    {
        long result = -1;

        ContentValues values = new ContentValues();
        values.put("Server_ID", bmiData.objectId);
        values.put("Bmi_Date", bmiData.bmiDate);
        values.put("Parent_ID", bmiData.parentId);
        values.put("Week", bmiData.week);
        values.put("Weight", bmiData.weight);
        values.put("Created_At", bmiData.createdAt);
        values.put("Modified_At", bmiData.modifiedAt);
        values.put("Bmi_Is_Deleted", bmiData.isDeleted);
        values.put("Local_Parent_ID", bmiData.localParentId);
        Cursor cursor = null;
        try{
            openDatabase();
            result = database.insertOrThrow("BMIDATA", null, values);
        }
        catch (SQLiteConstraintException e) {

            Log.e("Database", "An exception occurred updating database " + Arrays.toString(e.getStackTrace()));
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Looks up a BMI entry by server id. Returns the first match, or null.
     */
    public BmiData getBmiData(long bmiDataId) {
        BmiData bmiData = null;
        openDatabase();
        Cursor cursor = database.query("BMIDATA", BmiDataTable.Columns, "Server_ID = " + bmiDataId, null, null, null, null);

        if (cursor.moveToFirst()) {

            bmiData = BmiData.cursorBmiData(cursor);
        }
        cursor.close();
        return bmiData;
    }

    /**
     * Looks up a BMI entry by local id, or null when none matches.
     */
    public BmiData getBmiDataByLocalId(long bmiDataId) {
        BmiData bmiData = null;
        openDatabase();
        Cursor cursor = database.query("BMIDATA", BmiDataTable.Columns, "LocalId = " + bmiDataId, null, null, null, null);
        openDatabase();
        if (cursor.moveToFirst()) {

            bmiData = BmiData.cursorBmiData(cursor);
        }
        cursor.close();
        return bmiData;
    }

    /**
     * Removes the row itself rather than flagging it. Any failure is printed and ignored.
     */
    public void deleteBmiDataByLocalId(long bmiDataLocalId) {
        try {
            openDatabase();
            database.delete("BMIDATA", "LocalId = ?", new String[]{String.valueOf(bmiDataLocalId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }

    }
    /**
     * Returns every BMI entry not flagged as deleted, for all parents alike, in table order.
     */
    public List<BmiData> getAllBmiData() {
        List<BmiData> bmiDataList = new ArrayList<>();

        openDatabase();
        Cursor cursor = database.query("BMIDATA", BmiDataTable.Columns, "Bmi_Is_Deleted = 0", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            BmiData data = BmiData.cursorBmiData(cursor);
            bmiDataList.add(data);
            cursor.moveToNext();
        }

        cursor.close();

        return bmiDataList;
    }
    /**
     * Returns every BMI entry flagged as deleted, for all parents.
     */
    public ArrayList<BmiData> getAllDeletedBmiData() {
        ArrayList<BmiData> bmiDataArrayList = new ArrayList<>();

        openDatabase();
        Cursor cursor = database.query("BMIDATA", BmiDataTable.Columns, "Bmi_Is_Deleted = 1", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            BmiData data = BmiData.cursorBmiData(cursor);
            bmiDataArrayList.add(data);
            cursor.moveToNext();
        }

        cursor.close();

        return bmiDataArrayList;
    }
    /**
     * Flags all BMI rows of the given local parent as deleted and returns how many were flagged.
     * Then every flagged row in the table is handled. A row with a server id gets a DELETE queue
     * entry. A row never uploaded loses both its queue entry and the row itself. For rows A with
     * objectId 12 and B with objectId -1, A gets a DELETE entry for object 12 and B is removed.
     * Any exception sets the result to 0, but earlier changes stay.
     */
    public int setBMIDataDeleted(long parentLocalId) {
        int returnValue = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues updateColumns = new ContentValues();
            updateColumns.put("Bmi_Is_Deleted", 1);
            // Flags every row of the parent, including rows already flagged, and the count
            // includes them all.
            returnValue = db.update("BMIDATA", updateColumns, "Local_Parent_ID = " + parentLocalId, null);

            // This re-reads flagged rows of every parent, not only parentLocalId, so rows flagged
            // earlier get their DELETE entries written again.
            ArrayList<BmiData> bmiDataToBeDeleted = getAllDeletedBmiData();
            Calendar calendar = Calendar.getInstance();
            Commons.formattedStringFromLocalLong(calendar.getTimeInMillis());
            //save to sync db
            for (int i = 0; i < bmiDataToBeDeleted.size(); i++) {
                BmiData bmiData = bmiDataToBeDeleted.get(i);
                if (bmiData.objectId > 0)
                {
                    // With objectId above 0, insertOrUpdateSyncQueue overwrites any existing entry
                    // for this row and type. A pending entry thus becomes a DELETE, and its retry
                    // count restarts at 0.
                    insertOrUpdateSyncQueue(bmiData.Id, bmiData.objectId, "DELETE", SyncRecordType.BMIData);
                }
                else
                {
                    // A row never sent to the server needs no server delete, so its pending entry,
                    // if any, is dropped along with the row.
                    SyncQueue existingSynqQueueObject = getSynqueueItem(bmiData.Id, SyncRecordType.BMIData.getValue());
                    if(existingSynqQueueObject != null)
                        deleteFromSyncQueueTable(existingSynqQueueObject.Id);

                    deleteBmiDataByLocalId(bmiData.Id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            returnValue = 0;
        } finally {
        }
        return returnValue;
    }

    private void createHospitalTable(SQLiteDatabase db) {

        HospitalTable.onCreate(db);
    }

    /**
     * Upsert keyed on hospital.Id, as above. The creation time goes to the Create_At column.
     */
    public long insertOrUpdateHospital(Hospital hospital) {
        long result = -1;

        ContentValues values = new ContentValues();
        values.put("Server_ID", hospital.objectId);
        values.put("Region_ID", hospital.regionId);
        values.put("Name", hospital.name);
        values.put("Create_At", hospital.createdAt);
        values.put("Modified_At", hospital.modifiedAt);
        values.put("Is_Active", hospital.isActive);

        Cursor cursor = null;

        try {

            String filter = "LocalId = " + hospital.Id;
            openDatabase();
            cursor = database.query("HOSPITAL", HospitalTable.Columns, filter, null, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close(); //must close cursor
                result = database.update("HOSPITAL", values, filter, null);

            } else {
                result = database.insert("HOSPITAL", null, values);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
    /**
     * Returns the hospitals of one region, sorted by Name. Inactive ones are read and then skipped
     * in Java, so the list holds only active hospitals.
     */
    public ArrayList<Hospital> getHospitalsByRegion(long regionId) {
        ArrayList<Hospital> hospitalArrayList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("HOSPITAL", HospitalTable.Columns, "Region_ID = " + regionId, null, null, null, "Name");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Hospital data = Hospital.cursorToHospital(cursor);
            if(data.isActive)
                hospitalArrayList.add(data);
            cursor.moveToNext();
        }

        cursor.close();

        return hospitalArrayList;
    }

    private void createMilesoneTable(SQLiteDatabase db) {

        MilestoneTable.onCreate(db);
    }

    //Insert and update milestone table.
    public long insertOrUpdateMilestone(Milestone milestone) {
        long result = -1;

        ContentValues values = new ContentValues();
        values.put("Server_ID", milestone.objectId);
        values.put("Baby_ID", milestone.babyId);
        values.put("Parent_ID", milestone.parentId);
        values.put("Title", milestone.title);
        values.put("Description", milestone.description);
        values.put("Note", milestone.note);
        values.put("Date", milestone.date);
        values.put("Create_At", milestone.createdAt);
        values.put("Modified_At", milestone.modifiedAt);
        values.put("Is_Deleted", milestone.isDeleted);
        values.put("Local_Parent_ID", milestone.localParentId);
        values.put("Local_Baby_ID", milestone.localBabyId);

        Cursor cursor = null;

        try {

            String filter = "LocalId = " + milestone.Id;
            openDatabase();
            cursor = database.query("MILESTONE", MilestoneTable.Columns, filter, null, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close(); //must close cursor
                result = database.update("MILESTONE", values, filter, null);

            } else {
                result = database.insert("MILESTONE", null, values);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
    /**
     * Insert-only. A positive milestone.Id is written as LocalId, so the row keeps that local id.
     * Zero or a negative Id leaves LocalId to the table. A constraint violation is logged and
     * gives -1.
     */
    public long insertMilestone(Milestone milestone) {
        long result = -1;

        ContentValues values = new ContentValues();
        if(milestone.Id > 0)
        {
            values.put("LocalId", milestone.Id);
        }
        values.put("Server_ID", milestone.objectId);
        values.put("Baby_ID", milestone.babyId);
        values.put("Parent_ID", milestone.parentId);
        values.put("Title", milestone.title);
        values.put("Description", milestone.description);
        values.put("Note", milestone.note);
        values.put("Date", milestone.date);
        values.put("Create_At", milestone.createdAt);
        values.put("Modified_At", milestone.modifiedAt);
        values.put("Is_Deleted", milestone.isDeleted);
        values.put("Local_Parent_ID", milestone.localParentId);
        values.put("Local_Baby_ID", milestone.localBabyId);

        Cursor cursor = null;
        try{
            openDatabase();
            result = database.insertOrThrow("MILESTONE", null, values);
        }
        catch (SQLiteConstraintException e) {

            Log.e("Database", "An exception occurred updating database " + Arrays.toString(e.getStackTrace()));
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
    //update all references of local milestone id with server id in other table.
    public void updateMilestoneReferences(long milestoneLocalId, long milestoneServerId)
    {
        ContentValues milestonePhotoReference = new ContentValues();
        milestonePhotoReference.put("Milestone_ID", milestoneServerId);
        openDatabase();
        database.update("PHOTO", milestonePhotoReference, "Local_Milestone_ID = " + milestoneLocalId , null);

    }

    /**
     * Looks up a milestone by server id. Returns the first match, or null.
     */
    public Milestone getMilestoneByServerId(long milestoneID) {
        Milestone milestone = null;
        openDatabase();
        Cursor cursor = database.query("MILESTONE", MilestoneTable.Columns, "Server_ID = " + milestoneID, null, null, null, null);

        if (cursor.moveToFirst()) {

            milestone = Milestone.cursorToMilestone(cursor);
        }
        cursor.close();
        return milestone;
    }

    /**
     * Looks up a milestone by local id. Returns the first match, or null.
     */
    public Milestone getMilestoneByLocalId(long milestoneID) {
        Milestone milestone = null;
        openDatabase();
        Cursor cursor = database.query("MILESTONE", MilestoneTable.Columns, "LocalId = " + milestoneID, null, null, null, null);

        if (cursor.moveToFirst()) {

            milestone = Milestone.cursorToMilestone(cursor);
        }
        cursor.close();
        return milestone;
    }

    /**
     * Removes the milestone's photos first, then the milestone row, both outright. It returns true
     * only if a milestone row was deleted. The photo delete runs even when no milestone matches.
     */
    public boolean deleteMilestoneByLocalId(long milestoneID) {
        openDatabase();
        database.delete("PHOTO","Local_Milestone_ID = ?", new String[]{String.valueOf(milestoneID)});
        String queryDelete = String.format("%s = '%s'", "LocalId", milestoneID);

        int results = database.delete("MILESTONE", queryDelete, null);

        return results > 0;
    }
    /**
     * Returns the milestones of one baby by local id, leaving out soft-deleted rows, in table
     * order.
     */
    public List<Milestone> getMilestonesByLocalBabyId(long babyId) {

        List<Milestone> milestoneList = new ArrayList<>();
        openDatabase();

        String selection =  "Local_Baby_ID = " + babyId + " AND Is_Deleted = 0";
        Cursor cursor = database.query("MILESTONE", MilestoneTable.Columns, selection, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Milestone data = Milestone.cursorToMilestone(cursor);
            milestoneList.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        return milestoneList;
    }

    // milestones in given date range
    public ArrayList<Milestone> getMilestonesByLocalBabyIdDateRange(long babyId, String start_date, String end_date, long testid){
        ArrayList<Milestone> milestoneList = new ArrayList<>();
        openDatabase();

        // Only the two dates are bound as arguments. The baby id is written into the SQL text.
        String selection =  "Local_Baby_ID = " + babyId + " AND Is_Deleted = 0 AND Date BETWEEN ? AND ?";

        Cursor cursor = database.query("MILESTONE", MilestoneTable.Columns, selection, new String[]{start_date,end_date}, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            Milestone data = Milestone.cursorToMilestone(cursor);
            milestoneList.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        return milestoneList;
    }
    /**
     * Returns only the soft-deleted milestones of the baby.
     */
    public ArrayList<Milestone> getDeletedMilestonesByLocalBabyId(long local_babyId)
    {
        ArrayList<Milestone> milestoneList = new ArrayList<>();
        openDatabase();

        String selection =  "Local_Baby_ID = " + local_babyId + " AND Is_Deleted = 1";
        Cursor cursor = database.query("MILESTONE", MilestoneTable.Columns, selection, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Milestone data = Milestone.cursorToMilestone(cursor);
            milestoneList.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        return milestoneList;
    }

    private void createVaccinationTable(SQLiteDatabase db) {

        VaccinationTable.onCreate(db);
    }


    //Insert or update into Vaccination Table.
    public long insertOrUpdateVaccination(Vaccination vaccination) {
        long result = -1;

        ContentValues values = new ContentValues();
        values.put("Server_ID", vaccination.objectId);
        values.put("Baby_ID", vaccination.babyId);
        values.put("Parent_ID", vaccination.parentId);
        values.put("Calender_Event_ID", vaccination.calendarEventId);
        values.put("Local_Calendar_Event_Id", vaccination.localCalendarEventId);
        values.put("Title", vaccination.title);
        values.put("Note", vaccination.note);
        values.put("Status", vaccination.status);
        values.put("Start_Date", vaccination.startDate);
        values.put("Completion_Date", vaccination.completionDate);
        values.put("Create_At", vaccination.createdAt);
        values.put("Modified_At", vaccination.modifiedAt);
        values.put("Is_Deleted", vaccination.isDeleted);
        values.put("Local_Parent_ID", vaccination.localParentId);
        values.put("Local_Baby_Id", vaccination.localBabyId);

        Cursor cursor = null;

        try {

            String filter = "LocalId = " + vaccination.Id;
            openDatabase();
            cursor = database.query("VACCINATION", VaccinationTable.Columns, filter, null, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close(); //must close cursor
                result = database.update("VACCINATION", values, filter, null);

            } else {
                result = database.insert("VACCINATION", null, values);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Insert-only twin of the upsert. LocalId is never supplied here, so the table assigns it.
     * Failures are handled as in insertBabyDetail.
     */
    public long insertVaccination(Vaccination vaccination) {
        long result = -1;

        ContentValues values = new ContentValues();
        values.put("Server_ID", vaccination.objectId);
        values.put("Baby_ID", vaccination.babyId);
        values.put("Parent_ID", vaccination.parentId);
        values.put("Calender_Event_ID", vaccination.calendarEventId);
        values.put("Local_Calendar_Event_Id", vaccination.localCalendarEventId);
        values.put("Title", vaccination.title);
        values.put("Note", vaccination.note);
        values.put("Status", vaccination.status);
        values.put("Start_Date", vaccination.startDate);
        values.put("Completion_Date", vaccination.completionDate);
        values.put("Create_At", vaccination.createdAt);
        values.put("Modified_At", vaccination.modifiedAt);
        values.put("Is_Deleted", vaccination.isDeleted);
        values.put("Local_Parent_ID", vaccination.localParentId);
        values.put("Local_Baby_Id", vaccination.localBabyId);
        Cursor cursor = null;
        try{
            openDatabase();
            result = database.insertOrThrow("VACCINATION", null, values);
        }
        catch (SQLiteConstraintException e) {
            Log.e("Database", "An exception occurred updating database " + Arrays.toString(e.getStackTrace()));
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Despite the name, matches Server_ID. Returns the first match, or null.
     */
    public Vaccination getVaccinationById(long vaccinationID) {
        Vaccination vaccination = null;
        openDatabase();
        Cursor cursor = database.query("VACCINATION", VaccinationTable.Columns, "Server_ID = " + vaccinationID, null, null, null, null);

        if (cursor.moveToFirst()) {

            vaccination = Vaccination.cursorToVaccination(cursor);
        }
        cursor.close();
        return vaccination;
    }

    /**
     * Looks up a vaccination by local id, or null.
     */
    public Vaccination getVaccinationByLocalId(long vaccinationID) {
        Vaccination vaccination = null;
        openDatabase();
        Cursor cursor = database.query("VACCINATION", VaccinationTable.Columns, "LocalId = " + vaccinationID, null, null, null, null);

        if (cursor.moveToFirst()) {

            vaccination = Vaccination.cursorToVaccination(cursor);
        }
        cursor.close();
        return vaccination;
    }
    /**
     * Matches the server Baby_ID together with the title, which is bound as an argument. When
     * several rows match, the first is returned.
     */
    public Vaccination getVaccinationByTitleBabyId(String title, long babyId)
    {
        Vaccination vaccination = null;
        openDatabase();
        Cursor cursor = database.query("VACCINATION", VaccinationTable.Columns, "Baby_ID = " + babyId
                        + " AND Title = ?", new String[]{String.valueOf(title)}, null, null, null);

        if (cursor.moveToFirst()) {

            vaccination = Vaccination.cursorToVaccination(cursor);
        }
        cursor.close();
        return vaccination;

    }
    //delete all baby vaccinations using localBabyId
    public void deleteVaccinationsByLocalBabyId(long local_baby_id) {
        openDatabase();
        database.delete("VACCINATION", "Local_Baby_Id = " + local_baby_id, null);
    }

    //Get Vaccination By Baby
    public ArrayList<Vaccination> getVaccinationByBabyId(long babyId) {
        ArrayList<Vaccination> vaccinationList = new ArrayList<>();
        openDatabase();
        Cursor cursor = database.query("VACCINATION", VaccinationTable.Columns, "Local_Baby_Id = " + babyId, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Vaccination vaccination = Vaccination.cursorToVaccination(cursor);
            vaccinationList.add(vaccination);
            cursor.moveToNext();
        }
        cursor.close();
        return vaccinationList;
    }

    /**
     * Returns only the soft-deleted vaccinations of the baby, by local id.
     */
    public ArrayList<Vaccination> getDeletedVaccionationsByLocalBabyId(long local_babyId)
    {
        ArrayList<Vaccination> vaccionationList = new ArrayList<>();
        openDatabase();

        String selection =  "Local_Baby_Id = " + local_babyId + " AND Is_Deleted = 1";
        Cursor cursor = database.query("VACCINATION", VaccinationTable.Columns, selection, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Vaccination data = Vaccination.cursorToVaccination(cursor);
            vaccionationList.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        return vaccionationList;
    }
    //Get Vaccinations By calendarEventId
    public ArrayList<Vaccination> getVaccinationsByCalendarId(long calendarEventId) {
        ArrayList<Vaccination> vaccinationList = new ArrayList<>();
        openDatabase();
        Cursor cursor = database.query("VACCINATION", VaccinationTable.Columns, "Local_Calendar_Event_Id = " + calendarEventId, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Vaccination vaccination = Vaccination.cursorToVaccination(cursor);
            vaccinationList.add(vaccination);
            cursor.moveToNext();
        }
        cursor.close();
        return vaccinationList;
    }

    /**
     * All updates run in one transaction on the helper's writable database, so any exception skips
     * setTransactionSuccessful and rolls every change back. The result is the update count of the
     * last vaccination only, or -1 for an empty list.
     */
    public int replaceNamesinVaccNotesAndCalendarNotesNew(ArrayList<Vaccination> vaccinationBeanNew, long babyLocalID) {

        SQLiteDatabase db = null;
        long rowID = -1;
        try {
            db = this.getWritableDatabase();
            // beginTransaction starts an exclusive transaction on the helper's writable handle,
            // not on the cached field that startTransaction uses.
            db.beginTransaction();

            for (int i = 0; i < vaccinationBeanNew.size(); i++) {
                Vaccination vaccBean = vaccinationBeanNew.get(i);


                ContentValues values = new ContentValues();
                values.put("Note", vaccBean.note);//replace note content in VACC Table
                // Matching on both LocalId and Local_Baby_Id leaves vaccinations of any other baby
                // untouched.
                rowID = db.update("VACCINATION", values, "LocalId =? AND Local_Baby_Id =?", new String[]{vaccBean.Id + "", babyLocalID + ""});


                ContentValues values1 = new ContentValues();
                values1.put("Message", vaccBean.note);//replace note content in EVENT Table
                // The linked calendar event, found by the vaccination's local event id, gets the
                // same text in its Message column.
                db.update("CALENDAR_EVENT", values1, "LocalId=?", new String[]{vaccBean.localCalendarEventId + ""});
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return (int) rowID;
    }

    /**
     * Future alarms are vaccinations not soft-deleted whose Start_Date is at or after dateTimeUTC.
     */
    public ArrayList<VaccinationBeanForFutureAlarms> getEventIDsforVaccAlarmInFutureNew (long baby_local_id, String dateTimeUTC){

        Cursor cursor = null;
        SQLiteDatabase db = null;

        ArrayList<VaccinationBeanForFutureAlarms> vaccBean = new ArrayList<>();

        try {
            // DATETIME normalises Start_Date to YYYY-MM-DD HH:MM:SS, and the result is compared as
            // text, so dateTimeUTC must be in that form. A Start_Date that SQLite cannot parse
            // gives NULL, and the row is left out.
            String selectQuery = "SELECT Local_Calendar_Event_Id, Start_Date, Note, Title FROM VACCINATION"
                    + " WHERE Local_Baby_Id =? AND Is_Deleted = 0 AND DATETIME(Start_Date) >= ? ";

            db = this.getWritableDatabase();

            cursor = db.rawQuery(selectQuery, new String[]{baby_local_id + "", dateTimeUTC + ""});

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    VaccinationBeanForFutureAlarms vaccDetails = new VaccinationBeanForFutureAlarms();
                    // The local calendar event id is read as an int.
                    vaccDetails.calendar_event_id = cursor.getInt(0);
                    vaccDetails.reminder_date = cursor.getString(1);
                    vaccDetails.notes = cursor.getString(2);
                    vaccDetails.title = cursor.getString(3);
                    vaccBean.add(vaccDetails);
                } while (cursor != null && cursor.moveToNext());
                // The early return gives the same list the final return would. The finally block
                // still closes the cursor.
                return vaccBean;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return vaccBean;
    }
    /**
     * Counts a baby's vaccinations that are not soft-deleted. A count query always returns one
     * row, so -1 appears only when the query throws.
     */
    public int countAllVaccinationDetailsNew(long local_baby_id) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            String selectQuery = "SELECT count() FROM VACCINATION WHERE Local_Baby_Id =?  AND Is_Deleted = 0";

            db = this.getWritableDatabase();

            cursor = db.rawQuery(selectQuery, new String[]{local_baby_id + ""});

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return -1;
    }

    private void createCalendarEventTable(SQLiteDatabase db) {

        CalendarEventTable.onCreate(db);
    }


    //Insert or update into Calendar Event Table, matched by local id.
    public long insertOrUpdateCalendarEvent(CalendarEvent calendarEvent) {
        long result = -1;

        ContentValues values = new ContentValues();
        values.put("Server_ID", calendarEvent.objectId);
        values.put("Parent_ID", calendarEvent.parentId);
        values.put("Name", calendarEvent.name);
        values.put("Message", calendarEvent.message);
        values.put("Reminder", calendarEvent.reminderInterval);
        values.put("Event_Type", calendarEvent.eventType);
        values.put("Is_Play_Again", calendarEvent.isPlayAgain);
        values.put("Start_Time", calendarEvent.startTime);
        values.put("End_Time", calendarEvent.endTime);
        values.put("Create_At", calendarEvent.createdAt);
        values.put("Modified_At", calendarEvent.modifiedAt);
        values.put("Is_Deleted", calendarEvent.isDeleted);
        values.put("Title", calendarEvent.title);
        values.put("Location", calendarEvent.location);
        values.put("Reminder_Time", calendarEvent.reminderTime);
        values.put("Is_Enabled", calendarEvent.isEnabled);
        values.put("Notification_Id", calendarEvent.notificationId);
        values.put("Local_Parent_ID", calendarEvent.localParentId);

        Cursor cursor = null;

        try {

            String filter = "LocalId = " + calendarEvent.Id;
            openDatabase();
            cursor = database.query("CALENDAR_EVENT", CalendarEventTable.Columns, filter, null, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close(); //must close cursor
                result = database.update("CALENDAR_EVENT", values, filter, null);

            } else {
                result = database.insert("CALENDAR_EVENT", null, values);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


    //Insert or update into Calendar Event Table, matched by server id.
    public long insertOrUpdateCalendarEventByObjectId(CalendarEvent calendarEvent) {
        long result = -1;

        ContentValues values = new ContentValues();
        values.put("Server_ID", calendarEvent.objectId);
        values.put("Parent_ID", calendarEvent.parentId);
        values.put("Name", calendarEvent.name);
        values.put("Message", calendarEvent.message);
        values.put("Reminder", calendarEvent.reminderInterval);
        values.put("Event_Type", calendarEvent.eventType);
        values.put("Is_Play_Again", calendarEvent.isPlayAgain);
        values.put("Start_Time", calendarEvent.startTime);
        values.put("End_Time", calendarEvent.endTime);
        values.put("Create_At", calendarEvent.createdAt);
        values.put("Modified_At", calendarEvent.modifiedAt);
        values.put("Is_Deleted", calendarEvent.isDeleted);
        values.put("Title", calendarEvent.title);
        values.put("Location", calendarEvent.location);
        values.put("Reminder_Time", calendarEvent.reminderTime);
        values.put("Is_Enabled", calendarEvent.isEnabled);
        values.put("Notification_Id", calendarEvent.notificationId);
        values.put("Local_Parent_ID", calendarEvent.localParentId);

        Cursor cursor = null;

        try {

            String filter = "Server_ID = " + calendarEvent.objectId;
            openDatabase();
            cursor = database.query("CALENDAR_EVENT", CalendarEventTable.Columns, filter, null, null, null, null);
            if (cursor.moveToFirst()) {
                // The cursor must be read before it is closed on the next line.
                values.put("LocalId", CalendarEvent.cursorToCalendarEvent(cursor).Id);
                cursor.close(); //must close cursor
                result = database.update("CALENDAR_EVENT", values, filter, null);

            } else {
                result = database.insert("CALENDAR_EVENT", null, values);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
    /**
     * Insert-only twin of the upsert, with the same failure handling as the other insert methods.
     */
    public long insertCalendarEvent(CalendarEvent calendarEvent) {
        long result = -1;

        ContentValues values = new ContentValues();
        values.put("Server_ID", calendarEvent.objectId);
        values.put("Parent_ID", calendarEvent.parentId);
        values.put("Name", calendarEvent.name);
        values.put("Message", calendarEvent.message);
        values.put("Reminder", calendarEvent.reminderInterval);
        values.put("Event_Type", calendarEvent.eventType);
        values.put("Is_Play_Again", calendarEvent.isPlayAgain);
        values.put("Start_Time", calendarEvent.startTime);
        values.put("End_Time", calendarEvent.endTime);
        values.put("Create_At", calendarEvent.createdAt);
        values.put("Modified_At", calendarEvent.modifiedAt);
        values.put("Is_Deleted", calendarEvent.isDeleted);
        values.put("Title", calendarEvent.title);
        values.put("Location", calendarEvent.location);
        values.put("Reminder_Time", calendarEvent.reminderTime);
        values.put("Is_Enabled", calendarEvent.isEnabled);
        values.put("Notification_Id", calendarEvent.notificationId);
        values.put("Local_Parent_ID", calendarEvent.localParentId);
        Cursor cursor = null;
        try{
            openDatabase();
            result = database.insertOrThrow("CALENDAR_EVENT", null, values);
        }
        catch (SQLiteConstraintException e) {
            Log.e("Database", "An exception occurred updating database " + Arrays.toString(e.getStackTrace()));
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
    //update all references of calendar event local id with server id in vaccination table
    public void updateCalendarEventReferences(long calendarEventLocalId, long calendarEventServerId)
    {
        ArrayList<Vaccination> vaccinationList  = getVaccinationsByCalendarId(calendarEventLocalId);

        if(!vaccinationList.isEmpty())
        {
            ContentValues vaccinationValues = new ContentValues();
            vaccinationValues.put("Calender_Event_ID", calendarEventServerId);
            openDatabase();
            // The update count decides which log line is written.
            int vaccinationRef = this.database.update("VACCINATION", vaccinationValues, "Local_Calendar_Event_Id = " + calendarEventLocalId, null);
            Vaccination vaccination = vaccinationList.get(0);
            if(vaccinationRef>0) {
                Log.d("QueueSynchronization", String.format("VaccinationServerId %d successfully updated with CalendarServerId %d", vaccination.objectId, calendarEventServerId));
            }
            else
            {
                Log.d("QueueSynchronization", String.format("VaccinationServerId %d FAILED to update with CalendarServerId %d", vaccination.objectId, calendarEventServerId));
            }
        }

    }

    /**
     * Looks up an event by server id. Returns the first match, or null.
     */
    public CalendarEvent getCalendarEventByServerId(long calendarEventID) {
        CalendarEvent calendarEvent = null;
        openDatabase();
        Cursor cursor = database.query("CALENDAR_EVENT", CalendarEventTable.Columns, "Server_ID = " + calendarEventID, null, null, null, null);

        if (cursor.moveToFirst()) {

            calendarEvent = CalendarEvent.cursorToCalendarEvent(cursor);
        }
        cursor.close();
        return calendarEvent;
    }

    /**
     * Looks up an event by local id, or null.
     */
    public CalendarEvent getCalendarEventByLocalId(long calendarEventID) {
        CalendarEvent calendarEvent = null;
        openDatabase();
        Cursor cursor = database.query("CALENDAR_EVENT", CalendarEventTable.Columns, "LocalId = " + calendarEventID, null, null, null, null);

        if (cursor.moveToFirst()) {

            calendarEvent = CalendarEvent.cursorToCalendarEvent(cursor);
        }
        cursor.close();
        return calendarEvent;
    }

    /**
     * Returns the first event whose Notification_Id matches, or null.
     */
    public CalendarEvent getCalendarEventByNotificationId(int notificationId) {
        CalendarEvent calendarEvent = null;
        openDatabase();
        Cursor cursor = database.query("CALENDAR_EVENT", CalendarEventTable.Columns, "Notification_Id = " + notificationId, null, null, null, null);

        if (cursor.moveToFirst()) {

            calendarEvent = CalendarEvent.cursorToCalendarEvent(cursor);
        }
        cursor.close();
        return calendarEvent;
    }
    /**
     * Returns all events not soft-deleted, read with SELECT * rather than
     * CalendarEventTable.Columns.
     */
    public ArrayList<CalendarEvent> getAllCalendarEvents() {
        ArrayList<CalendarEvent> calendarEventArrayList = new ArrayList<>();
        openDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM CALENDAR_EVENT WHERE Is_Deleted = 0", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CalendarEvent calendarEvent = CalendarEvent.cursorToCalendarEvent(cursor);
            calendarEventArrayList.add(calendarEvent);
            cursor.moveToNext();
        }
        cursor.close();
        return calendarEventArrayList;
    }

    /**
     * Delete CalendarEvent with LocalId, together with its vaccinations.
     */

    public boolean deleteCalendarEventByLocalId(long calendarEventLocalID)
    {

        openDatabase();
        // Vaccinations go before the event row. The result is true only when an event row was
        // removed, whether or not any vaccination matched.
        database.delete("VACCINATION","Local_Calendar_Event_Id = ?", new String[] {String.valueOf(calendarEventLocalID)});
        String queryDelete = String.format("%s = '%s'", "LocalId", calendarEventLocalID);
        int results = database.delete("CALENDAR_EVENT", queryDelete, null);
        return results > 0;
    }
    /**
     * Returns the day of the month, 1 to 31, of every non-deleted calendar event starting in the
     * month, one entry per event with repeats kept. month is zero-based as in Calendar, so 0 is
     * January. Start_Time may be stored in either of two text formats, so the same query runs once
     * per format with matching bounds, and the results are appended.
     */
    public ArrayList<Integer> getAllTimesForMonthNewCalenderTable(int month, int year)
    {
        Calendar first_day = Calendar.getInstance();
        first_day.set(year , month, 1, 0 , 0, 0);
        Calendar last_day = Calendar.getInstance();
        // last_day is first placed on day 1 of the target month, so getActualMaximum reads that
        // month: 30 for month 3 (April), and 29 for February in a leap year.
        last_day.set(year , month, 1, 23 , 59, 59);
        int day = last_day.getActualMaximum(Calendar.DAY_OF_MONTH);
        last_day.set(Calendar.DAY_OF_MONTH,day);

        String monthStartRecord = Commons.preferredRecordDateFormatStringFromCalendar(first_day,false);
        String monthEndRecord = Commons.preferredRecordDateFormatStringFromCalendar(last_day,false);
        String monthStartPlain = Commons.formattedStringFromCalendar(first_day,false);
        String monthEndPlain = Commons.formattedStringFromCalendar(last_day,false);

        // Start_Time is compared as text, so each pair of bounds must use the same format as the
        // values it is meant to match.
        String query = "SELECT Start_Time FROM CALENDAR_EVENT WHERE Is_Deleted = 0 AND Start_Time BETWEEN ? AND ?";
        ArrayList<Integer> timeList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {

            db = this.getWritableDatabase();

            // The first pass uses bounds in the preferred record format.
            cursor = db.rawQuery(query,new String[]{monthStartRecord, monthEndRecord});

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long startMillis = Commons.getDateInMilli(cursor.getString(0),true);


                    Calendar Cal = Calendar.getInstance();
                    Cal.setTimeInMillis(startMillis);

                    // shift by the raw timezone offset; if that moves the event to the next day, use that day
                    Calendar mCalendar = new GregorianCalendar();
                    TimeZone mTimeZone = mCalendar.getTimeZone();
                    // getRawOffset is the zone's standard offset and ignores daylight saving. The
                    // event instant is moved forward by it, and if the moved time lands on a later
                    // day of the year, that day is reported. With an offset of +2 hours, an event
                    // at 23:00 on the 14th moves to 01:00 on the 15th and counts as 15. A zero or
                    // negative offset never changes the day.
                    int mGMTOffset = mTimeZone.getRawOffset();

                    Calendar nextDayCheck = Calendar.getInstance();
                    nextDayCheck.setTimeInMillis(Cal.getTimeInMillis() + mGMTOffset);

                    // DAY_OF_YEAR is compared on its own, so a move across the new year, where the
                    // new day number is smaller, is not used.
                    int buffday = Cal.get(Calendar.DAY_OF_YEAR);
                    int dayCheck = nextDayCheck.get(Calendar.DAY_OF_YEAR);

                    int day1 = Cal.get(Calendar.DAY_OF_MONTH);
                    if (dayCheck > buffday) {
                        day1 = nextDayCheck.get(Calendar.DAY_OF_MONTH);
                    }

                    timeList.add(day1);

                } while (cursor.moveToNext());
            }

            // Events stored in the plain format are taken as they are, with no offset adjustment.
            cursor = db.rawQuery(query,new String[]{monthStartPlain, monthEndPlain});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long startMillis = Commons.getDateInMilli(cursor.getString(0),true);


                    Calendar Cal = Calendar.getInstance();
                    Cal.setTimeInMillis(startMillis);

                    int day1 = Cal.get(Calendar.DAY_OF_MONTH);

                    timeList.add(day1);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return timeList;
    }


    /**
     * Returns every non-deleted event starting on the given day, with month zero-based, from
     * 00:00:00 to 23:59:59. As in the month view, the query runs once with record-format bounds
     * and once with plain-format bounds. The two result sets are appended, record-format matches
     * first.
     */
    public ArrayList<CalendarEvent> getCalendarEventsForDay(int year, int month, int day)
    {

        ArrayList<CalendarEvent> calendarEventList = new ArrayList<>();
        Calendar startcal = Calendar.getInstance();
        startcal.set(year, month, day, 0, 0,0 );
        Calendar endcal =  Calendar.getInstance();
        endcal.set(year, month, day, 23, 59,59 );
        String startDate = Commons.preferredRecordDateFormatStringFromCalendar(startcal, false);
        String endDate = Commons.preferredRecordDateFormatStringFromCalendar(endcal, false);
        String startFormatted = Commons.formattedStringFromCalendar(startcal,false);
        String endFormatted = Commons.formattedStringFromCalendar(endcal, false);
        String query = "SELECT * FROM CALENDAR_EVENT WHERE Is_Deleted = 0 AND Start_Time BETWEEN ? AND ?";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = this.getWritableDatabase();

            // The first pass uses the preferred record format.
            cursor = db.rawQuery(query, new String[]{startDate, endDate});

            if (cursor != null && cursor.moveToFirst()) {
                do {

                    CalendarEvent calendarEvent = CalendarEvent.cursorToCalendarEvent(cursor);
                    calendarEventList.add(calendarEvent);

                } while (cursor.moveToNext());
            }
            cursor = db.rawQuery(query, new String[]{startFormatted, endFormatted});

            if (cursor != null && cursor.moveToFirst()) {
                do {

                    CalendarEvent calendarEvent = CalendarEvent.cursorToCalendarEvent(cursor);
                    calendarEventList.add(calendarEvent);

                } while (cursor.moveToNext());
            }

        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return calendarEventList;
    }


    private void createPhotoTable(SQLiteDatabase db) {

        PhotoTable.onCreate(db);
    }
    //Insert And Update Photo table.
    public long insertOrUpdatePhoto(Photo photo) {
        long result = -1;

        ContentValues values = new ContentValues();
        values.put("Server_ID", photo.objectId);
        values.put("Parent_ID", photo.parentId);
        values.put("Baby_ID", photo.babyId);
        values.put("Milestone_ID", photo.milestoneId);
        values.put("File_Name", photo.fileName);
        values.put("Blob_Location", photo.blobLocation);
        values.put("Photo_Type", photo.photoType);
        values.put("Create_At", photo.createdAt);
        values.put("Modified_At", photo.modifiedAt);
        values.put("Is_Deleted", photo.isDeleted);
        values.put("Local_Parent_ID", photo.localParentId);
        values.put("Local_Baby_ID", photo.localBabyId);
        values.put("Local_Milestone_ID", photo.localMilestoneId);
        Cursor cursor = null;

        try {

            String filter = "LocalId = " + photo.Id;
            openDatabase();
            cursor = database.query("PHOTO", PhotoTable.Columns, filter, null, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close(); //must close cursor
                result = database.update("PHOTO", values, filter, null);

            } else {
                result = database.insert("PHOTO", null, values);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Looks up a photo by local id, or null.
     */
    public Photo getPhotoByLocalId(long photoID) {
        Photo photo = null;
        openDatabase();
        Cursor cursor = database.query("PHOTO", PhotoTable.Columns, "LocalId = " + photoID, null, null, null, null);

        if (cursor.moveToFirst()) {

            photo = Photo.cursorToPhoto(cursor);
        }
        cursor.close();
        return photo;
    }

    /**
     * The file name is bound as an argument. Returns the first match, or null.
     */
    public Photo getPhotoByName(String filename) {
        Photo photo = null;
        openDatabase();
        Cursor cursor = database.query("PHOTO", PhotoTable.Columns, "File_Name = ?", new String[]{String.valueOf(filename)}, null, null, null);

        if (cursor.moveToFirst()) {

            photo = Photo.cursorToPhoto(cursor);
        }
        cursor.close();
        return photo;
    }

    /**
     * Removes the photo row outright and reports whether a row was deleted.
     */
    public boolean deletePhotoByLocalId(long photoID) {

        String queryDelete = String.format("%s = '%s'", "LocalId", photoID);
        openDatabase();

        int results = database.delete("PHOTO", queryDelete, null);

        return results > 0;
    }
    /**
     * Exact match on Photo_Type through a bound argument, across all babies, in table order.
     */
    public List<Photo> getPhotosByType(String photoType) {

        List<Photo> photoList = new ArrayList<>();
        openDatabase();
        Cursor cursor = database.query("PHOTO", PhotoTable.Columns, "Photo_Type = ?", new String[]{String.valueOf(photoType)}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Photo data = Photo.cursorToPhoto(cursor);
            photoList.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        return photoList;
    }
    /**
     * Photo_Type is matched with LIKE and % on both sides, so any type containing the text
     * matches, with ASCII letters compared regardless of case. A % or _ in photoType acts as a
     * wildcard. Results are ordered by the Modified_At text.
     */
    public List<Photo> getPhotosByLocalBabyId(long babyId, String photoType) {

        List<Photo> photoList = new ArrayList<>();
        openDatabase();

        Cursor cursor = database.query("PHOTO", PhotoTable.Columns, "Local_Baby_ID = " + babyId + " AND Photo_Type LIKE ?", new String[]{"%" + photoType + "%"}, null, null, "Modified_At");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Photo data = Photo.cursorToPhoto(cursor);
            photoList.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        return photoList;
    }
    /**
     * Returns all photos of one baby by local id, of any type, ordered by the Modified_At text.
     */
    public List<Photo> getAllPhotosByLocalBabyId(long babyId) {

        List<Photo> photoList = new ArrayList<>();
        openDatabase();

        Cursor cursor = database.query("PHOTO", PhotoTable.Columns, "Local_Baby_ID = " + babyId, null, null, null, "Modified_At");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Photo data = Photo.cursorToPhoto(cursor);
            photoList.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        return photoList;
    }


    /**
     * Returns the photos of one milestone by its local id, including soft-deleted ones.
     */
    public List<Photo> getPhotosByLocalMilestoneId(long milestoneId) {

        List<Photo> photoList = new ArrayList<>();
        openDatabase();
        Cursor cursor = database.query("PHOTO", PhotoTable.Columns, "Local_Milestone_ID = " + milestoneId, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Photo data = Photo.cursorToPhoto(cursor);
            photoList.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        return photoList;
    }

    /**
     * Commons.whereInQueryLongArray supplies the text placed inside IN (...), so one query fetches
     * the photos for all the given milestone local ids.
     */
    public ArrayList<Photo> getPhotosByLocalMilestoneIds(long[] milestoneIdArray)
    {
        ArrayList<Photo> photoList = new ArrayList<>();
        String values = Commons.whereInQueryLongArray(milestoneIdArray);
        openDatabase();
        Cursor cursor = database.query("PHOTO", PhotoTable.Columns, "Local_Milestone_ID IN (" + values + ")", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Photo data = Photo.cursorToPhoto(cursor);
            photoList.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        return photoList;
    }
    /**
     * Returns only the soft-deleted photos of the milestone.
     */
    public ArrayList<Photo> getDeletedPhotosByLocalMilestoneId(long local_milestoneId)
    {
        ArrayList<Photo> photoList = new ArrayList<>();
        openDatabase();

        String selection =  "Local_Milestone_ID = " + local_milestoneId + " AND Is_Deleted = 1";
        Cursor cursor = database.query("PHOTO", PhotoTable.Columns, selection, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Photo data = Photo.cursorToPhoto(cursor);
            photoList.add(data);
            cursor.moveToNext();
        }
        cursor.close();
        return photoList;
    }

    private void createSyncQueueTable(SQLiteDatabase db) {

        SyncQueueTable.onCreate(db);
    }


    /**
     * Creates a new row in the sync queue, or updates an existing one
     * (e.g. with the server object id). Entries without a server id are
     * removed on DELETE and inserted on NEW.
     */
    public void insertOrUpdateSyncQueue(long localId, long objectId, String action, SyncRecordType type) {

        // Every write resets retry_count to 0, so an updated entry starts its retries again.
        final int retryCount = 0;

        Calendar calendar = Calendar.getInstance();
        // date_added and wait_until both get the current local time.
        String dateNow = Commons.formattedStringFromLocalLong(calendar.getTimeInMillis());

        ContentValues values = new ContentValues();
        values.put("action", action);
        values.put("local_id", localId);
        values.put("object_id", objectId);
        values.put("retry_count", retryCount);
        values.put("type", type.getValue());
        values.put("date_added", dateNow);
        values.put("wait_until", dateNow);

        try {

            openDatabase();
            // An entry is identified by the record's local id together with its type value. The
            // same local id under another type is a separate entry.
            String filter = "local_id = " + localId + " AND type = " + type.getValue();
            // For a record with no server id, NEW inserts without looking for an existing entry,
            // so two NEW calls leave two rows. DELETE removes every entry matching the filter. Any
            // other action, such as UPDATE, writes nothing in this branch.
            if(objectId <= 0) {
                if(action.equals("DELETE")) {
                    database.delete("SyncQueue", filter, null);
                }
                else if(action.equals("NEW"))
                {
                    database.insert("SyncQueue", null, values);
                }
            }
            else
            {
                // For a record with a server id, an existing entry for the same record and type is
                // overwritten, action included. Otherwise a new entry is added.
                Cursor cursor = database.query("SyncQueue", SyncQueueTable.Columns, filter, null, null, null, null); //check if synqueue already exists
                if (cursor.moveToFirst()) {
                    cursor.close(); //must close cursor
                    database.update("SyncQueue", values, filter, null);

                } else {
                    database.insert("SyncQueue", null, values);
                }
            }

        } catch (Exception e) {
            // Failures are only logged, so the caller gets no signal.
            Log.e("Database", "An exception occurred updating database " + Arrays.toString(e.getStackTrace()));
        }
    }
    /**
     * Same branching as insertOrUpdateSyncQueue, but date_added and wait_until are stored as empty
     * text instead of the current time.
     */
    public void forcePhotoInsertSyncQueue(long localId, long objectId, String action, SyncRecordType type) {

        final int retryCount = 0;

        String dateNow  = "";

        ContentValues values = new ContentValues();
        values.put("action", action);
        values.put("local_id", localId);
        values.put("object_id", objectId);
        values.put("retry_count", retryCount);
        values.put("type", type.getValue());
        values.put("date_added", dateNow);
        values.put("wait_until", dateNow);

        try {

            openDatabase();
            String filter = "local_id = " + localId + " AND type = " + type.getValue();
            if(objectId <= 0) {
                if(action.equals("DELETE")) {
                    database.delete("SyncQueue", filter, null);
                }
                else if(action.equals("NEW"))
                {
                    database.insert("SyncQueue", null, values);
                }
            }
            else
            {
                Cursor cursor = database.query("SyncQueue", SyncQueueTable.Columns, filter, null, null, null, null); //check if synqueue already exists
                if (cursor.moveToFirst()) {
                    cursor.close(); //must close cursor
                    database.update("SyncQueue", values, filter, null);

                } else {
                    database.insert("SyncQueue", null, values);
                }
            }

        } catch (Exception e) {
            Log.e("Database", "An exception occurred updating database " + Arrays.toString(e.getStackTrace()));
        }
    }


    /**
     * Sets object_id on every queue entry of this record and type, leaving the action, dates and
     * retry count as they are.
     */
    public void updateSyncQueueObjectIDs(long localId, long objectId, SyncRecordType type)
    {
        ContentValues values = new ContentValues();
        values.put("object_id", objectId);
        try{
            openDatabase();
            String filter = "local_id = " + localId + " AND type = " + type.getValue();
            database.update("SyncQueue", values, filter, null);
        }
        catch (Exception e)
        {
            Log.e("Database", "An exception occurred updating database " + Arrays.toString(e.getStackTrace()));
        }
    }
    /**
     * Returns the entries whose retry_count is still below
     * AppConfiguration.MaximumSyncQueueRetryAttempts, ordered by type so entries of one type come
     * together. Entries at the limit stay in the table but are skipped. The query sets no order
     * within a type.
     */
    public List<SyncQueue> getSyncQueueData() {

        List<SyncQueue> syncQueueList = new ArrayList<>();
        openDatabase();
        // The retry limit is written into the SQL text.
        Cursor cursor = database.query("SyncQueue", SyncQueueTable.Columns, "retry_count < " + AppConfiguration.MaximumSyncQueueRetryAttempts, null, null, null, "type");
        if(cursor.moveToFirst())
        {
            while (!cursor.isAfterLast()) {
                SyncQueue syncQueue = SyncQueue.cursorToSyncQueue(cursor);
                syncQueueList.add(syncQueue);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return syncQueueList;
    }

    /**
     * Removes one queue entry by its Id column. Exceptions reach the caller.
     */
    public void deleteFromSyncQueueTable(long syncQueueId) {
        openDatabase();
        database.delete("SyncQueue", "Id = " + syncQueueId, null);
    }

    /**
     * Removes one download entry by its LocalId. Exceptions reach the caller.
     */
    public void deleteFromDownloadQueueTable(long downloadQueueLocalId) {
        openDatabase();
        database.delete("DownloadQueue", "LocalId = " + downloadQueueLocalId, null);
    }
    /**
     * Returns an existing synqueue item, or null if there is none.
     */
    private SyncQueue getSynqueueItem(long localId, int type) {
        SyncQueue syncQueue = null;
        openDatabase();
        Cursor cursor = database.query("SyncQueue", SyncQueueTable.Columns, "local_id = " + localId + " AND type = " + type, null, null, null, null);
        if (cursor.moveToFirst()) {
            syncQueue = SyncQueue.cursorToSyncQueue(cursor);
        }
        cursor.close();
        return syncQueue;
    }
    /**
     * Adds a download entry unless the first row found for objectId already has the same url. Only
     * that first row is compared. An object stored with url a and now requested with url b gets a
     * second row.
     */
    public void insertDownloadQueue(long objectId, String url, String dateAdded, String waitUntil, String type, String photoType)
    {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("date_added", dateAdded);
        values.put("wait_until", waitUntil);
        values.put("object_id", objectId);
        values.put("type", type);
        values.put("photo_type", photoType);

        try {
            boolean entryExists = false;
            openDatabase();
            // Only the url column is read, to compare with the new one.
            Cursor cursor = database.query("DownloadQueue", new String[] {"url"}, "object_id = " + objectId, null, null, null, null);
            if (cursor.moveToFirst()) {
                if(url.equals(cursor.getString(0)))
                {
                    entryExists = true;
                }
                cursor.close(); //must close cursor

            }
            if(!entryExists)
            {
                database.insert("DownloadQueue", null, values);
            }
        }
        catch (SQLiteConstraintException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Writes retryCount as given. It does not add one itself, so the caller passes the new total.
     */
    public void incrementSyncRetryCount(long id, int retryCount) {

        ContentValues values = new ContentValues();
        values.put("retry_count", retryCount);
        openDatabase();
        database.update("SyncQueue", values, "Id = " + id, null);
    }

    /**
     * Same as incrementSyncRetryCount for the download queue: the caller passes the new total.
     */
    public void incrementDownloadRetryCount(long downloadQueueLocalId, int retryCount) {

        ContentValues values = new ContentValues();
        values.put("retry_count", retryCount);
        openDatabase();
        database.update("DownloadQueue", values, "LocalId = " + downloadQueueLocalId, null);
    }

    /**
     * Returns all download entries, with no retry limit and no ordering, unlike getSyncQueueData.
     */
    public List<DownloadQueue> getDownloadQueueData() {

        List<DownloadQueue> downloadQueueList = new ArrayList<>();
        openDatabase();
        Cursor cursor = database.query("DownloadQueue", DownloadQueueTable.Columns, null, null, null, null, null);
        if(cursor.moveToFirst())
        {
            while (!cursor.isAfterLast()) {
                DownloadQueue downloadQueue = DownloadQueue.cursorToDownloadQueue(cursor);
                downloadQueueList.add(downloadQueue);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return downloadQueueList;
    }

    private void createDownloadQueueTable(SQLiteDatabase db) {

        DownloadQueueTable.onCreate(db);
    }


    /**
     * Returns only active countries. Columns are read by position, 1 as the id and 2 as the name,
     * so this follows the column order CountryTable defines. Failures are printed, and the rows
     * read so far are returned.
     */
    public ArrayList<CountryBean> getAllCountries() {
        ArrayList<CountryBean> country_bean_list=new ArrayList<>();
        try {

            String selectQuery = "SELECT  * FROM COUNTRY WHERE Is_Active = 1";

            openDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    // Position 0 is not read here.
                    int country_id = cursor.getInt(1);
                    String country_name = cursor.getString(2);

                    CountryBean country_bean = new CountryBean(country_id, country_name);
                    country_bean_list.add(country_bean);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return country_bean_list;
    }


    /**
     * Returns the active regions of a country, read by position like getAllCountries, with 1 as
     * the id and 2 as the name. Uses the helper's readable handle.
     */
    public ArrayList<RegionBean> getRegionBeanssByCountryId(long countryId) {
        ArrayList<RegionBean> region_bean_list=new ArrayList<>();
        try {

            String selectQuery = "SELECT  * FROM REGION WHERE Country_ID =? AND Is_Active = 1";

            final SQLiteDatabase db=this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(countryId)});

            // looping through all rows and adding to list
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    int region_id = cursor.getInt(1);
                    String region_name = cursor.getString(2);

                    RegionBean region_bean = new RegionBean(region_id, region_name);
                    region_bean_list.add(region_bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return region_bean_list;
    }

    /**
     * Returns the active hospitals of a region, with position 1 as the id and 3 as the name,
     * following the HOSPITAL column order.
     */
    public ArrayList<HospitalBean> getHospitalsByRegionId(int regionId) {
        ArrayList<HospitalBean> hospital_bean_list = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM HOSPITAL WHERE Region_ID =? AND Is_Active = 1";

            final SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(regionId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    int hospital_id = cursor.getInt(1);
                    String hospital_name = cursor.getString(3);
                    HospitalBean hospital_bean = new HospitalBean(hospital_id, hospital_name);
                    hospital_bean_list.add(hospital_bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hospital_bean_list;
    }
    /**
     * Name match through a bound argument. Returns the first row, or null when there is none or
     * the query fails.
     */
    public Country getCountryByName(String countryName) {
        Country country = null;
        try {
            final SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("COUNTRY", CountryTable.Columns, "Name = ?", new String[]{String.valueOf(countryName)}, null, null, null);

            if (cursor.moveToFirst()) {

                country = Country.cursorToCountry(cursor);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return country;
    }
    /**
     * The name is not scoped to a country, so when two regions share a name, the first row found
     * is returned. A failure gives null.
     */
    public Region getRegionByName(String regionName) {
        Region region = null;
        try
        {
            final SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("REGION", RegionTable.Columns, "Name = ?", new String[]{String.valueOf(regionName)}, null, null, null);

            if (cursor.moveToFirst()) {

                region = Region.cursorToRegion(cursor);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return region;

    }


}
