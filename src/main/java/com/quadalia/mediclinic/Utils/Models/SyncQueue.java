/*
 * Holds one sync queue entry as read from the database. cursorToSyncQueue copies a row's eight
 * columns by position into the fields, so the query must list them in that order. type is kept as
 * a raw integer.
 */
package com.quadalia.mediclinic.Utils.Models;

import android.database.Cursor;

public class SyncQueue {
    public long Id;
    public String action;
    public long localId;
    public long objectId;
    public int retryCount;
    public int type;
    public String dateAdded;
    public String waitUntil;

    public SyncQueue() {

    }

    public static SyncQueue cursorToSyncQueue(Cursor cursor) {
        SyncQueue sq = new SyncQueue();
        sq.Id = cursor.getLong(0);
        sq.action = cursor.getString(1);
        sq.localId = cursor.getLong(2);
        sq.objectId = cursor.getLong(3);
        sq.retryCount = cursor.getInt(4);
        sq.type = cursor.getInt(5);
        sq.dateAdded = cursor.getString(6);
        sq.waitUntil = cursor.getString(7);
        return sq;
    }
}
