/*
 * Carries one parent's account profile between a database cursor, JSON request bodies for the
 * server and the server's JSON reply. cursorToParentDetail builds an instance from a row whose
 * columns come in a fixed order. toPostJSON and topPutJSON turn the fields into request bodies;
 * the put body adds the server id, weight and height. updateWithNewJsonProperties copies the
 * server id and dates from a reply onto this object, then saves it through AppDBManager.
 */
package com.quadalia.mediclinic.beans;

import android.database.Cursor;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentDetails
{
	/**
	 * Starts at -1 and changes only through a cursor row, the setter, direct assignment or a
	 * server reply that has ObjectId.
	 */
	public long PARENT_SERVER_ID = -1;
	public long PARENT_LOCAL_ID;
	public String PARENT_NAME;
	public String PARENT_SUR_NAME;
	public String PARENT_EMAIL_ID;
	public String PARENT_DOB;
	public String PARENT_GENDER;
	public String PARENT_COUNTRY_ID;
	public String PARENT_COUNTRY_NAME;
	public String PARENT_REGION_ID;
	public String PARENT_REGION_NAME;
	public String PARENT_PREFMEDICLINIC;
	public String PARENT_CELLULAR_NUMBER;
	public String PARENT_ID_NUMBER;
	public boolean PARENT_RECEIVE_PROMOTIONS;
	public boolean PARENT_PROMOTIONS_SMS;
	public boolean PARENT_PROMOTIONS_EMAIL;
	/**
	 * Has no getter or setter. It is filled from cursor column 17 or by direct assignment, and
	 * both request bodies send it as DeviceLanguage.
	 */
	public String PARENT_DEVICE_LANGUAGE;
	public String PARENT_CREATED_DATE;
	public String PARENT_MODIFIED_DATE;
	/**
	 * Weight and height go out only in the put body, never in the post body.
	 */
	public String PARENT_WEIGHT;
	public String PARENT_HEIGHT;

	public ParentDetails() {
	}

	/**
	 * Sets only the contact, region, country, promotion and date fields. Name, surname, date of
	 * birth, gender, ID number, language, weight and height stay null, and the server id stays -1.
	 */
	public ParentDetails(int Local_id,
			String region_id, String region_name, String pref_mediclinic,
			String cellnumber, String emailAddress,
			boolean receive_promotions, boolean receive_promotions_sms,
			boolean receive_promotions_email, String country_id,
			String country_name, String createdAt, String modifiedAt) {

		this.PARENT_LOCAL_ID = Local_id;
		this.PARENT_REGION_ID = region_id;
		this.PARENT_REGION_NAME = region_name;
		this.PARENT_PREFMEDICLINIC = pref_mediclinic;
		this.PARENT_CELLULAR_NUMBER = cellnumber;
		this.PARENT_EMAIL_ID = emailAddress;
		this.PARENT_RECEIVE_PROMOTIONS = receive_promotions;
		this.PARENT_PROMOTIONS_SMS = receive_promotions_sms;
		this.PARENT_PROMOTIONS_EMAIL = receive_promotions_email;
		this.PARENT_COUNTRY_ID = country_id;
		this.PARENT_COUNTRY_NAME = country_name;
		this.PARENT_CREATED_DATE = createdAt;
		this.PARENT_MODIFIED_DATE = modifiedAt;
	}

	public String getPARENT_ID_NUMBER() {
		return PARENT_ID_NUMBER;
	}

	public void setPARENT_ID_NUMBER(String pARENT_ID_NUMBER) {
		PARENT_ID_NUMBER = pARENT_ID_NUMBER;
	}

	public long getPARENT_LOCAL_ID() {
		return PARENT_LOCAL_ID;
	}

	public void setPARENT_LOCAL_ID(long pARENT_LOCAL_ID) {
		PARENT_LOCAL_ID = pARENT_LOCAL_ID;
	}

	public long getPARENT_SERVER_ID() {
		return PARENT_SERVER_ID;
	}

	/**
	 * Takes an int although the field is a long, so this setter cannot carry a server id above
	 * Integer.MAX_VALUE.
	 */
	public void setPARENT_SERVER_ID(int pARENT_SERVER_ID) {
		PARENT_SERVER_ID = pARENT_SERVER_ID;
	}

	public String getPARENT_NAME() {
		return PARENT_NAME;
	}

	public void setPARENT_NAME(String pARENT_NAME) {
		PARENT_NAME = pARENT_NAME;
	}

	public String getPARENT_SUR_NAME() {
		return PARENT_SUR_NAME;
	}

	public void setPARENT_SUR_NAME(String pARENT_SUR_NAME) {
		PARENT_SUR_NAME = pARENT_SUR_NAME;
	}

	public String getPARENT_EMAIL_ID() {
		return PARENT_EMAIL_ID;
	}

	public void setPARENT_EMAIL_ID(String pARENT_EMAIL_ID) {
		PARENT_EMAIL_ID = pARENT_EMAIL_ID;
	}

	public String getPARENT_DOB() {
		return PARENT_DOB;
	}

	public void setPARENT_DOB(String pARENT_DOB) {
		PARENT_DOB = pARENT_DOB;
	}

	public String getPARENT_GENDER() {
		return PARENT_GENDER;
	}

	public void setPARENT_GENDER(String pARENT_GENDER) {
		PARENT_GENDER = pARENT_GENDER;
	}

	public String getPARENT_COUNTRY_ID() {
		return PARENT_COUNTRY_ID;
	}

	public void setPARENT_COUNTRY_ID(String pARENT_COUNTRY_ID) {
		PARENT_COUNTRY_ID = pARENT_COUNTRY_ID;
	}

	public String getPARENT_COUNTRY_NAME() {
		return PARENT_COUNTRY_NAME;
	}

	public void setPARENT_COUNTRY_NAME(String pARENT_COUNTRY_NAME) {
		PARENT_COUNTRY_NAME = pARENT_COUNTRY_NAME;
	}

	public String getPARENT_REGION_ID() {
		return PARENT_REGION_ID;
	}

	public void setPARENT_REGION_ID(String pARENT_REGIONID) {
		PARENT_REGION_ID = pARENT_REGIONID;
	}

	public String getPARENT_REGION_NAME() {
		return PARENT_REGION_NAME;
	}

	public void setPARENT_REGION_NAME(String pARENT_REGION_NAME) {
		PARENT_REGION_NAME = pARENT_REGION_NAME;
	}

	public String getPARENT_PREFMEDICLINIC() {
		return PARENT_PREFMEDICLINIC;
	}

	public void setPARENT_PREFMEDICLINIC(String pARENT_PREFMEDICLINIC) {
		PARENT_PREFMEDICLINIC = pARENT_PREFMEDICLINIC;
	}

	public String getPARENT_CELLULAR_NUMBER() {
		return PARENT_CELLULAR_NUMBER;
	}

	public void setPARENT_CELLULAR_NUMBER(String pARENT_CELLULAR_NUMBER) {
		PARENT_CELLULAR_NUMBER = pARENT_CELLULAR_NUMBER;
	}

	public boolean isPARENT_RECEIVE_PROMOTIONS() {
		return PARENT_RECEIVE_PROMOTIONS;
	}

	public void setPARENT_RECEIVE_PROMOTIONS(boolean pARENT_RECEIVE_PROMOTIONS) {
		PARENT_RECEIVE_PROMOTIONS = pARENT_RECEIVE_PROMOTIONS;
	}

	public boolean isPARENT_PROMOTIONS_SMS() {
		return PARENT_PROMOTIONS_SMS;
	}

	public void setPARENT_PROMOTIONS_SMS(boolean pARENT_PROMOTIONS_SMS) {
		PARENT_PROMOTIONS_SMS = pARENT_PROMOTIONS_SMS;
	}

	public boolean isPARENT_PROMOTIONS_EMAIL() {
		return PARENT_PROMOTIONS_EMAIL;
	}

	public void setPARENT_PROMOTIONS_EMAIL(boolean pARENT_PROMOTIONS_EMAIL) {
		PARENT_PROMOTIONS_EMAIL = pARENT_PROMOTIONS_EMAIL;
	}

	/**
	 * Reads columns by position, not by name. The query must select the 22 columns in exactly this
	 * order: the two ids, the text fields, the three promotion flags at 14 to 16, then language,
	 * the two dates, weight and height. The cursor must already sit on a row; it is neither moved
	 * nor closed here.
	 */
	public static ParentDetails cursorToParentDetail(Cursor cursor) {
		ParentDetails parentDetails = new ParentDetails();

		// Both ids are read with getInt and widened to long.
		parentDetails.PARENT_LOCAL_ID =cursor.getInt(0);
		parentDetails.PARENT_SERVER_ID =cursor.getInt(1);

		parentDetails.setPARENT_NAME(cursor.getString(2));
		parentDetails.setPARENT_SUR_NAME(cursor.getString(3));
		parentDetails.setPARENT_EMAIL_ID(cursor.getString(4));
		parentDetails.setPARENT_DOB(cursor.getString(5));
		parentDetails.setPARENT_GENDER(cursor.getString(6));
		parentDetails.setPARENT_COUNTRY_ID(cursor.getString(7));
		parentDetails.setPARENT_COUNTRY_NAME(cursor.getString(8));
		parentDetails.setPARENT_REGION_ID(cursor.getString(9));
		parentDetails.setPARENT_REGION_NAME(cursor.getString(10));
		parentDetails.setPARENT_PREFMEDICLINIC(cursor.getString(11));
		parentDetails.setPARENT_CELLULAR_NUMBER(cursor.getString(12));
		parentDetails.setPARENT_ID_NUMBER(cursor.getString(13));
		// Flags are stored as integers, and only exactly 1 reads as true; 0 or any other number
		// gives false.
		parentDetails.setPARENT_RECEIVE_PROMOTIONS((cursor.getInt(14) == 1));
		parentDetails.setPARENT_PROMOTIONS_SMS((cursor.getInt(15) == 1));
		parentDetails.setPARENT_PROMOTIONS_EMAIL((cursor.getInt(16) == 1));
		parentDetails.PARENT_DEVICE_LANGUAGE=cursor.getString(17);
		parentDetails.PARENT_CREATED_DATE =cursor.getString(18);
		parentDetails.PARENT_MODIFIED_DATE =cursor.getString(19);
		parentDetails.PARENT_WEIGHT =cursor.getString(20);
		parentDetails.PARENT_HEIGHT =cursor.getString(21);

		return parentDetails;
	}

	/**
	 * Builds the body for creating the account on the server. Any field that is null is left out,
	 * because org.json's put removes the key for a null value.
	 */
	public JSONObject toPostJSON() {
		JSONObject postJson = new JSONObject();

		try {
			postJson.put("Name",PARENT_NAME);						//String
			postJson.put("Surname",PARENT_SUR_NAME);				//String
			postJson.put("Email",PARENT_EMAIL_ID);					//String
			postJson.put("CreateDate",PARENT_CREATED_DATE);
			postJson.put("ModifiedDate",PARENT_MODIFIED_DATE);
			postJson.put("Hospital",PARENT_PREFMEDICLINIC);			//String
			postJson.put("Country",PARENT_COUNTRY_NAME);			//String
			postJson.put("Region",PARENT_REGION_NAME);				//String
			postJson.put("PromoFlag",PARENT_RECEIVE_PROMOTIONS);	//boolean - true / false
			postJson.put("PromoViaEmail",PARENT_PROMOTIONS_EMAIL);	//boolean - true / false
			postJson.put("PromoViaSms",PARENT_PROMOTIONS_SMS);		//boolean - true / false
			postJson.put("DateOfBirth",PARENT_DOB);
			postJson.put("IdNumber",PARENT_ID_NUMBER);				//String
			postJson.put("Gender",PARENT_GENDER);					//String
			postJson.put("Mobile",PARENT_CELLULAR_NUMBER);			//String
			postJson.put("DeviceLanguage",PARENT_DEVICE_LANGUAGE);	//String
		}
		catch(JSONException e) {
			// A failed put returns null rather than the keys added so far, so callers must check
			// for null.
			postJson = null;
			e.printStackTrace();
		}

		return postJson;
	}

	/**
	 * Builds the body for updating an existing server record. It differs from toPostJSON only by
	 * adding ObjectId, Weight and Height, and it also returns null on JSONException.
	 */
	public JSONObject topPutJSON() {
		JSONObject putJson = new JSONObject();

		try {
			// Sent as it stands, so a parent never synced goes out with ObjectId -1.
			putJson.put("ObjectId",PARENT_SERVER_ID);				//long
			putJson.put("Name",PARENT_NAME);						//String
			putJson.put("Surname",PARENT_SUR_NAME);					//String
			putJson.put("Email",PARENT_EMAIL_ID);					//String
			putJson.put("CreateDate",PARENT_CREATED_DATE);
			putJson.put("ModifiedDate",PARENT_MODIFIED_DATE);
			putJson.put("Hospital",PARENT_PREFMEDICLINIC);			//String
			putJson.put("Country",PARENT_COUNTRY_NAME);				//String
			putJson.put("Region",PARENT_REGION_NAME);				//String
			putJson.put("PromoFlag",PARENT_RECEIVE_PROMOTIONS);		//boolean - true / false
			putJson.put("PromoViaEmail",PARENT_PROMOTIONS_EMAIL);	//boolean - true / false
			putJson.put("PromoViaSms",PARENT_PROMOTIONS_SMS);		//boolean - true / false
			putJson.put("DateOfBirth",PARENT_DOB);
			putJson.put("IdNumber",PARENT_ID_NUMBER);				//String
			putJson.put("Gender",PARENT_GENDER);					//String
			putJson.put("Mobile",PARENT_CELLULAR_NUMBER);			//String
			putJson.put("DeviceLanguage",PARENT_DEVICE_LANGUAGE);	//String
			putJson.put("Weight",PARENT_WEIGHT);					//String
			putJson.put("Height",PARENT_HEIGHT);					//String
		}
		catch(JSONException e) {
			putJson = null;
			e.printStackTrace();
		}

		return putJson;
	}

	/**
	 * Extract properties from JSON response of parent profile update
	 * and updates local DB
	 *
	 * @param  jsonString  the JSON response string
	 */
	public void updateWithNewJsonProperties(String jsonString) {

		JSONObject jsonProperties;
		try
		{
			// A string that is not valid JSON throws here and reaches the outer handler, so every
			// field stays unchanged.
			jsonProperties = new JSONObject(jsonString);
			// An entity
			if(!jsonProperties.has("message"))
			{
				// A reply with a message key skips this block, so nothing is copied or saved.
				try
				{
					// Successfully posted to server, update local DB
					PARENT_SERVER_ID = jsonProperties.getLong("ObjectId");
					// Fields are assigned one after another. If CreateDate is missing, the server
					// id and modified date already hold the new values when the exception is
					// caught.
					PARENT_MODIFIED_DATE = jsonProperties.getString("ModifiedDate");
					PARENT_CREATED_DATE = jsonProperties.getString("CreateDate");
					// Saving comes last, so the database is written only when all three values
					// were read. Every other field is saved as this object holds it.
					AppDBManager.getInstance().insertOrUpdateParentDetails(this);
				}
				catch (Exception e)
				{
					// Any failure while reading or saving is only logged. For example, a reply
					// without ObjectId logs the server id it held before, such as -1.
					Log.e("Synchronization", String.format(
							"An error occurred update account from server JSON for record with local id %d and object id %d",
							PARENT_LOCAL_ID, PARENT_SERVER_ID));
				}
			}
		}
		catch (JSONException e1)
		{
			// Invalid JSON is printed and swallowed, so the method returns normally in every case.
			e1.printStackTrace();
		}
	}
}
