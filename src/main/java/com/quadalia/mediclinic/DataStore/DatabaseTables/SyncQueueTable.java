package com.quadalia.mediclinic.DataStore.DatabaseTables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SyncQueueTable {

    public static final String TABLE_NAME = "SyncQueue";

    // Columns
    public static final String COLUMN_ID = "Id";
    public static final String ACTION = "action";
    public static final String LOCAL_ID = "local_id";
    public static final String OBJECT_ID = "object_id";
    // number of time the sync has been tried for this object
    public static final String RETRY_COUNT = "retry_count";
    // If the syncqueue is for an object type like parent, baby, photo, note, milestone, vaccination..
    public static final String TYPE = "type";
    /**
     * STRING is not a SQLite type name, so date_added and wait_until get NUMERIC affinity. Date
     * text stays text, but a purely numeric string like "12" becomes the integer 12.
     */
    public static final String DATE_ADDED = "date_added";
    // Date before which it won't be synced
    public static final String WAIT_UNTIL = "wait_until";


    public static String[] Columns = {COLUMN_ID, ACTION, LOCAL_ID, OBJECT_ID, RETRY_COUNT, TYPE,DATE_ADDED, WAIT_UNTIL};

    private static final String DATABASE_CREATE = "CREATE TABLE "
            + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + ACTION + " TEXT, "
            + LOCAL_ID + " REAL, "
            + OBJECT_ID + " REAL, "
            + RETRY_COUNT + " INTEGER, "
            + TYPE + " INTEGER, "
            + DATE_ADDED + " STRING, "
            + WAIT_UNTIL + " STRING "
            + ");";

    /**
     * As for the other tables, a failure, including the table already existing, is only printed.
     */
    public static void onCreate(SQLiteDatabase database) {
        try {
            database.execSQL(DATABASE_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.v("ProductData","SyncQueueTable created");
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(SyncQueueTable.class.getName(), "Upgrading database from version " + oldVersion
                + " to " + newVersion
                + ", which will destroy all old data");
        // Dropping first avoids a "table already exists" error from the create. Every queued sync
        // entry is lost on upgrade.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }

}
