/*
 * Holds one parent's profile, fills it from a local database cursor, and writes server JSON for
 * the parent into the single stored ParentDetails record. syncFromJson restores an existing
 * ParentDetails or creates one, and resolves country and region by name against stored lookup
 * rows. It then saves the record and publishes the resulting local id to AppSession and to the
 * shared preferences file, together with the name and surname. cursorToParent and getName work
 * only on the in-memory object and touch no storage.
 */
package com.quadalia.mediclinic.Utils.Models;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.beans.ParentDetails;

import org.json.JSONObject;

public class Parent {
    /**
     * Defaults to -1 until cursorToParent assigns a stored value.
     */
    public long objectId = -1;
    public int Id;
    public String name;
    public String surname;
    public boolean gender;
    public String mobile;
    public String telephone;
    public String email;
    public boolean promoFlag;
    public boolean promoViaEmail;
    public boolean promoViaSms;
    public String dateOfBirth;
    public String deviceLanguage;
    public long countryId;
    public String countryName;
    public long regionId;
    public String regionName;
    public String hospital;
    public String weight;
    public String idNumber;
    public String height;
    public String createdAt;
    public String modifiedAt;

    public String fullName;
    public String hashedPassword;

    public Parent() {
        this.fullName = this.name + " " + this.surname;
    }

    //Object Override Methods
    @Override
    public int hashCode() {
        // Standard 17/31 accumulation over objectId, Id, name, surname and email; name, surname
        // and email must be non-null here or the call throws NullPointerException.
        int result = 17;
        // Folds the 64-bit objectId into 32 bits by XOR-ing its high and low halves.
        result = 31 * result + (int) (objectId ^ (objectId >>> 32));
        result = 31 * result + (Id ^ (Id >>> 32));
        result = 31 * result + name.hashCode();
        result = 31 * result + surname.hashCode();
        result = 31 * result + email.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof Parent)) return false;

        // Two parents are equal when name, surname and objectId all match; email and Id are not
        // compared, and name must be non-null on this object.
        Parent target = (Parent) obj;

        //Custom criteria
        if (!this.name.equals(target.name) || !this.surname.equals(target.surname) || target.objectId != this.objectId)
            return false;
        return true;
    }

    //Parsers
    public static Parent cursorToParent(Cursor cursor) {
        // Reads columns by fixed position, so the query must return them in this order; columns 7
        // and 9 are skipped, and countryId, regionId, telephone, weight, height and hashedPassword
        // keep their defaults.
        Parent parent = new Parent();

        parent.Id = cursor.getInt(0);
        parent.objectId = cursor.getLong(1);
        parent.name = cursor.getString(2);
        parent.surname = cursor.getString(3);
        parent.email = cursor.getString(4);
        parent.dateOfBirth = cursor.getString(5);
        // Any nonzero integer maps to true and zero to false; the three promo flags below use the
        // same rule.
        parent.gender = cursor.getInt(6) == 0 ? false : true;
        parent.countryName = cursor.getString(8);
        parent.regionName = cursor.getString(10);
        parent.hospital = cursor.getString(11);
        parent.mobile = cursor.getString(12);
        parent.idNumber = cursor.getString(13);
        parent.promoFlag = cursor.getInt(14) == 0 ? false : true;
        parent.promoViaSms = cursor.getInt(15) == 0 ? false : true;
        parent.promoViaEmail = cursor.getInt(16) == 0 ? false : true;
        parent.deviceLanguage = cursor.getString(17);
        parent.createdAt = cursor.getString(18);
        parent.modifiedAt = cursor.getString(19);

        return parent;
    }

    public static Boolean syncFromJson(JSONObject jsonObj) {
        // Returns false if any required key is missing or has the wrong type, because the
        // JSONObject getters throw and the catch below absorbs it; nothing is saved in that case.
        Boolean isSuccessful = false;
        try {
            //If existing restore object otherwise create a new one
            ParentDetails entity = AppDBManager.getInstance().getParentDetails();
            if (entity == null) {
                entity = new ParentDetails();
            }
            entity.PARENT_SERVER_ID = (jsonObj.getLong("ObjectId"));
            entity.PARENT_NAME = (jsonObj.getString("Name"));
            entity.PARENT_SUR_NAME = (jsonObj.getString("Surname"));
            entity.PARENT_EMAIL_ID = (jsonObj.getString("Email"));
            entity.PARENT_CELLULAR_NUMBER = (jsonObj.getString("Mobile"));
            entity.PARENT_RECEIVE_PROMOTIONS = (jsonObj.getBoolean("PromoFlag"));
            entity.PARENT_PROMOTIONS_EMAIL = (jsonObj.getBoolean("PromoViaEmail"));
            entity.PARENT_PROMOTIONS_SMS = (jsonObj.getBoolean("PromoViaSms"));
            entity.PARENT_DEVICE_LANGUAGE = (jsonObj.getString("DeviceLanguage"));
            entity.PARENT_GENDER = (jsonObj.getString("Gender"));
            entity.PARENT_PREFMEDICLINIC = (jsonObj.getString("Hospital"));

            //Update country name and ID
            entity.PARENT_COUNTRY_NAME = jsonObj.getString("Country");
            // The country is looked up by name; if none matches, the id becomes an empty string
            // rather than keeping its earlier value.
            Country country = AppDBManager.getInstance().getCountryByName(entity.PARENT_COUNTRY_NAME);
            entity.PARENT_COUNTRY_ID = country != null ? country.code : "";

            //Update region name and ID
            entity.PARENT_REGION_NAME = jsonObj.getString("Region");
            Region region = AppDBManager.getInstance().getRegionByName(entity.PARENT_REGION_NAME);
            // The region id is stored as the region's server objectId in text form, e.g. objectId
            // 12 becomes "12"; no match gives "".
            entity.PARENT_REGION_ID = region != null ? String.valueOf(region.objectId) : "";

            entity.PARENT_DOB = (jsonObj.getString("DateOfBirth"));
            entity.PARENT_WEIGHT = (jsonObj.getString("Weight"));
            entity.PARENT_HEIGHT = (jsonObj.getString("Height"));
            entity.PARENT_CREATED_DATE = (jsonObj.getString("CreateDate"));
            entity.PARENT_MODIFIED_DATE = (jsonObj.getString("ModifiedDate"));

            long parentId = AppDBManager.getInstance().insertOrUpdateParentDetails(entity);
            // A restored record that already had a local id keeps that id, whatever the
            // insert-or-update call returned; -1 from the call still counts as failure and skips
            // the session update.
            if (parentId != -1 && entity.PARENT_LOCAL_ID > 0) parentId = entity.PARENT_LOCAL_ID;
            //Set session id
            if(parentId != -1) {
                // The id goes both to the in-memory session and to the MEDICLINIC_PREF preferences
                // file opened in private mode (0), so it outlasts the process.
                AppSession.getInstance().localParentId = parentId;
                SharedPreferences shared = ApplicationClass.getApplicationClass().getSharedPreferences("MEDICLINIC_PREF", 0);
                SharedPreferences.Editor edit = shared.edit();
                edit.putLong("PARENT_LOCAL_ID_KEY", parentId);
                edit.putString("NAME_KEY", entity.PARENT_NAME);
                edit.putString("SURNAME_KEY", entity.PARENT_SUR_NAME);
                // commit writes synchronously, blocking the calling thread until the preferences
                // are on disk.
                edit.commit();
            }
            // Success is reported even when the save returned -1 and the session was left
            // unchanged.
            isSuccessful = true;
        } catch (Exception e) {
            Log.e("Entity Synchronization", "Error restoring user " + e.getStackTrace().toString());
        }
        return isSuccessful;
    }

    //Helper methods
    public String getName() {
        // Missing parts never show up as "null": name "Sara" with a null surname gives "Sara ",
        // and both null gives a single space.
        if (this.name == null && this.surname == null) return " ";
        if (this.name == null) return " " + this.surname;
        if (this.surname == null) return this.name + " ";
        return this.name + " " + this.surname;
    }
}
