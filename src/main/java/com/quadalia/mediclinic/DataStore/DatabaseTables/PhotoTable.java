/*
 * Defines the PHOTO table, whose rows attach a file name, blob location and photo type to parent,
 * baby and milestone ids, each held both as a server id and as a local id. Static steps create the
 * table and drop and rebuild it empty on upgrade, acting on the database passed in.
 */
package com.quadalia.mediclinic.DataStore.DatabaseTables;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PhotoTable {


    public static final String TABLE_NAME = "PHOTO";

    public static final String COLUMN_ID = "LocalId";
    public static final String SERVER_ID = "Server_ID";
    public static final String LOCAL_PARENT_ID = "Local_Parent_ID";
    public static final String PARENT_ID = "Parent_ID";
    public static final String PHOTO_TYPE = "Photo_Type";

    public static final String BABY_ID = "Baby_ID";
    public static final String LOCAL_BABY_ID = "Local_Baby_ID";

    public static final String MILESTONE_ID = "Milestone_ID";
    public static final String LOCAL_MILESTONE_ID = "Local_Milestone_ID";

    public static final String FILE_NAME = "File_Name";
    public static final String BLOB_LOCATION = "Blob_Location";

    public static final String CREATE_AT = "Create_At";
    public static final String MODIFIED_AT = "Modified_At";
    public static final String IS_DELETED = "Is_Deleted";


    /**
     * Fourteen names in create order; with this projection Is_Deleted is cursor index 13.
     */
    public static String[] Columns = {COLUMN_ID, SERVER_ID, PARENT_ID, BABY_ID, MILESTONE_ID, FILE_NAME,
            BLOB_LOCATION,PHOTO_TYPE, CREATE_AT, MODIFIED_AT, LOCAL_PARENT_ID,LOCAL_BABY_ID, LOCAL_MILESTONE_ID,
            IS_DELETED};

    /**
     * Every id column except LocalId is REAL, so an id of 42 reads back as 42.0 via getString;
     * LocalId is the rowid and is filled in when an insert leaves it out.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + SERVER_ID + " REAL, "
            + PARENT_ID + " REAL, "
            + BABY_ID + " REAL, "
            + MILESTONE_ID + " REAL, "

            + FILE_NAME + " TEXT, "
            + BLOB_LOCATION + " TEXT, "
            + PHOTO_TYPE + " TEXT, "

            + CREATE_AT + " TEXT, "
            + MODIFIED_AT + " TEXT, "

            + LOCAL_PARENT_ID + " REAL, "
            + LOCAL_BABY_ID + " REAL, "
            + LOCAL_MILESTONE_ID + " REAL, "

            + IS_DELETED + " INTEGER "
            + ")";

    public static void onCreate(SQLiteDatabase database) throws SQLException {
        try {
            database.execSQL(DATABASE_CREATE);
            // This is logged only after execSQL succeeds, since a throw jumps to the catch, which
            // just prints the trace.
            Log.v("ProductData",TABLE_NAME +" created");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(TABLE_NAME, "Upgrading database from version " + oldVersion
                + " to " + newVersion
                + ", which will destroy all old data");
        // Drops every photo row before onCreate rebuilds the table; IF EXISTS keeps a missing
        // table from failing.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }

}
