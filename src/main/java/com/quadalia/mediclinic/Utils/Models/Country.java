/*
 * Holds one country record, read from a database cursor or from server JSON. syncFromJson saves
 * the parsed record through AppDBManager's insert-or-update and reports success as a Boolean. Two
 * countries are equal when both their name and their server objectId match.
 */
package com.quadalia.mediclinic.Utils.Models;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;

import org.json.JSONObject;

public class Country {

    public int Id;
    public long objectId;
    public String countryName;
    public String code;
    public String createdAt;
    public String modifiedAt;
    public boolean isActive;


    /**
     * Reads columns by position from 0 to 6, so the query must return them in this order. Column 6
     * becomes isActive when it is non-zero.
     */
    public static Country cursorToCountry(Cursor cursor) {
        Country country = new Country();
        country.Id = cursor.getInt(0);
        country.objectId = cursor.getLong(1);
        country.countryName = cursor.getString(2);
        country.code = cursor.getString(3);
        country.createdAt = cursor.getString(4);
        country.modifiedAt = cursor.getString(5);
        country.isActive = cursor.getInt(6) != 0;
        return country;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Country))
            return false;

        Country c = (Country) obj;
        // The local Id is ignored, so an unsaved copy of a stored country with the same name and
        // objectId counts as equal.
        return this.countryName.equals(c.countryName) && this.objectId == c.objectId;
    }

    /**
     * If any key is missing or has the wrong type, the error is logged, nothing is stored and
     * false is returned.
     */
    public static Boolean syncFromJson(JSONObject dbEntry, Context context) {
        try {
            Country newCountry = new Country();
            newCountry.objectId = dbEntry.getLong("ObjectId");
            newCountry.countryName = dbEntry.getString("Name");
            newCountry.code = dbEntry.getString("Code");
            newCountry.createdAt = dbEntry.getString("CreateDate");
            newCountry.modifiedAt = dbEntry.getString("ModifiedDate");
            newCountry.isActive = dbEntry.getBoolean("IsActive");

            AppDBManager.getInstance().insertOrUpdateCountry(newCountry);

            return true;
        } catch (Exception ex) {
            Log.e("Entity Synchronization", "Error restoring user " + ex.getStackTrace().toString());
        }

        return false;
    }

    /**
     * Never returns null, so callers can display the name directly.
     */
    public String getName() { return countryName == null ? "" : countryName; }
}
