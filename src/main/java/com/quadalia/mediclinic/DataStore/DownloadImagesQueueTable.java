/*
 * Defines the schema of the DownloadQueue SQLite table: column names for queries, the create
 * statement, and create and upgrade hooks that take an already open database. An upgrade drops the
 * table and recreates it empty, so any queued rows are lost.
 */
package com.quadalia.mediclinic.DataStore;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DownloadImagesQueueTable {

    public static final String TABLE_NAME = "DownloadQueue";
    public static final String COLUMN_ID = "LocalId";
    public static final String URL = "url";
    public static final String RETRY_COUNT = "retry_count";    
    public static final String DATE_ADDED = "date_added";    
    public static final String WAIT_UNTIL = "wait_until";    
    public static final String OBJECT_ID = "object_id";    
    public static final String TYPE = "type";
    /**
     * Column order matches the create statement, so the array can serve as a full projection.
     */
    public static String[] Columns = {COLUMN_ID,URL,RETRY_COUNT,DATE_ADDED,WAIT_UNTIL,OBJECT_ID,TYPE};  
    
    
    /**
     * The autoincrement key gives each row a new id, and retry_count starts at 0 when an insert
     * leaves it out.
     */
    private static final String DATABASE_CREATE = "create table " + TABLE_NAME + "(" +  COLUMN_ID + " integer primary key autoincrement"+
                                                          ", " + URL + " text" +
                                                          ", " + RETRY_COUNT + " integer default 0" +
                                                          ", " + DATE_ADDED + " string" +
                                                          ", " + WAIT_UNTIL + " string" +
                                                          ", " + OBJECT_ID + " real" +
                                                          ", " + TYPE + " string"
                                                          + " );";

    /**
     * Fails if the table already exists, which is why onUpgrade drops it first.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
        Log.v("ImageDownload", "DownloadQueueTable created");
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,int newVersion) {
        Log.w(DownloadImagesQueueTable.class.getName(), "Upgrading database from version " + oldVersion+ " to "+ newVersion + ", which will destroy all old data");

        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
       
    }

}
