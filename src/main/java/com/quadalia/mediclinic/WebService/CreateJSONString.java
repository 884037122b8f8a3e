/*
 * Builds JSON request bodies for the sync web API by joining strings, without a JSON library.
 * Static methods build delete payloads for a parent or a baby. Instance methods build a parent
 * update with a nested Device object, and a batch of babies that share one parent and device id.
 * Every value, numbers and flags included, is written as a quoted JSON string, and optional fields
 * are left out rather than sent empty. The methods share no state; toStringSyncParent uses
 * getBooleanToInt for its flags.
 */
package com.quadalia.mediclinic.WebService;

import android.text.TextUtils;

import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.beans.BabyDetailsBean;
import com.quadalia.mediclinic.beans.ParentDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CreateJSONString {

    /**
     * An instance is needed only because toStringSyncParent and toStringSyncBaby are not static.
     */
    public CreateJSONString() {

    }

    /**
     * For example, parentID 12 and deviceID 345 give { "Parent": {"ParentId": "12","DeviceId":
     * "345"}}, with both numbers quoted.
     */
    public static String toStringDeleteParent(int parentID, long deviceID) {
        String toJsonString = "{ "
     + "\"Parent\": " + "{" +  "\"ParentId\": " + "\"" + parentID + "\"" + "," +  "\"DeviceId\": " + "\"" + deviceID + "\"" + "}"+ "}";
        return toJsonString;
    }

    /**
     * Same shape as the parent delete, with four ids under "Baby". The embedded newlines are plain
     * JSON whitespace.
     */
    public static String toStringDeleteBaby(int babyID, int parentID, long deviceID, int deviceBabyID) {
        String toJsonString = "\n{ " +
                "\n\"Baby\": " +
                "\n{" +
                "\n\"BabyId\": " + "\"" + babyID + "\"" + "," +
                "\n\"ParentId\": " + "\"" + parentID + "\"" + "," +
                "\n\"DeviceId\": " + "\"" + deviceID + "\"" + "," +
                "\n\"DeviceBabyId\": " + "\"" + deviceBabyID + "\"" +
                "\n}" +
                "\n}";
        return toJsonString;
    }

        /**
         * ParentId, Name and Surname are always written, followed by any non-empty optional
         * fields, the three promotion flags as "1" or "0", and the Device object. A null name or
         * surname is concatenated as the text null inside quotes.
         */
        public String toStringSyncParent(ParentDetails parentDetails, DeviceDetailsBean deviceDetailsBean) {
        int id = (int) parentDetails.getPARENT_SERVER_ID();
        String name = parentDetails.getPARENT_NAME();
        String surname = parentDetails.getPARENT_SUR_NAME();
        String email = parentDetails.getPARENT_EMAIL_ID();
        String hospital = parentDetails.getPARENT_PREFMEDICLINIC();
        String telephone = parentDetails.getPARENT_CELLULAR_NUMBER();
        String country = parentDetails.getPARENT_COUNTRY_NAME();
        boolean promoFlag = parentDetails.isPARENT_RECEIVE_PROMOTIONS();
        boolean promoViaEmail = parentDetails.isPARENT_PROMOTIONS_EMAIL();
        boolean promoViaSms = parentDetails.isPARENT_PROMOTIONS_SMS();
        String promoFlagStr = "";
        String promoEmailStr = "";
        String promoSmsStr = "";
        long deviceId = deviceDetailsBean.getlDeviceId();
        String deviceDescription = deviceDetailsBean.getsDeviceDescription();
        String deviceOS = deviceDetailsBean.getsOS();

        String toJsonString = "{ " +
                             "\n\"Parent\": " +
                             "\n{" +
                             "\n\"ParentId\": " + "\"" + id + "\"" + "," +
                             "\n\"Name\": " + "\"" + name + "\"" + "," +
                             "\n\"Surname\": " +   "\"" + surname + "\"" + "," ;

        // Optional fields are only sent when present
        if(!TextUtils.isEmpty(parentDetails.getPARENT_EMAIL_ID())) {
      // Each optional field ends with a comma. This never leaves a dangling comma, because the
      // promotion flags are always appended after it.
      toJsonString = toJsonString + "\n\"Email\": " + "\"" + email + "\"" + ",";
        }
        if(!TextUtils.isEmpty(parentDetails.getPARENT_PREFMEDICLINIC())) {
            toJsonString = toJsonString +     "\n\"Hospital\": " + "\"" + hospital + "\"" + ",";
        }
        if(!TextUtils.isEmpty(parentDetails.getPARENT_CELLULAR_NUMBER())) {
            toJsonString = toJsonString + "\n\"Telephone\": " + "\"" + telephone + "\"" + ",";
        }
        if(!TextUtils.isEmpty(parentDetails.getPARENT_COUNTRY_NAME())) {
            toJsonString = toJsonString + "\n\"Country\": " + "\"" + country + "\"" + ",";
        }



        // Appending the int to an empty string turns true into "1" and false into "0".
        promoFlagStr = promoFlagStr + getBooleanToInt(promoFlag);
        promoEmailStr = promoEmailStr + getBooleanToInt(promoViaEmail);
        promoSmsStr = promoSmsStr + getBooleanToInt(promoViaSms);

        // The three closing braces close Device, Parent and the root object, in that order.
        toJsonString =
                     toJsonString +
                              "\n\"PromoFlag\": " + "\"" +  promoFlagStr + "\"" + "," +
                              "\n\"PromoViaEmail\": " + "\"" +  promoEmailStr + "\"" + "," +
                              "\n\"PromoViaSms\": " + "\"" + promoSmsStr + "\"" + "," +
                             "\n\"Device\": " + "\n{" +
                             "\n\"DeviceId\": " + "\"" + deviceId + "\"" + "," +
                             "\n\"DeviceDescription\": " + "\"" + deviceDescription + "\"" + "," +
                             "\n\"OS\": " + "\"" + deviceOS + "\"" +
                             "\n}" +
                            "\n}" +
                            "\n}";
        return toJsonString;
    }

    /**
     * Writes one object per baby into a "Babies" array. Each object carries the same parentId and
     * deviceId. For an empty list the last character is '[', so nothing is trimmed and the result
     * is an empty array.
     */
    public String toStringSyncBaby(ArrayList<BabyDetailsBean> babyArrayList,int parentId, long deviceId) {

        StringBuffer toJsonString = new StringBuffer("");

        toJsonString.append("\n{ " +
                "\n\"Babies\": " +
                "\n[");


        for (BabyDetailsBean babyDetailsBeans : babyArrayList) {
            String name = babyDetailsBeans.strName;
            float weight = babyDetailsBeans.floatBornWeight;
            float length = babyDetailsBeans.floatBornHeight;

            // dateDob is read as epoch milliseconds and formatted as yyyy/MM/dd in the device's
            // default time zone. The formatted value is used only when dateDob is positive.
            Date date = new Date(babyDetailsBeans.dateDob);
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd");
            String birthdate = dateFormatter.format(date);

          MediclinicUtils.convertThemeToGender(babyDetailsBeans.genderThemeCode);

            // A baby with no server id yet (zero or negative) is sent with BabyId "-1".
            if (babyDetailsBeans.intBabyIdServer <= 0) {
                toJsonString.append("{ " +
                                "\n\"BabyId\": " + "\"" + (-1) + "\"" + ","
                );
            } else {
                toJsonString.append("{ " +
                                "\n\"BabyId\": " + "\"" + babyDetailsBeans.intBabyIdServer + "\"" + ","
                );
            }
            // An empty name is sent as "Unknown", so BabyName is always present.
            if(!babyDetailsBeans.strName.equalsIgnoreCase("")) {
                toJsonString.append(" " +
                                "\n\"BabyName\": " + "\"" + name + "\"" + ","
                );
            } else {
                toJsonString.append(" " +
                                "\n\"BabyName\": " + "\"" + "Unknown" + "\"" + ","
                );
            }
            // Weight and Length are sent only when positive, using float's text form; 3.5f becomes
            // "3.5".
            if(babyDetailsBeans.floatBornWeight > 0) {
                toJsonString.append("\n\"Weight\": " + "\"" + weight + "\"" + ",");
            }
            if(babyDetailsBeans.floatBornHeight > 0) {
                toJsonString.append("\n\"Length\": " + "\"" + length + "\"" + ",");
            }

            if(babyDetailsBeans.dateDob > 0) {
                toJsonString.append("\"BirthDate\": " + "\"" + birthdate + "\"" + ",");
            }
            // The local id is sent as DeviceBabyId when it is zero or more.
            if(babyDetailsBeans.intBabyId > -1) {
                toJsonString.append("\n\"DeviceBabyId\": " + "\"" + babyDetailsBeans.intBabyId + "\"" + ",");
            }
            // Only theme codes 101, 102 and 103 map to a gender
            if(babyDetailsBeans.genderThemeCode == 101  || babyDetailsBeans.genderThemeCode == 102 || babyDetailsBeans.genderThemeCode == 103) {
                String strGender = MediclinicUtils.convertThemeToGender(babyDetailsBeans.genderThemeCode);
                // ParentId, DeviceId and the closing brace of each baby are written after this
                // branch. Each entry ends with a comma for the next one.
                toJsonString.append("\n\"Gender\": " + "\"" + strGender + "\"" + ",");
            }
            // Every baby object ends with a brace and a comma; the comma after the last object is
            // removed after the loop.
            toJsonString.append("\n\"ParentId\": " + "\"" + parentId + "\"" + "," +
                    "\n\"DeviceId\": " + "\"" + deviceId + "\"" + "\n" + "}" + ",");
        }
        // Drop the trailing comma after the last entry
        if (toJsonString.charAt(toJsonString.length()-1) == ',') {
            toJsonString.deleteCharAt(toJsonString.length()-1);
        }
        toJsonString.append("\n] " +
                "\n }");

        return toJsonString.toString();
    }

    /**
     * Maps true to 1 and false to 0 for the promotion flags.
     */
    int getBooleanToInt(boolean flag) {
        return flag ? 1 : 0;
    }
}
