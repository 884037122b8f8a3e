/*
 * Holds a milestone note for a baby and moves it between the database, server JSON and request
 * bodies. syncFromJson maps the server parent and baby ids to local ones before storing a record.
 * toPostJSON and topPutJSON build the create and update bodies. updateWithNewJsonProperties then
 * writes back the server's ObjectId and dates, updates queued sync records and moves references
 * off the local Id.
 */
package com.quadalia.mediclinic.Utils.Models;

import android.database.Cursor;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.beans.ParentDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class Milestone {

    public long Id;
    public long objectId;
    public long babyId;
    public long parentId;
    public String title;
    public String description;
    public String note;
    public String date;
    public String createdAt;
    public String modifiedAt;
    public long localParentId;
    public long localBabyId;
    public int isDeleted;

    public Milestone() {}

    /**
     * Reads columns by position from 0 to 12, so the query must return them in this order.
     * isDeleted is kept as an int flag.
     */
    public static Milestone cursorToMilestone(Cursor cursor) {
        Milestone milestone = new Milestone();
        milestone.Id = cursor.getLong(0);
        milestone.objectId = cursor.getLong(1);
        milestone.babyId = cursor.getLong(2);
        milestone.parentId = cursor.getLong(3);
        milestone.title = cursor.getString(4);
        milestone.description = cursor.getString(5);
        milestone.note = cursor.getString(6);
        milestone.date = cursor.getString(7);
        milestone.createdAt = cursor.getString(8);
        milestone.modifiedAt = cursor.getString(9);
        milestone.localParentId = cursor.getLong(10);
        milestone.localBabyId = cursor.getLong(11);
        milestone.isDeleted = cursor.getInt(12);
        return milestone;
    }

    /**
     * If any key or lookup fails, the exception is caught before the insert, so nothing is stored
     * and false is returned.
     */
    public static Boolean syncFromJson(JSONObject dbEntry) {
        try {
            Milestone newMilestone = new Milestone();
            newMilestone.objectId = dbEntry.getLong("ObjectId");
            newMilestone.babyId = dbEntry.getLong("BabyId");
            newMilestone.parentId = dbEntry.getLong("ParentId");
            newMilestone.title = dbEntry.getString("Title");
            newMilestone.description = dbEntry.getString("Description");
            newMilestone.note = dbEntry.getString("MilestoneNote");
            newMilestone.date = dbEntry.getString("MilestoneDate");
            newMilestone.createdAt = dbEntry.getString("CreateDate");
            newMilestone.modifiedAt = dbEntry.getString("ModifiedDate");

            // The server record holds only server ids, so the local parent id is taken from the
            // stored parent details.
            ParentDetails pd = AppDBManager.getInstance().getParentDetails();
            newMilestone.localParentId = pd.PARENT_LOCAL_ID;
            BabyDetail bd;
            // Only a positive server BabyId is looked up. The baby is found by its server id, and
            // that baby's local Id is stored. For 0 or a negative id, localBabyId stays at 0.
            if (newMilestone.babyId > 0) {
                bd = AppDBManager.getInstance().getBabyDetail(newMilestone.babyId);
                newMilestone.localBabyId = bd.Id;
            }

            AppDBManager.getInstance().insertOrUpdateMilestone(newMilestone);

            return true;
        } catch (Exception ex) {
            Log.e("Entity Synchronization", "Error restoring user " + ex.getStackTrace().toString());
        }

        return false;
    }

    /**
     * Builds the create body. It has no ObjectId because the server assigns it, and it leaves out
     * the local-only fields Id, localParentId, localBabyId and isDeleted. Returns null if a put
     * fails.
     */
    public JSONObject toPostJSON() {
        JSONObject params = new JSONObject();
        try {
            params.put("BabyId", babyId);
            params.put("ParentId", parentId);
            params.put("Title", title);
            params.put("Description", description);
            params.put("MilestoneNote", note);
            params.put("MilestoneDate", date);
            params.put("CreateDate", createdAt);
            params.put("ModifiedDate", modifiedAt);
        } catch (JSONException e) {
            e.printStackTrace();
            params = null;
        }
        return params;
    }

    /**
     * Builds the update body: the same fields as toPostJSON plus ObjectId, so the server can find
     * the record. Returns null if a put fails.
     */
    public JSONObject topPutJSON() {
        JSONObject params = new JSONObject();
        try {
            params.put("ObjectId", objectId);
            params.put("BabyId", babyId);
            params.put("ParentId", parentId);
            params.put("Title", title);
            params.put("Description", description);
            params.put("MilestoneNote", note);
            params.put("MilestoneDate", date);
            params.put("CreateDate", createdAt);
            params.put("ModifiedDate", modifiedAt);
        } catch (JSONException e) {
            e.printStackTrace();
            params = null;
        }
        return params;
    }

    /**
     * A reply with a "message" key is left unapplied. Otherwise the server's ObjectId and dates
     * replace the local ones, and the row is saved before references are moved.
     */
    public void updateWithNewJsonProperties(String responseStr) {
        try {
            JSONObject entity = new JSONObject(responseStr);
            if (entity.has("message")) return;

            try {
                long tempId = objectId;
                objectId = entity.getLong("ObjectId");
                modifiedAt = entity.getString("ModifiedDate");
                createdAt = entity.getString("CreateDate");

                AppDBManager.getInstance().insertOrUpdateMilestone(this);

                // objectId has no -1 default here, so a milestone made with the default
                // constructor starts at 0. This test still treats it as never uploaded and updates
                // its queued sync records.
                if(tempId <= 0)
                    AppDBManager.getInstance().updateSyncQueueObjectIDs(Id, objectId, SyncRecordType.Milestone);

                // Moves stored references to this milestone from its local Id to the server
                // objectId. This runs only after the row itself has been saved.
                AppDBManager.getInstance().updateMilestoneReferences(Id, objectId);
            } catch (Exception ex) {
                Log.e("Synchronization", String.format("An error occurred update account from server JSON for record with local id %d and object id %d",
                        Id, objectId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
