/*
 * Defines the SQLite schema of the HOSPITAL table, where each row carries a region id, a name,
 * timestamps and an active flag. onCreate runs the create statement and prints any failure.
 * onUpgrade drops the table and rebuilds it empty.
 */
package com.quadalia.mediclinic.DataStore.DatabaseTables;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class HospitalTable {

    public final static String COLUMN_ID = "LocalId";
    public final static String SERVER_ID = "Server_ID";
    public final static String REGION_ID = "Region_ID";
    public final static String NAME = "Name";
    public final static String CREATE_AT = "Create_At";
    public final static String MODIFIED_AT = "Modified_At";
    public final static String IS_ACTIVE = "Is_Active";

    public final static String TABLE_NAME = "HOSPITAL";


    /**
     * Holds the seven columns in the same order as DATABASE_CREATE.
     */
    public static String[] Columns = {COLUMN_ID, SERVER_ID, REGION_ID, NAME, CREATE_AT,
            MODIFIED_AT, IS_ACTIVE};

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table " + TABLE_NAME + "(" + COLUMN_ID +
            " INTEGER PRIMARY KEY, " + SERVER_ID + " REAL, " + REGION_ID + " REAL, " + NAME +
            " TEXT, " + CREATE_AT + " TEXT, " + MODIFIED_AT + " TEXT, "+ IS_ACTIVE +
            " BOOLEAN )";

    public static void onCreate(SQLiteDatabase database)  throws SQLException {
            try{
                database.execSQL(DATABASE_CREATE);
                // This line runs only after execSQL returns, so when creation fails nothing is
                // logged here and only the printed stack trace appears.
                Log.d(TABLE_NAME, "Create Table Query start " + TABLE_NAME);
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                     int newVersion) {
            Log.w(TABLE_NAME, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // The drop runs outside any try, so its failure reaches the caller, and after it every
            // hospital row is gone.
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(database);
    }

}
