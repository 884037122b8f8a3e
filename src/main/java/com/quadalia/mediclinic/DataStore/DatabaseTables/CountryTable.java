/*
 * Defines the SQLite schema of the COUNTRY table: a local key, a server id, name, code, timestamps
 * as TEXT and an active flag. onCreate runs the create statement and prints any failure. onUpgrade
 * drops the table and recreates it, discarding every stored row.
 */
package com.quadalia.mediclinic.DataStore.DatabaseTables;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;

public class CountryTable {

    public final static String COLUMN_ID = "LocalId";
    public final static String SERVER_ID = "Server_ID";
    public final static String COUNTRY_NAME = "Name";
    public final static String COUNTRY_CODE = "Code";
    public final static String COUNTRY_CREATED_AT = "Created_At";
    public final static String COUNTRY_MODIFIED_AT = "Modified_At";
    public final static String COUNTRY_IS_ACTIVE = "Is_Active";


    public final static String TABLE_NAME = "COUNTRY";


    private AppDBManager appDBManager;


    /**
     * Lists the seven columns in the order of DATABASE_CREATE, so cursor index i matches entry i.
     */
    public static String[] Columns = {COLUMN_ID, SERVER_ID, COUNTRY_NAME, COUNTRY_CODE,
            COUNTRY_CREATED_AT, COUNTRY_MODIFIED_AT, COUNTRY_IS_ACTIVE};

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table " + TABLE_NAME + "(" + COLUMN_ID +
            " INTEGER PRIMARY KEY, " + SERVER_ID + " REAL, " + COUNTRY_NAME + " TEXT, " +
            COUNTRY_CODE + " TEXT, " + COUNTRY_CREATED_AT + " TEXT, " + COUNTRY_MODIFIED_AT +
            " TEXT, " + COUNTRY_IS_ACTIVE + " BOOLEAN ) ";


    /**
     * An SQL failure, such as the table already existing, is printed and not rethrown.
     */
    public static void onCreate(SQLiteDatabase database) throws SQLException {
        try {
            Log.d(TABLE_NAME, "Create Table Query start " + TABLE_NAME);
            database.execSQL(DATABASE_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(TABLE_NAME, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Dropping before recreating means no country rows survive an upgrade.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }

}
