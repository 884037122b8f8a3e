/*
 * Holds one row of the download queue and is filled only by cursorToDownloadQueue. Columns are
 * read by position in an order that differs from the field order: retryCount is column 2,
 * dateAdded 3, waitUntil 4, objectId 5, type 6 and photoType 7.
 */
package com.quadalia.mediclinic.Utils.Models;

import android.database.Cursor;

public class DownloadQueue {

    public long id;
    public String url;
    public String dateAdded;
    public String waitUntil;
    public String type;
    public int retryCount;
    public long objectId;
    public String photoType;


    public static DownloadQueue cursorToDownloadQueue(Cursor cursor){
        DownloadQueue d = new DownloadQueue();
        d.id = cursor.getLong(0);
        d.url = cursor.getString(1);
        d.retryCount = cursor.getInt(2);
        d.dateAdded = cursor.getString(3);
        d.waitUntil = cursor.getString(4);
        d.objectId = cursor.getLong(5);
        d.type = cursor.getString(6);
        d.photoType = cursor.getString(7);
        return d;
    }
}
