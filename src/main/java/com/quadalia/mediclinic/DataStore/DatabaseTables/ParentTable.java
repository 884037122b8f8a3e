/*
 * Describes the PARENT table, one row per parent profile with names, contact and location fields,
 * promotion consent flags and body measurements, as column-name constants plus a create statement.
 * onCreate builds the table; onUpgrade drops it, losing every row, and calls onCreate to rebuild
 * it empty. Both are static and work only on the database passed in.
 */
package com.quadalia.mediclinic.DataStore.DatabaseTables;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;

public class ParentTable {
    public static final String TABLE_NAME = "PARENT";
    public static final String COLUMN_ID = "LocalId";
    public static final String SERVER_ID = "Server_ID";

    /**
     * Names such as Name and Created_At recur in other tables, so joined queries need
     * table-qualified columns.
     */
    public static final String PARENT_NAME = "Name";
    public static final String PARENT_SUR_NAME = "SurName";
    public static final String PARENT_EMAIL_ID = "Email_ID";
    /**
     * DOB is declared TIMESTAMP, which SQLite gives NUMERIC affinity: numbers stay numbers, and
     * text that is not a well-formed number is kept as text.
     */
    public static final String PARENT_DOB = "DOB";
    public static final String PARENT_GENDER = "Gender";
    /**
     * Country and region ids are declared TEXT, so a numeric id such as 7 is stored as the text
     * '7'.
     */
    public static final String PARENT_COUNTRY_ID = "Country_ID";
    public static final String PARENT_COUNTRY_NAME = "Country_Name";
    public static final String PARENT_REGION_ID = "Region_ID";
    public static final String PARENT_REGION_NAME = "Region_Name";
    public static final String PARENT_PREFMEDICLINIC = "Pref_Mediclinic";
    public static final String PARENT_CELLULAR_NUMBER = "Cell_Number";
    public static final String PARENT_ID_NUMBER = "ID_Number";
    /**
     * The three promotion flags are declared BOOLEAN, which also has NUMERIC affinity, so they
     * hold numbers such as 0 and 1 when written that way.
     */
    public static final String PARENT_RECEIVE_PROMOTIONS = "Receive_Promotions";
    public static final String PARENT_PROMOTIONS_EMAIL = "Promotions_EMAIL";
    public static final String PARENT_PROMOTIONS_SMS = "Promotions_SMS";
    public static final String PARENT_DEVICE_LANGUAGE = "Device_Language";
    public static final String PARENT_CREATED_AT = "Created_At";
    public static final String PARENT_MODIFIED_AT = "Modified_At";
    public static final String PARENT_WEIGHT = "Weight";
    public static final String PARENT_HEIGHT = "Height";

    /**
     * All twenty-two columns in create order; with this projection PARENT_WEIGHT is cursor index
     * 20 and PARENT_HEIGHT is index 21.
     */
    public static String[] Columns = {COLUMN_ID, SERVER_ID, PARENT_NAME, PARENT_SUR_NAME, PARENT_EMAIL_ID, PARENT_DOB, PARENT_GENDER,
            PARENT_COUNTRY_ID, PARENT_COUNTRY_NAME,PARENT_REGION_ID, PARENT_REGION_NAME,
            PARENT_PREFMEDICLINIC, PARENT_CELLULAR_NUMBER, PARENT_ID_NUMBER,PARENT_RECEIVE_PROMOTIONS,
            PARENT_PROMOTIONS_SMS, PARENT_PROMOTIONS_EMAIL, PARENT_DEVICE_LANGUAGE, PARENT_CREATED_AT, PARENT_MODIFIED_AT,
            PARENT_WEIGHT, PARENT_HEIGHT};

    private AppDBManager appDBManager;

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + SERVER_ID + " REAL, "
            + PARENT_NAME + " TEXT, "
            + PARENT_SUR_NAME + " TEXT, "
            + PARENT_EMAIL_ID + " TEXT, "
            + PARENT_DOB + " TIMESTAMP, "

            + PARENT_GENDER + " TEXT, "
            + PARENT_COUNTRY_ID + " TEXT, "
            + PARENT_COUNTRY_NAME + " TEXT, "
            + PARENT_REGION_ID + " TEXT, "
            + PARENT_REGION_NAME + " TEXT, "
            + PARENT_PREFMEDICLINIC + " TEXT, "
            + PARENT_CELLULAR_NUMBER + " TEXT, "
            + PARENT_ID_NUMBER + " TEXT, "

            + PARENT_RECEIVE_PROMOTIONS + " BOOLEAN, "
            + PARENT_PROMOTIONS_SMS + " BOOLEAN, "
            + PARENT_PROMOTIONS_EMAIL + " BOOLEAN, "
            + PARENT_DEVICE_LANGUAGE + " TEXT, "

            + PARENT_CREATED_AT + " TEXT, "
            + PARENT_MODIFIED_AT + " TEXT, "
            + PARENT_WEIGHT + " REAL, "
            + PARENT_HEIGHT + " REAL "
            + ") ";

    /**
     * The debug log runs before execSQL, so it appears even when creation then fails; the failure
     * itself is only printed.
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
        // This runs outside any try block, so a failed drop reaches the caller, unlike a failed
        // create.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }
}
