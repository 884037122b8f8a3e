/*
 * Defines the SQLite schema of the CALENDAR_EVENT table: nineteen columns covering event text,
 * start, end and reminder times stored as TEXT, BOOLEAN flags and a notification id. onCreate logs
 * and runs the create statement and prints any failure without rethrowing it. onUpgrade drops the
 * table and calls onCreate, so upgrading discards all stored events.
 */
package com.quadalia.mediclinic.DataStore.DatabaseTables;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CalendarEventTable {

    public final static String COLUMN_ID = "LocalId";
    public final static String SERVER_ID = "Server_ID";
    public final static String PARENT_ID = "Parent_ID";
    public final static String NAME = "Name";
    public final static String MESSAGE = "Message";
    public final static String REMINDER = "Reminder";
    public final static String EVENT_TYPE = "Event_Type";
    public final static String IS_PLAY_AGAIN = "Is_Play_Again";
    public final static String START_TIME = "Start_Time";
    public final static String END_TIME = "End_Time";
    public final static String CREATE_AT = "Create_At";
    public final static String MODIFIED_AT = "Modified_At";
    public final static String LOCAL_PARENT_ID = "Local_Parent_ID";
    public final static String IS_DELETED = "Is_Deleted";
    public final static String TITLE = "Title";
    public final static String LOCATION = "Location";
    public final static String REMINDER_TIME = "Reminder_Time";
    public final static String IS_ENABLED = "Is_Enabled";

    public final static String NOTIFICATION_ID = "Notification_Id";

    public final static String TABLE_NAME = "CALENDAR_EVENT";

    /**
     * Holds the nineteen columns in the same order as DATABASE_CREATE, so a cursor read with this
     * projection lines up index for index. A new column has to be added in both places.
     */
    public static String[] Columns = {COLUMN_ID, SERVER_ID, PARENT_ID, NAME, MESSAGE, REMINDER,
            EVENT_TYPE, IS_PLAY_AGAIN, START_TIME, END_TIME, CREATE_AT, MODIFIED_AT,
            LOCAL_PARENT_ID, IS_DELETED, TITLE, LOCATION, REMINDER_TIME, IS_ENABLED, NOTIFICATION_ID};

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table " + TABLE_NAME + "(" + COLUMN_ID +
            " INTEGER PRIMARY KEY, " + SERVER_ID + " REAL, " + PARENT_ID + " REAL, " +
            NAME + " TEXT, " + MESSAGE + " TEXT, " + REMINDER + " BOOLEAN, " + EVENT_TYPE + " INTEGER, " +
            IS_PLAY_AGAIN + " BOOLEAN, " + START_TIME + " TEXT, " + END_TIME + " TEXT, " +
            CREATE_AT + " TEXT, " + MODIFIED_AT + " TEXT, " + LOCAL_PARENT_ID + " REAL, " +
            IS_DELETED + " INTEGER, "+ TITLE+" TEXT, "+ LOCATION+" TEXT, "+ REMINDER_TIME +
            " TEXT, "+ IS_ENABLED+" BOOLEAN, "+ NOTIFICATION_ID+" INTEGER ) ";


    /**
     * Runs the create statement. An exception, such as one caused by the table already existing,
     * is printed instead of being thrown, so the caller cannot tell whether the table was made.
     */
    public static void onCreate(SQLiteDatabase database) throws SQLException {
        try {
            Log.d(TABLE_NAME, "Create Table Query start " + TABLE_NAME);
            // Writing the full create statement to the debug log shows the exact schema that
            // execSQL received.
            Log.d(TABLE_NAME, "Create Table Query start "+DATABASE_CREATE);
            database.execSQL(DATABASE_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(TABLE_NAME, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // The drop runs outside any try, so its failure propagates. After it, onCreate rebuilds an
        // empty table.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }

}
