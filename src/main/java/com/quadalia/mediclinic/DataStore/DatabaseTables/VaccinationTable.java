/*
 * Defines the VACCINATION table, linking each record to a baby, a parent and a calendar event
 * through server and local ids, with a title, note, numeric status, start and completion dates and
 * a deletion flag. onCreate runs the create statement and swallows any error; onUpgrade drops the
 * table and its rows, then calls onCreate.
 */
package com.quadalia.mediclinic.DataStore.DatabaseTables;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class VaccinationTable {

    public static final String TABLE_NAME = "VACCINATION";

    public static final String COLUMN_ID = "LocalId";
    public static final String SERVER_ID = "Server_ID";
    public static final String BABY_ID = "Baby_ID";
    public static final String PARENT_ID = "Parent_ID";
    public static final String LOCAL_PARENT_ID = "Local_Parent_ID";
    /**
     * SQLite matches column names without regard to case, so a query written with Local_Baby_ID
     * also finds this column.
     */
    public static final String LOCAL_BABY_ID = "Local_Baby_Id";
    /**
     * This column is declared INTEGER, while LOCAL_CALENDAR_EVENT_ID is REAL, so only the local
     * one reads back as a value such as 5.0 through getString.
     */
    public static final String CALENDAR_EVENT_ID = "Calender_Event_ID";
    public static final String LOCAL_CALENDAR_EVENT_ID = "Local_Calendar_Event_Id";


    public static final String TITLE = "Title";
    public static final String NOTE = "Note";
    /**
     * INTEGER affinity turns a numeric text status such as '2' into the integer 2 on write.
     */
    public static final String STATUS = "Status";
    public static final String START_DATE = "Start_Date";
    public static final String COMPLETION_DATE = "Completion_Date";
    public static final String CREATE_AT = "Create_At";
    public static final String MODIFIED_AT = "Modified_At";
    public static final String IS_DELETED = "Is_Deleted";


    /**
     * Sixteen names in create order; cursor index 4 is the calendar event id and index 15 is
     * Is_Deleted.
     */
    public static String[] Columns = {COLUMN_ID, SERVER_ID,BABY_ID,PARENT_ID, CALENDAR_EVENT_ID, TITLE, NOTE ,
            STATUS, START_DATE,COMPLETION_DATE, CREATE_AT, MODIFIED_AT,LOCAL_PARENT_ID, LOCAL_BABY_ID,
            LOCAL_CALENDAR_EVENT_ID, IS_DELETED
    };

    /**
     * The start and completion dates are TEXT and compare as strings, which matches time order
     * only for formats that put the largest unit first.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + SERVER_ID + " REAL, "
            + BABY_ID + " REAL, "
            + PARENT_ID + " REAL, "
            + CALENDAR_EVENT_ID + " INTEGER, "

            + TITLE + " TEXT, "
            + NOTE + " TEXT, "
            + STATUS + " INTEGER, "
            + START_DATE + " TEXT, "
            + COMPLETION_DATE + " TEXT, "
            + CREATE_AT + " TEXT, "
            + MODIFIED_AT + " TEXT, "
            + LOCAL_PARENT_ID + " REAL, "
            + LOCAL_BABY_ID + " REAL, "
            + LOCAL_CALENDAR_EVENT_ID + " REAL, "
            + IS_DELETED + " INTEGER "
            +" )";

    public static void onCreate(SQLiteDatabase database) throws SQLException {
        try {
            database.execSQL(DATABASE_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w("VACCINATION", "Upgrading database from version " + oldVersion
                + " to " + newVersion
                + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // The rows dropped above are gone, so this rebuild leaves the table empty.
        onCreate(database);
    }

}
