/*
 * Represents a vaccination record and converts it between cursor rows, server JSON and request
 * bodies. syncFromJson stores a server record after resolving the local parent, baby and calendar
 * event ids. toPostJSON and topPutJSON build create and update bodies. updateWithNewJsonProperties
 * reads the server's reply, saves the returned id and dates, and, for a record with no earlier
 * server id, rewrites its sync queue entries.
 */
package com.quadalia.mediclinic.Utils.Models;

import android.database.Cursor;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.beans.ParentDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class Vaccination {
    /**
     * -1 until a server id is known; the reply handler treats 0 or less as not yet uploaded.
     */
    public long objectId = -1;
    public long Id;
    /**
     * Server-side baby id; localBabyId is the id of the local baby row, and the parent and
     * calendar event fields pair up the same way.
     */
    public long babyId;
    public long localBabyId;
    public long parentId;
    public long localParentId;
    public long calendarEventId;
    public long localCalendarEventId;
    public String title;
    public String note;
    public String startDate;
    public String completionDate;
    public int status;
    public String createdAt;
    public String modifiedAt;

    public int isDeleted;

    public Vaccination() {

    }

    public static Vaccination cursorToVaccination(Cursor cursor) {
        // Columns are read by position in exactly this order; status at 7 comes before the two
        // dates.
        Vaccination vaccination = new Vaccination();
        vaccination.Id = cursor.getLong(0);
        vaccination.objectId = cursor.getLong(1);
        vaccination.babyId = cursor.getLong(2);
        vaccination.parentId = cursor.getLong(3);
        vaccination.calendarEventId = cursor.getLong(4);
        vaccination.title = cursor.getString(5);
        vaccination.note = cursor.getString(6);
        vaccination.status = cursor.getInt(7);
        vaccination.startDate = cursor.getString(8);
        vaccination.completionDate = cursor.getString(9);
        vaccination.createdAt = cursor.getString(10);
        vaccination.modifiedAt = cursor.getString(11);
        vaccination.localParentId = cursor.getLong(12);
        vaccination.localBabyId = cursor.getLong(13);
        vaccination.localCalendarEventId = cursor.getLong(14);
        vaccination.isDeleted = cursor.getInt(15);

        return vaccination;
    }

    public static Boolean syncFromJson(JSONObject jsonObj) {
        // A missing or mistyped key, or a failed local lookup, is caught and yields false, and
        // nothing is saved.
        Boolean isSuccessful = false;
        try {
            Vaccination entity = new Vaccination();
            entity.objectId = (jsonObj.getLong("ObjectId"));
            entity.babyId = (jsonObj.getLong("BabyId"));
            entity.parentId = (jsonObj.getLong("ParentId"));
            entity.calendarEventId = (jsonObj.getLong("CalendarEventId"));
            entity.title = (jsonObj.getString("VaccinationTitle"));
            entity.note = (jsonObj.getString("VaccinationNote"));
            // The status key must match the server's name character for character, and the same
            // spelling is reused in both request bodies.
            entity.status = (jsonObj.getInt("VaccintionStatus"));
            entity.startDate = (jsonObj.getString("VaccinationStartDate"));
            entity.completionDate = (jsonObj.getString("VaccinationCompletionDate"));
            entity.createdAt = (jsonObj.getString("CreateDate"));
            entity.modifiedAt = (jsonObj.getString("ModifiedDate"));

            //Get Local Ids
            if (entity.parentId > 0L) {
                ParentDetails pd = AppDBManager.getInstance().getParentDetails();
                entity.localParentId = pd.PARENT_LOCAL_ID;
            }

            if (entity.babyId > 0L) {
                BabyDetail bd = AppDBManager.getInstance().getBabyDetail(entity.babyId);
                entity.localBabyId = bd.Id;
            }

            // If a positive calendarEventId has no local match and the lookup yields null, the
            // dereference throws and the sync fails.
            if (entity.calendarEventId > 0L) {
                CalendarEvent ce = AppDBManager.getInstance().getCalendarEventByServerId(entity.calendarEventId);
                entity.localCalendarEventId = ce.Id;
            }

            AppDBManager.getInstance().insertOrUpdateVaccination(entity);
            isSuccessful = true;
        } catch (Exception e) {
            Log.e("Entity Synchronization", "Error restoring user " + e.getStackTrace().toString());
        }
        return isSuccessful;
    }

    public JSONObject toPostJSON() {
        // Create body with no ObjectId; returns null if any put fails.
        JSONObject obj = new JSONObject();
        try {

            obj.put("VaccinationTitle", this.title);
            obj.put("VaccinationStartDate", this.startDate);
            obj.put("VaccinationCompletionDate", this.completionDate);
            obj.put("VaccinationNote", this.note);
            obj.put("BabyId", this.babyId);
            obj.put("ParentId", this.parentId);
            obj.put("VaccintionStatus", this.status);
            obj.put("CalendarEventId", this.calendarEventId);
            obj.put("CreateDate", this.createdAt);
            obj.put("ModifiedDate", this.modifiedAt);
        } catch (JSONException e) {
            obj = null;
            e.printStackTrace();
        }
        return obj;
    }

    public JSONObject topPutJSON() {
        // Update body: the create fields plus ObjectId.
        JSONObject obj = new JSONObject();
        try {

            obj.put("ObjectId", this.objectId);
            obj.put("VaccinationTitle", this.title);
            obj.put("VaccinationStartDate", this.startDate);
            obj.put("VaccinationCompletionDate", this.completionDate);
            obj.put("VaccinationNote", this.note);
            obj.put("BabyId", this.babyId);
            obj.put("ParentId", this.parentId);
            obj.put("VaccintionStatus", this.status);
            obj.put("CalendarEventId", this.calendarEventId);
            obj.put("CreateDate", this.createdAt);
            obj.put("ModifiedDate", this.modifiedAt);
        } catch (JSONException e) {
            obj = null;
            e.printStackTrace();
        }
        return obj;
    }

    public void updateWithNewJsonProperties(String json) {
        try {
            // Unlike Photo's reply handler, this one parses the reply directly with no "Data"
            // wrapper; a "message" key still means nothing is updated.
            JSONObject dataObject = new JSONObject(json);
            if (!dataObject.has("message")) {
                try {
                    long oldObjectId = objectId;
                    // All three keys are required: getLong and getString throw if one is missing,
                    // the error is logged and nothing is saved, though any field assigned before
                    // the failure keeps its new value in memory.
                    objectId = dataObject.getLong("ObjectId");
                    modifiedAt = dataObject.getString("ModifiedDate");
                    createdAt = dataObject.getString("CreateDate");

                    AppDBManager.getInstance().insertOrUpdateVaccination(this);

                    // For example, a record created offline with objectId -1 and Id 3 that
                    // receives ObjectId 88 has its queued sync entries for local id 3 moved to 88.
                    if (oldObjectId <= 0) {
                        //Update sync queue with new object id
                        AppDBManager.getInstance().updateSyncQueueObjectIDs(this.Id, this.objectId, SyncRecordType.Vaccination);
                    }
                } catch (Exception localError) {
                    Log.e("Synchronization", String.format("An error occurred update account from server JSON for record with local id %d and object id %d",
                            this.Id,
                            this.objectId));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
