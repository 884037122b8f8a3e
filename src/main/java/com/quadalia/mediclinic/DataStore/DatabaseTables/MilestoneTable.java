/*
 * Defines the MILESTONE table as column-name constants and a create statement, with static steps
 * that build it and that drop and rebuild it empty; both act only on the database passed in.
 */
package com.quadalia.mediclinic.DataStore.DatabaseTables;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MilestoneTable {
    // Database table
    public static final String TABLE_NAME = "MILESTONE";

    public static final String COLUMN_ID = "LocalId";
    public static final String SERVER_ID = "Server_ID";
    public static final String BABY_ID = "Baby_ID";
    public static final String PARENT_ID = "Parent_ID";
    public static final String LOCAL_PARENT_ID = "Local_Parent_ID";
    public static final String LOCAL_BABY_ID = "Local_Baby_ID";

    public static final String TITLE = "Title";
    public static final String DESCRIPTION = "Description";
    public static final String NOTE = "Note";
    public static final String DATE = "Date";
    public static final String CREATE_AT = "Create_At";
    public static final String MODIFIED_AT = "Modified_At";
    public static final String IS_DELETED = "Is_Deleted";


    /**
     * Same thirteen names in create order, so as a query projection index 0 is LocalId and index
     * 12 is Is_Deleted.
     */
    public static String[] Columns = {COLUMN_ID, SERVER_ID,BABY_ID, PARENT_ID, TITLE, DESCRIPTION , NOTE,
            DATE,CREATE_AT, MODIFIED_AT, LOCAL_PARENT_ID,LOCAL_BABY_ID, IS_DELETED};

    /**
     * REAL ids read back as floating values, so an id of 42 comes back as 42.0 via getString;
     * LocalId is the rowid, assigned by SQLite when an insert omits it.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY, "
            + SERVER_ID + " REAL, "
            + BABY_ID + " REAL, "
            + PARENT_ID + " REAL, "

            + TITLE + " TEXT, "
            + DESCRIPTION + " TEXT, "

            + NOTE + " TEXT, "
            + DATE + " TEXT, "
            + CREATE_AT + " TEXT, "
            + MODIFIED_AT + " TEXT, "
            + LOCAL_PARENT_ID + " REAL, "
            + LOCAL_BABY_ID + " REAL, "
            + IS_DELETED + " INTEGER "

            + ")";

    /**
     * Every failure, the table already existing included, is printed and swallowed, so the
     * declared SQLException never leaves this method.
     */
    public static void onCreate(SQLiteDatabase database) throws SQLException {
        try {
            database.execSQL(DATABASE_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w("MILESTONE", "Upgrading database from version " + oldVersion
                + " to " + newVersion
                + ", which will destroy all old data");
        // IF EXISTS tolerates a missing table; all milestone rows are lost before the rebuild.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }

}
