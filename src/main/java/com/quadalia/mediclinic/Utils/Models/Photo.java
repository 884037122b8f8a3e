/*
 * Represents a photo record and moves it between the server, the local database and the download
 * queue. syncFromJson builds a Photo from server JSON, resolves the local parent, baby and
 * milestone ids, saves it and queues its blob path for download. toPostJSON and topPutJSON build
 * request bodies for creating and updating. updateWithNewJsonProperties takes the server's reply,
 * copies back the id and dates, saves again and, for a photo that had no server id before,
 * rewrites its sync queue entries to the new id.
 */
package com.quadalia.mediclinic.Utils.Models;

import android.database.Cursor;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.beans.ParentDetails;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Photo {
    public long Id;
    /**
     * -1 marks a photo with no server id yet; updateWithNewJsonProperties treats any value of 0 or
     * less this way.
     */
    public long objectId = -1;
    public long parentId;
    public long babyId;
    public long milestoneId;
    public String fileName;
    //Folder of the file; joined with fileName it forms the download path
    public String blobLocation;
    public String photoType;
    public String createdAt;
    public String modifiedAt;

    /**
     * Local row ids of the related parent, baby and milestone, whereas parentId, babyId and
     * milestoneId hold the server ids.
     */
    public long localParentId;
    public long localBabyId;
    public long localMilestoneId;
    public int isDeleted;

    public Photo() {

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof Photo))
            return false;

        // For example, a photo with objectId 5 and Id 3 equals one with objectId -1 and Id 3,
        // because the local branch is taken.
        boolean isTrue = false;
        Photo compareObj = (Photo) obj;
        // Server ids decide only when both are positive. Otherwise the local Ids are compared.
        if (this.objectId > 0l && compareObj.objectId > 0l) {
            // Compare online objects
            isTrue = this.objectId != compareObj.objectId ? false : true;
        } else {
            // Compare local objects
            isTrue = this.Id != compareObj.Id ? false : true;
        }

        return isTrue;
    }

    public static Photo cursorToPhoto(Cursor cursor) {
        // Reads the 14 columns by position, so the query must list them in exactly this order.
        Photo photo = new Photo();
        photo.Id = cursor.getLong(0);
        photo.objectId = cursor.getLong(1);
        photo.parentId = cursor.getLong(2);
        photo.babyId = cursor.getLong(3);
        photo.milestoneId = cursor.getLong(4);
        photo.fileName = cursor.getString(5);
        photo.blobLocation = cursor.getString(6);
        photo.photoType = cursor.getString(7);
        photo.createdAt = cursor.getString(8);
        photo.modifiedAt = cursor.getString(9);

        photo.localParentId = cursor.getLong(10);
        photo.localBabyId = cursor.getLong(11);
        photo.localMilestoneId = cursor.getLong(12);
        photo.isDeleted = cursor.getInt(13);
        return photo;
    }

    //Synchronization methods
    public static Boolean syncFromJson(JSONObject jsonObj) {
        // Any missing key, unparsable number or failed local lookup is caught below and reported
        // as false.
        Boolean isSuccessful = false;
        try {
            Photo entity = new Photo();
            entity.objectId = (jsonObj.getLong("ObjectId"));
            entity.parentId = (jsonObj.getLong("ParentId"));
            entity.babyId = (jsonObj.getLong("BabyId"));
            entity.milestoneId = (jsonObj.getLong("MilestoneId"));
            entity.fileName = (jsonObj.getString("Filename"));
            entity.blobLocation = (jsonObj.getString("BlobLocation"));
            // PhotoType arrives as a string holding an integer; Integer.parseInt throws
            // NumberFormatException for anything else, ending the sync with false. The enum's
            // toString is what gets stored and later sent back.
            int photoTypeId = Integer.parseInt(jsonObj.getString("PhotoType"));
            Constants.PhotoType photoType = Constants.PhotoType.valueOf(photoTypeId);
            entity.photoType = photoType.toString();
            entity.createdAt = (jsonObj.getString("CreateDate"));
            entity.modifiedAt = (jsonObj.getString("ModifiedDate"));

            // The stored parent record supplies the local parent id; if no record exists, pd is
            // null and the sync fails.
            ParentDetails pd = AppDBManager.getInstance().getParentDetails();
            entity.localParentId = pd.PARENT_LOCAL_ID;

            // A babyId of 0 or less skips the lookup and leaves localBabyId at 0; if the lookup
            // yields null, the dereference throws and the sync returns false. The milestone block
            // below follows the same rule.
            if (entity.babyId > 0L) {
                BabyDetail bd = AppDBManager.getInstance().getBabyDetail(entity.babyId);
                entity.localBabyId = bd.Id;
            }

            if (entity.milestoneId > 0L) {
                Milestone ms = AppDBManager.getInstance().getMilestoneByServerId(entity.milestoneId);
                entity.localMilestoneId = ms.Id;
            }

            // Runs before queueing, so an exception here leaves no download queued.
            AppDBManager.getInstance().insertOrUpdatePhoto(entity);

            //Add the Photo to DownloadQueue so as to be downloaded
            String fullPath = entity.blobLocation + "/" + entity.fileName;
            // The same current-time string is passed for both date arguments of the queue entry.
            String formattedDate = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
            AppDBManager.getInstance().insertDownloadQueue(entity.objectId, fullPath, formattedDate, formattedDate, Constants.DownloadType.Photo.name(), entity.photoType);

            isSuccessful = true;
        } catch (Exception e) {
            Log.e("Entity Synchronization", "Error restoring user " + e.getStackTrace().toString());
        }
        return isSuccessful;
    }

    /**
     * Create body with no ObjectId; returns null if any put fails.
     */
    public JSONObject toPostJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ParentId", this.parentId);
            obj.put("BabyId", this.babyId);
            obj.put("MilestoneId", this.milestoneId);
            obj.put("Filename", this.fileName);
            obj.put("BlobLocation", this.blobLocation);
            obj.put("PhotoType", this.photoType);
            obj.put("CreateDate", this.createdAt);
            obj.put("ModifiedDate", this.modifiedAt);
        } catch (JSONException e) {
            obj = null;
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Update body: the same fields as toPostJSON plus ObjectId.
     */
    public JSONObject topPutJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ObjectId", this.objectId);
            obj.put("ParentId", this.parentId);
            obj.put("BabyId", this.babyId);
            obj.put("MilestoneId", this.milestoneId);
            obj.put("Filename", this.fileName);
            obj.put("BlobLocation", this.blobLocation);
            obj.put("PhotoType", this.photoType);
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
            // The reply wraps the record as a JSON string under "Data", so it is parsed a second
            // time; if that data has a "message" key, nothing is changed.
            JSONObject parentObj = new JSONObject(json);
            String serverResJsonStr = parentObj.getString("Data");
            JSONObject dataObject = new JSONObject(serverResJsonStr);
            if (!dataObject.has("message")) {
                try {
                    long oldObjectId = objectId;
                    // Each field is replaced only when present and non-null, so a partial reply
                    // keeps the current values.
                    objectId = dataObject.has("ObjectId") && !dataObject.isNull("ObjectId") ? dataObject.getLong("ObjectId") : objectId;
                    modifiedAt = dataObject.has("ModifiedDate") && !dataObject.isNull("ModifiedDate") ? dataObject.getString("ModifiedDate") : modifiedAt;
                    createdAt = dataObject.has("CreateDate") && !dataObject.isNull("CreateDate") ? dataObject.getString("CreateDate") : createdAt;

                    AppDBManager.getInstance().insertOrUpdatePhoto(this);

                    // For example, a photo saved offline with objectId -1 and Id 7 that receives
                    // ObjectId 42 has its queued sync entries for local id 7 switched to 42; a
                    // photo that already had a server id skips this step.
                    if (oldObjectId <= 0) {
                        //Update sync queue with new object id
                        AppDBManager.getInstance().updateSyncQueueObjectIDs(this.Id, this.objectId, SyncRecordType.Photo);
                    }
                } catch (Exception localError) {
                    Log.e("Synchronization", String.format("An error occurred update account from server JSON for record with local id %d and object id %d",
                            Id,
                            objectId));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
