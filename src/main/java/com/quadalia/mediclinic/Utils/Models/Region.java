/*
 * Holds a region lookup row, reads it from a cursor and stores regions received from the server.
 * Parent's sync looks regions up by name to fill in the parent's region id.
 */
package com.quadalia.mediclinic.Utils.Models;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;

import org.json.JSONObject;

public class Region {
    public int Id;
    public long objectId;
    public String name;
    public String code;
    public long countryId;
    public boolean isActive;
    public String createdAt;
    public String modifiedAt;

    public Region() {

    }

    public static Region cursorToRegion(Cursor cursor) {
        // Columns are read by position; countryId and isActive come after the two dates, at 6 and
        // 7.
        Region region = new Region();
        region.Id = cursor.getInt(0);
        region.objectId = cursor.getLong(1);
        region.name = cursor.getString(2);
        region.code = cursor.getString(3);
        region.createdAt = cursor.getString(4);
        region.modifiedAt = cursor.getString(5);
        region.countryId = cursor.getLong(6);
        region.isActive = cursor.getInt(7) == 0 ? false : true;
        return region;
    }

    public String getName() {
        // Never returns null: a missing name becomes an empty string.
        return this.name == null ? "" : this.name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof Region))
            return false;

        Region compareObj = (Region) obj;

        // Equal when both the name and the server objectId match; the local Id is ignored, and
        // name must be non-null on this object.
        return (this.name.equals(compareObj.name) && this.objectId == compareObj.objectId);

    }

    //Sync methods
    public static Boolean syncFromJson(JSONObject jsonObj, Context ctx) {
        // Any missing or mistyped key ends in false without saving.
        Boolean isSuccessful = false;
        try {
            Region entity = new Region();
            entity.objectId = (jsonObj.getLong("ObjectId"));
            entity.name = (jsonObj.getString("Name"));
            entity.code = (jsonObj.getString("Code"));
            entity.createdAt = (jsonObj.getString("CreateDate"));
            entity.modifiedAt = (jsonObj.getString("ModifiedDate"));
            entity.countryId = (jsonObj.getLong("CountryId"));
            entity.isActive = (jsonObj.getBoolean("IsActive"));

            // A new Region is built on each call, so its local Id is still 0 when passed to
            // insertOrUpdateRegion.
            AppDBManager.getInstance().insertOrUpdateRegion(entity);

            isSuccessful = true;
        } catch (Exception e) {
            Log.e("Entity Synchronization", "Error restoring user " + e.getStackTrace().toString());
        }
        return isSuccessful;
    }
}
