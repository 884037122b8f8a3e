/*
 * Holds one hospital record tied to a region, built either from a database cursor or from server
 * JSON. syncFromJson stores the parsed record through AppDBManager's insert-or-update.
 */
package com.quadalia.mediclinic.Utils.Models;

import android.database.Cursor;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;

import org.json.JSONObject;

public class Hospital {

    public int Id;
    public long objectId;
    public long regionId;
    public String name;
    public String createdAt;
    public String modifiedAt;
    public boolean isActive;

    public Hospital() {}

    /**
     * Reads columns by position from 0 to 6, so the query must return them in this order. Column 6
     * becomes isActive when it is non-zero.
     */
    public static Hospital cursorToHospital(Cursor cursor) {
        Hospital hospital = new Hospital();
        hospital.Id = cursor.getInt(0);
        hospital.objectId = cursor.getLong(1);
        hospital.regionId = cursor.getLong(2);
        hospital.name = cursor.getString(3);
        hospital.createdAt = cursor.getString(4);
        hospital.modifiedAt = cursor.getString(5);
        hospital.isActive = cursor.getInt(6) != 0;
        return hospital;
    }

    /**
     * The name is read from the "HospitalName" key rather than "Name". If any key is missing or
     * has the wrong type, the error is logged, nothing is stored and false is returned.
     */
    public static Boolean syncFromJson(JSONObject dbEntry) {
        try {
            Hospital newHospital = new Hospital();
            newHospital.objectId = dbEntry.getLong("ObjectId");
            newHospital.regionId = dbEntry.getLong("RegionId");
            newHospital.name = dbEntry.getString("HospitalName");
            newHospital.createdAt = dbEntry.getString("CreateDate");
            newHospital.modifiedAt = dbEntry.getString("ModifiedDate");
            newHospital.isActive = dbEntry.getBoolean("IsActive");

            AppDBManager.getInstance().insertOrUpdateHospital(newHospital);

            return true;
        } catch (Exception ex) {
            Log.e("Entity Synchronization", "Error restoring user " + ex.getStackTrace().toString());
        }

        return false;
    }
}
