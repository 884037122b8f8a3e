package com.quadalia.mediclinic.DataStore.DatabaseTables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Schema for the DownloadQueue table. AUTOINCREMENT keeps LocalId values from being reused after
 * rows are deleted, and retry_count starts at 0 when an insert omits it.
 */
public class DownloadQueueTable {

    public static final String COLUMN_ID = "LocalId";
    public static final String URL = "url";
    public static final String RETRY_COUNT = "retry_count";
    public static final String DATE_ADDED = "date_added";
    public static final String WAIT_UNTIL = "wait_until";
    public static final String OBJECT_ID = "object_id";
    public static final String TYPE = "type";
    public static final String PHOTO_TYPE = "photo_type";

    public final static String TABLE_NAME = "DownloadQueue";

    /**
     * Cursor indexes follow this order when a query projects Columns.
     */
    public static String[] Columns = {COLUMN_ID, URL, RETRY_COUNT,
            DATE_ADDED, WAIT_UNTIL, OBJECT_ID, TYPE, PHOTO_TYPE};

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table " + TABLE_NAME + "(" + COLUMN_ID +
            " integer primary key autoincrement, " + URL + " text, " + RETRY_COUNT +
            " integer default 0, " + DATE_ADDED + " string, " + WAIT_UNTIL + " string, " + OBJECT_ID +
            " real, " + TYPE + " string, " + PHOTO_TYPE + " string );";


    /**
     * As for the other tables, an SQL failure (such as the table already existing) is only
     * printed. SQLite gives the declared type "string" NUMERIC affinity, so
     * numeric-looking text in those columns is stored as a number.
     */
    public static void onCreate(SQLiteDatabase database) {
        try {
            database.execSQL(DATABASE_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.v("ImageDownload", "DownloadQueueTable created");
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(DownloadQueueTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Queued downloads are lost because the table is recreated empty.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }
}
