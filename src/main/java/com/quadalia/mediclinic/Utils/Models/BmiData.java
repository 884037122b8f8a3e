/*
 * Holds one weight entry with a date and a week number for a parent, and converts it between a
 * cursor row, server JSON and the local database. syncFromJson stores a server record. toPostJSON
 * and topPutJSON build outgoing payloads. updateWithNewJsonProperties saves the ObjectId and dates
 * from the server reply and repoints queued sync entries. Equality is decided by ids, not by
 * content.
 */
package com.quadalia.mediclinic.Utils.Models;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.beans.ParentDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model representing a BMI data entry.
 */
public class BmiData {

	public long Id;
	/**
	 * Server id, starting at -1; equals and updateWithNewJsonProperties treat any value at or
	 * below 0 as unassigned.
	 */
	public long objectId = -1;
	public String bmiDate = "";
	public long parentId;
	public int week = -1;
	public double weight = -1;
	/**
	 * Unlike bmiDate, these two start as null. JSONObject.put with a null value removes the key,
	 * so a date that was never filled is left out of both payloads.
	 */
	public String createdAt;
	public String modifiedAt;
	
	public long localParentId;
    /**
     * Read only from cursor column 10; none of the JSON methods read or write it.
     */
    public int isDeleted;

	public BmiData() {
		super();
	}

	/**
	 * Reads by position and skips column 3, so the query must put parentId at 4 and isDeleted at
	 * 10, and the cursor must already be on a row.
	 */
	public static BmiData cursorBmiData(Cursor cur) {

		BmiData bmiDetail = new BmiData();
		bmiDetail.Id = cur.getLong(0);
		bmiDetail.objectId = cur.getLong(1);
		bmiDetail.bmiDate = cur.getString(2);

		bmiDetail.parentId = cur.getLong(4);
		bmiDetail.week = cur.getInt(5);
		bmiDetail.weight = cur.getDouble(6);
		bmiDetail.createdAt = cur.getString(7);
		bmiDetail.modifiedAt = cur.getString(8);
		
		bmiDetail.localParentId = cur.getLong(9);
		bmiDetail.isDeleted = cur.getInt(10);
		

		return bmiDetail;
	}

	@Override
	public boolean equals(Object o) {
		boolean retVal = false;
		// Checking if o is an instance of BmiData or not
		if (this == o) {
			retVal = true;
		} else if (!(o instanceof BmiData)) {
			retVal = false;
		} else {
			BmiData lhs = (BmiData) o;
			// Server ids decide only when both are positive. Otherwise the local Ids are compared.
			retVal = lhs.objectId > 0 && this.objectId > 0 ? lhs.objectId == this.objectId : lhs.Id == this.Id;
		}
		return retVal;
	}

	/**
	 * Any missing key or failed lookup returns false without saving; Id and isDeleted stay 0.
	 */
	public static Boolean syncFromJson(JSONObject dbEntry, Context context) {
		boolean retVal = true;
		try {
			BmiData bmiDetail = new BmiData();
			bmiDetail.objectId = dbEntry.getLong("ObjectId");
			bmiDetail.bmiDate = dbEntry.getString("BmiDate");
			bmiDetail.parentId = dbEntry.getLong("ParentId");
			bmiDetail.week = dbEntry.getInt("Week");
			bmiDetail.weight = dbEntry.getDouble("Weight");
			bmiDetail.createdAt = dbEntry.getString("CreateDate");
			bmiDetail.modifiedAt = dbEntry.getString("ModifiedDate");

			ParentDetails parentDetails = AppDBManager.getInstance()
					.getParentDetails();
			bmiDetail.localParentId = parentDetails.PARENT_LOCAL_ID;

			AppDBManager.getInstance().insertOrUpdateBmiData(bmiDetail);

		} catch (Exception exception) {
			Log.e("Entity Synchronization", "Error restoring user "
					+ exception.getStackTrace().toString());
			retVal = false;
		}

		return retVal;
	}

	public JSONObject toPostJSON() {

		JSONObject object = new JSONObject();

		try {
			object.put("BmiDate", bmiDate);
			object.put("ParentId", parentId);
			object.put("Week", week);
			object.put("Weight", weight);
			object.put("CreateDate", createdAt);
			object.put("ModifiedDate", modifiedAt);

		}

		catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}

		return object;
	}

	public JSONObject topPutJSON() {

		JSONObject object = new JSONObject();

		try {
			object.put("ObjectId", objectId);
			object.put("BmiDate", bmiDate);
			object.put("ParentId", parentId);
			object.put("Week", week);
			object.put("Weight", weight);
			object.put("CreateDate", createdAt);
			object.put("ModifiedDate", modifiedAt);
		}

		catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}

		return object;
	}

	/**
	 * Unlike the baby model, only queued sync entries are repointed, and only when the object had
	 * no server id before; no other records are updated.
	 */
	public void updateWithNewJsonProperties(String jsonString) {
		try {

			JSONObject dbEntry = new JSONObject(jsonString);

			if (!dbEntry.has("message")) {

				try {

					long previousObjectId = objectId;

					objectId = dbEntry.getLong("ObjectId");
					modifiedAt = dbEntry.getString("ModifiedDate");
					createdAt = dbEntry.getString("CreateDate");

					AppDBManager.getInstance().insertOrUpdateBmiData(this);

					if (previousObjectId <= 0) {
						AppDBManager.getInstance().updateSyncQueueObjectIDs(Id,
								objectId, SyncRecordType.BMIData);
					}

				} catch (Exception e) {
					Log.e("Synchronization", String
							.format("An error occurred update account from server JSON for record with local id %d and object id %d",
									Id, objectId));
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
