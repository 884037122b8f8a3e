/*
 * Defines the SQLite schema of the BMIDATA table, which holds dated weight entries with a week
 * number and baby and parent ids. The constants name each column and DATABASE_CREATE builds the
 * table from them. onCreate runs that statement and only prints a failure, while onUpgrade drops
 * the table and calls onCreate again, losing every row.
 */
package com.quadalia.mediclinic.DataStore.DatabaseTables;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;

public class BmiDataTable {

    public final static String COLUMN_ID = "LocalId";
    public final static String SERVER_ID = "Server_ID";
    public final static String BMI_DATE = "Bmi_Date";
    public final static String BMI_BABY_ID = "Baby_ID";
    public final static String BMI_PARENT_ID = "Parent_ID";
    public final static String BMI_WEEK = "Week";
    public final static String BMI_WEIGHT = "Weight";
    public final static String BMI_CREATED_AT = "Created_At";
    public final static String BMI_MODIFIED_AT = "Modified_At";
    public final static String BMI_LOCAL_PARENT_ID = "Local_Parent_ID";
    public final static String BMI_IS_DELETED = "Bmi_Is_Deleted";

    public final static String TABLE_NAME = "BMIDATA";


    private AppDBManager appDBManager;


    /**
     * Holds the eleven columns in the order of DATABASE_CREATE, so cursor index i matches entry i
     * when this array is used as a projection.
     */
    public static String[] Columns = {COLUMN_ID, SERVER_ID, BMI_DATE, BMI_BABY_ID,
            BMI_PARENT_ID, BMI_WEEK, BMI_WEIGHT, BMI_CREATED_AT,
            BMI_MODIFIED_AT, BMI_LOCAL_PARENT_ID, BMI_IS_DELETED};

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table " + TABLE_NAME + "(" + COLUMN_ID +
            " INTEGER PRIMARY KEY, " + SERVER_ID + " REAL, " + BMI_DATE + " TEXT, " +
            BMI_BABY_ID + " REAL, " + BMI_PARENT_ID + " REAL, " + BMI_WEEK + " INTEGER, " +
            BMI_WEIGHT + " REAL, " + BMI_CREATED_AT + " TEXT, " + BMI_MODIFIED_AT + " TEXT, " +
            BMI_LOCAL_PARENT_ID + " REAL, " + BMI_IS_DELETED + " INTEGER ) ";


    /**
     * A failure, for example when the table already exists, is printed and swallowed, and no
     * SQLException ever leaves this method. Dates are stored as TEXT, and the ids as REAL.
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
        // No rows are copied before the drop, so an upgrade recreates BMIDATA empty.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }

}
