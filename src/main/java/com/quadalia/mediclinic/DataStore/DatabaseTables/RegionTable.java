/*
 * Holds the REGION table layout, one row per region with a name, code, country id and an active
 * flag. Static steps create the table and drop and rebuild it empty on upgrade.
 */
package com.quadalia.mediclinic.DataStore.DatabaseTables;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;

public class RegionTable {

    // Database table
    public static final String TABLE_NAME = "REGION";

    public static final String COLUMN_ID = "LocalId";
    public static final String SERVER_ID = "Server_ID";
    public static final String REGION_NAME = "Name";

    public static final String REGION_CODE = "Code";
    public static final String REGION_CREATED_AT = "Created_At";
    public static final String REGION_MODIFIED_AT = "Modified_At";
    /**
     * This is the only id declared INTEGER here; SERVER_ID stays REAL, like the server ids of the
     * other tables.
     */
    public static final String REGION_COUNTRY_ID = "Country_ID";
    /**
     * BOOLEAN gets NUMERIC affinity in SQLite, so the flag is stored as a number such as 1 or 0.
     */
    public static final String REGION_IS_ACTIVE = "Is_Active";

    /**
     * Eight names in create order, so this projection puts Is_Active at cursor index 7.
     */
    public static String[] Columns = {COLUMN_ID, SERVER_ID, REGION_NAME, REGION_CODE,
            REGION_CREATED_AT, REGION_MODIFIED_AT, REGION_COUNTRY_ID, REGION_IS_ACTIVE};

    private AppDBManager appDBManager;

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + SERVER_ID + " REAL, "
            + REGION_NAME + " TEXT, "
            + REGION_CODE + " TEXT, "
            + REGION_CREATED_AT + " TEXT, "
            + REGION_MODIFIED_AT + " TEXT, "
            + REGION_COUNTRY_ID + " INTEGER, "
            + REGION_IS_ACTIVE + " BOOLEAN "
            + ") ";



    /**
     * A second call on an existing table only prints a stack trace, after the debug line has
     * already been logged.
     */
    public static void onCreate(SQLiteDatabase database) throws SQLException {
        try {
            Log.d(TABLE_NAME, "Create Table Query start " + TABLE_NAME);
            database.execSQL(DATABASE_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(TABLE_NAME, "Upgrading database from version " + oldVersion
                + " to " + newVersion
                + ", which will destroy all old data");
        // All region rows are lost here before onCreate rebuilds the table.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }

}
