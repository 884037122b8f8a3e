/*
 * Holds one baby profile and moves it between three forms: a database cursor row, a server JSON
 * payload and the object itself. Rows come in through cursorToBaby. Server records come in through
 * syncFromJson, which saves them through AppDBManager. Outgoing payloads come from toPostJSON for
 * records without a server id and from topPutJSON for those with one. updateWithNewJsonProperties
 * reads the server reply, stores the returned ObjectId and dates, and repoints queued and
 * referencing records keyed by the local Id.
 */
package com.quadalia.mediclinic.Utils.Models;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.beans.ParentDetails;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model representing the profile details for a baby.
 */
public class BabyDetail implements  Serializable{

    /**
     * Local database row key; the sync queue and the reference update are called with this value.
     */
    public long Id;
    /**
     * Server-side id; updateWithNewJsonProperties treats any value at or below 0 as not yet
     * assigned.
     */
    public long objectId = -1;

    public String babyName = "";
    public double weight = 0;
    public double length = 0;
    public String birthDate = "";

    /**
     * Starts as Unknown instead of empty, but cursor and JSON loads overwrite it with whatever
     * they hold, including null from a NULL column.
     */
    public String gender = "Unknown";

    public long parentId;

    public String createdAt = "";
    public String modifiedAt = "";

    public int age = 0;
    public String hairColor = "";
    public String eyeColor = "";
    public boolean isBabyBorn = false;

    /**
     * Local key of the owning parent; syncFromJson fills it from the parent details stored on the
     * device, while parentId comes from the JSON.
     */
    public long localParentId;
    public boolean hasPhoto;


    public BabyDetail() {
        super();
    }

    /**
     * Copies every field one by one; the String fields are immutable, so sharing their references
     * does not tie the two objects together.
     */
    public BabyDetail(BabyDetail babyDetail){

        Id = babyDetail.Id;
        objectId = babyDetail.objectId;
        babyName = babyDetail.babyName;
        weight = babyDetail.weight;
        length = babyDetail.length;
        birthDate = babyDetail.birthDate;
        gender = babyDetail.gender;
        parentId = babyDetail.parentId;
        createdAt = babyDetail.createdAt;
        modifiedAt = babyDetail.modifiedAt;
        age = babyDetail.age;
        hairColor = babyDetail.hairColor;
        eyeColor = babyDetail.eyeColor;
        isBabyBorn = babyDetail.isBabyBorn;
        localParentId = babyDetail.localParentId;
        hasPhoto = babyDetail.hasPhoto;
    }

    /**
     * Converts thr result set from the database to a BabyDetail object
     *
     * @param cursor Cursor containing the rows of query result sure. Should not be null.
     * @return BabyDetail object that is pointing to the current row of the cursor
     */
    public static BabyDetail cursorToBaby(Cursor cursor) {

        // Reads columns by position, so the query must return them in exactly this order, from 0
        // for Id to 15 for hasPhoto, and the cursor must already be on a row.
        BabyDetail babyDetail = new BabyDetail();
        babyDetail.Id = cursor.getLong(0);
        babyDetail.objectId = cursor.getLong(1);
        babyDetail.babyName = cursor.getString(2);
        babyDetail.weight = cursor.getDouble(3);
        babyDetail.length = cursor.getDouble(4);
        babyDetail.birthDate  = cursor.getString(5);
        babyDetail.gender = cursor.getString(6);
        babyDetail.parentId = cursor.getLong(7);
        babyDetail.createdAt = cursor.getString(8);
        babyDetail.modifiedAt = cursor.getString(9);
        babyDetail.age = cursor.getInt(10);
        babyDetail.hairColor = cursor.getString(11);
        babyDetail.eyeColor = cursor.getString(12);
        // Flags are stored as integers, and any nonzero value reads as true: 1 or 2 give true, 0
        // gives false.
        babyDetail.isBabyBorn = cursor.getInt(13) != 0;
        babyDetail.localParentId = cursor.getLong(14);
        babyDetail.hasPhoto = cursor.getInt(15) != 0;

        return babyDetail;
    }


    @Override
    public boolean equals(Object o) {
         boolean retval;
        // Check if o is an instance of BabyDetail or not
        if (this == o)
            retval = true;

        else if (!(o instanceof BabyDetail))
            retval = false;

        else {
            BabyDetail lhs = (BabyDetail) o;

            // Compares objectId, the content fields and modifiedAt, but not Id, localParentId or
            // createdAt. Four strings are compared null-safely, but birthDate and modifiedAt call
            // equals on this object's value directly, so those two must be non-null here. The
            // doubles use ==, so 3.5 matches 3.5 but NaN never matches itself.
            retval =
                    lhs.objectId == this.objectId &&
                    (babyName != null ? babyName.equals(lhs.babyName) : lhs.babyName == null) &&
                    weight == lhs.weight &&
                    length == lhs.length &&
                    (gender != null ? gender.equals(lhs.gender) : lhs.gender == null) &&
                    parentId == lhs.parentId &&
                    age == lhs.age &&
                    (hairColor != null ? hairColor.equals(lhs.hairColor) : lhs.hairColor == null) &&
                    (eyeColor != null ? eyeColor.equals(lhs.eyeColor) : lhs.eyeColor == null) &&
                    isBabyBorn == lhs.isBabyBorn &&
                    hasPhoto == lhs.hasPhoto &&
                    birthDate.equals(lhs.birthDate) &&
                    modifiedAt.equals(lhs.modifiedAt);

        }

        return retval;
    }

    /**
     * Builds a new object from a server record and saves it. Every listed key must be present with
     * a convertible type; otherwise the exception is caught and false is returned without saving.
     * Id stays 0, so finding an existing row is left to insertOrUpdateBabyDetail.
     */
    public static Boolean syncFromJson(JSONObject dbEntry, Context context) {
        boolean retval = true;

        try {
            BabyDetail babyDetail = new BabyDetail();

            babyDetail.objectId = dbEntry.getLong("ObjectId");
            babyDetail.babyName = dbEntry.getString("BabyName");
            babyDetail.weight = dbEntry.getDouble("Weight");
            babyDetail.length = dbEntry.getDouble("Length");
            babyDetail.birthDate = dbEntry.getString("Birthdate");
            babyDetail.gender = dbEntry.getString("Gender");
            babyDetail.parentId = dbEntry.getLong("ParentId");
            babyDetail.createdAt = dbEntry.getString("CreateDate");
            babyDetail.modifiedAt = dbEntry.getString("ModifiedDate");
            babyDetail.age = dbEntry.getInt("Age");
            babyDetail.hairColor = dbEntry.getString("HairColor");
            babyDetail.eyeColor = dbEntry.getString("EyeColor");
            babyDetail.isBabyBorn = dbEntry.getBoolean("IsBabyBorn");
            babyDetail.hasPhoto = dbEntry.getBoolean("HasPhoto");

            // The owner comes from the parent details stored locally, not from ParentId in the
            // JSON. An exception thrown during this lookup also ends in false, because the catch
            // takes any Exception.
            ParentDetails parentDetails = AppDBManager.getInstance().getParentDetails();
            babyDetail.localParentId = parentDetails.PARENT_LOCAL_ID;


            AppDBManager.getInstance().insertOrUpdateBabyDetail(babyDetail);

        } catch (Exception exception) {
            Log.e("Entity Synchronization", "Error restoring user " + exception.getStackTrace().toString());
            retval = false;
        }

        return retval;
    }

    /**
     * A null babyName, which a NULL column can produce, is returned as an empty string.
     */
    public String getName(){
        if (babyName == null)
            return "";
        else
            return babyName;
    }

    /**
     * Payload for creating the record on the server. It carries no ObjectId; the server's reply
     * supplies one, which updateWithNewJsonProperties reads. A failed put, for example on a NaN
     * weight, makes the method return null, so callers must check for null.
     */
    public JSONObject toPostJSON() {

        JSONObject retval = new JSONObject();

        try {
            retval.put("BabyName", babyName);
            retval.put("Weight", weight);
            retval.put("Length", length);
            retval.put("Birthdate", birthDate);
            retval.put("Gender", gender);
            retval.put("ParentId", parentId);
            retval.put("Age", age);
            retval.put("HairColor", hairColor);
            retval.put("EyeColor", eyeColor);
            retval.put("IsBabyBorn", isBabyBorn);
            retval.put("CreateDate", createdAt);
            retval.put("ModifiedDate", modifiedAt);
            retval.put("HasPhoto", hasPhoto);
        }

        catch(JSONException e) {
            e.printStackTrace();
            retval = null;
        }

        return retval;
    }

    /**
     * Payload for updating an existing server record: the same fields as toPostJSON plus ObjectId,
     * with the same null result when a put fails.
     */
    public JSONObject topPutJSON() {

        JSONObject retval = new JSONObject();

        try {
            retval.put("ObjectId", objectId);
            retval.put("BabyName", babyName);
            retval.put("Weight", weight);
            retval.put("Length", length);
            retval.put("Birthdate", birthDate);
            retval.put("Gender", gender);
            retval.put("ParentId", parentId);
            retval.put("Age", age);
            retval.put("HairColor", hairColor);
            retval.put("EyeColor", eyeColor);
            retval.put("IsBabyBorn", isBabyBorn);
            retval.put("HasPhoto", hasPhoto);
            retval.put("CreateDate", createdAt);
            retval.put("ModifiedDate", modifiedAt);
        }

        catch(JSONException e) {
            e.printStackTrace();
            retval = null;
        }

        return retval;
    }


    /**
     * Applies the server reply after a create or update. A reply that has a message key is
     * ignored. Malformed JSON is only printed and a missing key is only logged, so the caller gets
     * no failure signal.
     */
    public void updateWithNewJsonProperties(String jsonString) {

        try {

        JSONObject dbEntry = new JSONObject(jsonString);

        // If the entity was successfully inserted/ updated into/ deleted from the server database, update the object id
        // and last update date and time.
        if (!dbEntry.has("message")) {

            try {

                // Captured before objectId is overwritten, so the code can tell a first assignment
                // from a later update.
                long previousObjectId = objectId;

                objectId = dbEntry.getLong("ObjectId");
                modifiedAt = dbEntry.getString("ModifiedDate");
                createdAt = dbEntry.getString("CreateDate");


                // Saved only after the new ids and dates are set, so the stored row carries the
                // server ObjectId.
                AppDBManager.getInstance().insertOrUpdateBabyDetail(this);
                // Example: objectId was -1 and the reply says 57, so queued sync entries for this
                // local Id are rewritten to 57. A record already at 57 skips this step.
                if (previousObjectId <= 0) {
                    AppDBManager.getInstance().updateSyncQueueObjectIDs(Id, objectId, SyncRecordType.BabyDetail);

                }
                // Runs on every accepted reply, not only the first, and passes the local Id and
                // the server ObjectId so that records referring to this baby can be updated.
                AppDBManager.getInstance().updateBabyDetailReferences(Id,objectId);


            } catch (Exception e){
                Log.e("Synchronization", String.format("An error occurred update account from server JSON for record with local id %d and object id %d", Id, objectId));
            }
        }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
