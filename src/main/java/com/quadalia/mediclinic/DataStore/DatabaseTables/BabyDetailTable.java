/*
 * Defines the SQLite schema of the BABYDETAIL table as column-name constants and one create
 * statement, with static hooks to build the table and to rebuild it when the schema changes. The
 * create hook runs the statement and only prints a failure. The upgrade hook drops the table and
 * then calls the create hook, so every stored row is discarded.
 */
package com.quadalia.mediclinic.DataStore.DatabaseTables;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;

public class BabyDetailTable {

    public final static String COLUMN_ID = "LocalId";
    public final static String SERVER_ID = "Server_ID";
    public final static String BABY_NAME = "Name";
    public final static String BABY_WEIGHT = "Weight";
    public final static String BABY_LENGTH = "Length";
    public final static String BABY_BIRTH_DATE = "Birth_Date";
    public final static String BABY_GENDER = "Gender";
    public final static String BABY_PARENT_ID = "Parent_ID";
    public final static String BABY_CREATED_AT = "Created_At";
    public final static String BABY_MODIFIED_AT = "Modified_At";
    public final static String BABY_AGE = "Age";
    public final static String BABY_HAIR_COLOR = "Hair_Color";
    public final static String BABY_EYE_COLOR = "Eye_Color";
    public final static String BABY_IS_BABY_BORN = "Baby_Is_Born";
    public final static String BABY_LOCAL_PARENT_ID = "Local_Parent_ID";
    public final static String BABY_HAS_PHOTO = "Has_Photo";

    public final static String TABLE_NAME = "BABYDETAIL";


    private AppDBManager appDBManager;


    /**
     * Lists the same sixteen columns in the same order as DATABASE_CREATE. With this array as a
     * query projection, cursor index i holds column Columns[i]. Adding a column therefore means
     * editing both this array and the create statement.
     */
    public static String[] Columns = {COLUMN_ID, SERVER_ID, BABY_NAME, BABY_WEIGHT, BABY_LENGTH,
            BABY_BIRTH_DATE, BABY_GENDER, BABY_PARENT_ID, BABY_CREATED_AT, BABY_MODIFIED_AT, BABY_AGE,
            BABY_HAIR_COLOR, BABY_EYE_COLOR, BABY_IS_BABY_BORN, BABY_LOCAL_PARENT_ID, BABY_HAS_PHOTO};

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table " + TABLE_NAME + "(" + COLUMN_ID +
            " INTEGER PRIMARY KEY, " + SERVER_ID + " REAL, " + BABY_NAME + " TEXT, " +
            BABY_WEIGHT + " REAL, " + BABY_LENGTH + " REAL, " + BABY_BIRTH_DATE + " TEXT, " +
            BABY_GENDER + " TEXT, " + BABY_PARENT_ID + " REAL, " + BABY_CREATED_AT + " TEXT, " +
            BABY_MODIFIED_AT + " TEXT, " + BABY_AGE + " INTEGER, " + BABY_HAIR_COLOR + " TEXT, " +
            BABY_EYE_COLOR + " TEXT, " + BABY_IS_BABY_BORN + " BOOLEAN, " + BABY_LOCAL_PARENT_ID +
            " REAL, " + BABY_HAS_PHOTO + " BOOLEAN ) ";


    /**
     * Any exception from execSQL, such as the table already existing, is printed and not rethrown,
     * so the caller carries on as if creation succeeded. LocalId is declared INTEGER PRIMARY KEY,
     * which SQLite treats as an alias for the rowid, so an insert that leaves it out is given a
     * new id automatically.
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
        // DROP TABLE IF EXISTS also succeeds when the table is absent. This call sits outside any
        // try, so an SQL failure here reaches the caller instead of being printed.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }
}
