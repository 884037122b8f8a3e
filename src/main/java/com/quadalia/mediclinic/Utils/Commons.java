/*
 * Groups preference-flag accessors with static helpers for date formatting, array-index lookups
 * and comma-separated ID lists. The date helpers parse and format with the patterns in
 * AppConfiguration, first turning a 'T' separator into a space. The flag accessors read booleans
 * from SharedPreferences, directly or through PreferenceManager, with a default of false.
 */
package com.quadalia.mediclinic.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.quadalia.mediclinic.WebService.ResponseBean;
import com.quadalia.mediclinic.WebService.WebServiceCallbackInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Commons implements WebServiceCallbackInterface {

	/**
	 * Used as the key inside the "com.quadalia.mediclinic" preferences file by
	 * getQueFlagParentAdd.
	 */
	String queFlagParentAdd = "com.quadalia.mediclinic.QUE_FLAG_PARENT_ADD";
	
	private Constants.ACTIVITY_ID m_iFromWhichActivity;
	private ArrayList<Integer> arrRequestID = null;

	/**
	 * 
	 * @param context
	 * @return
	 */
	public Boolean getQueFlagParentAdd (Context context){
		// Returns false when the flag has never been written.
		SharedPreferences sharedpreferences = context.getSharedPreferences("com.quadalia.mediclinic", Context.MODE_PRIVATE);
		return sharedpreferences.getBoolean(queFlagParentAdd, false);
	}
	
	
	/**
	 * 
	 * @param context
	 * @return
	 */
	public Boolean getQueFlagParentDelete (Context context){
		// The preferences file and the key inside it have the same name.
		SharedPreferences sharedpreferences = context.getSharedPreferences("com.quadalia.mediclinic.PARENT_QUE_DELETE_FLAG_KEY", Context.MODE_PRIVATE);
		return sharedpreferences.getBoolean("com.quadalia.mediclinic.PARENT_QUE_DELETE_FLAG_KEY", false);
	}
	
	/**
	 * This method is used for setting the status of the promotions preference 
	 * 
	 * @param context
	 * @param promotionFlag
	 */
	public void setPromotionalFlag(Context context,boolean promotionFlag){
		// Stored under "PROMOTIONS_SELECTED_KEY", which getPromotionalFlag reads back.
		PreferenceManager.SaveBooleanPreferences(context, "PROMOTIONS_SELECTED_KEY", promotionFlag);
	}
	
	/**
	 * 
	 * @param context
	 * @return
	 */
	public Boolean getPromotionalFlag(Context context){
		return PreferenceManager.LoadBooleanPreferences(context, "PROMOTIONS_SELECTED_KEY");
	}
	
	
	/**
	 * Both callbacks are empty, so responses delivered to this object are discarded.
	 */
	@Override
	public void onSuccess(Context ctxt,ResponseBean responseBean, int iRequestType) {
	}
	
	@Override
	public void onFailure(Context ctxt,ResponseBean responseBean, int iRequestType) {	
	
	}

	
	
	/**
	 * This function is used for formatting the date.
	 * 
	 * @param date
	 * @param isUTC
	 * @return
	 */
	public static String formatDateTimeLocal(String date, boolean isUTC) {		
		
		// Turns the separator 'T' into a space so the string matches the configured pattern; only
		// the first occurrence is replaced.
		String dateToConvert = date.replaceFirst("T", " ");		
		SimpleDateFormat formatter = new SimpleDateFormat(AppConfiguration.PreferredDateFormat);
		Calendar cal = Calendar.getInstance();

		try {

			cal.setTime(formatter.parse(dateToConvert));
			// Parsing and then formatting with the same pattern re-renders the value in that
			// pattern. If parsing fails, the original input is returned, 'T' included.
			return formatter.format(cal.getTime());

		} catch (ParseException e) {

			e.printStackTrace();
		}

		return date;
	}

	
	/**
	 * Description :	Deleting the related images is not implemented yet; only logs an error.
	 * @param imageList
	 */
	public static void deleteEntityRelatedImages(List<Photo> imageList) {
		Log.e("ImageDelete", "Delete existing images not implemented.");
	}
	
	
	/**
	 * Returns epoch milliseconds, reading the string in the device's default time zone. An
	 * unparseable string yields the current time rather than an error.
	 */
	public static Long getDateInMilli(String date, boolean isUTC){
		
		date = date.replaceFirst("T", " ");		
		SimpleDateFormat formatter = new SimpleDateFormat(AppConfiguration.PreferredDateFormat);
		Date date1 = null;
		try {
			date1 = formatter.parse(date);
			return date1.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			date1 = new Date();
			return date1.getTime(); 
		}
		
	}
	
	public static String formattedStringFromCalendar(Calendar cal, boolean isUTC)
	{
		// Formats in the default time zone with the general date pattern; the Record variants
		// below use PreferredRecordDateFormat instead.
		SimpleDateFormat sdf = new SimpleDateFormat(AppConfiguration.PreferredDateFormat);		
		return sdf.format(cal.getTime());
	}
	
	public static String preferredRecordDateFormatStringFromCalendar(Calendar cal, boolean isUTC)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(AppConfiguration.PreferredRecordDateFormat);		
		return sdf.format(cal.getTime());
	}
	
	public static String preferredRecordDateFormatStringFromLong(long date, boolean isUTC)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		SimpleDateFormat sdf = new SimpleDateFormat(AppConfiguration.PreferredRecordDateFormat);		
		return sdf.format(cal.getTime());
	}
	
	
	public static String formattedStringFromLong(long date, boolean isUTC)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		SimpleDateFormat sdf = new SimpleDateFormat(AppConfiguration.PreferredDateFormat);		
		return sdf.format(cal.getTime());
	}
	
	
	public static String  formattedStringFromLocalLong(long millis){

		// Gives the same result as preferredRecordDateFormatStringFromLong:
		// PreferredRecordDateFormat in the default time zone.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(millis);
		SimpleDateFormat formatter = new SimpleDateFormat(AppConfiguration.PreferredRecordDateFormat);
		return formatter.format(cal1.getTime());
	}


	/**
	 * An unknown colour maps to index 0, the first array entry. eyeColorInt does the same.
	 */
	public static int hairColourInt(Context context, String hairColour){			

	    // Lookup uses String.equals, so any difference in case or spacing falls back to index 0.
	    String[] strings = context.getResources(). getStringArray(R.array.hair_colour);
	    List<String> items = Arrays.asList(strings);
	    int index = items.indexOf(hairColour);		
		if (index == -1){
			index = 0;
		}
		return index;
	}

	public static int eyeColorInt(Context context, String eyeColour){

	    String[] strings = context.getResources(). getStringArray(R.array.eye_colour);
	    List<String> items = Arrays.asList(strings);
	    int index = items.indexOf(eyeColour);
		if (index == -1){
			index = 0;
		}
		return index;
	}

	
	//Input is array of longs: Example: 1,2,3,4,5
	//Returns 	1,2,3,4,5
	public static String whereInQueryLongArray(long[] arrayInput){
		
		// Appends each value with a trailing comma, then trims the last comma. {1,2,3} builds
		// "1,2,3," and returns "1,2,3", {7} gives "7", and an empty array gives "".
		String whereInQueryString = "";
		for (int count = 0; count < arrayInput.length; count++){
		    whereInQueryString = whereInQueryString + Long.toString(arrayInput[count]) + ",";
		}
		
		if (whereInQueryString != null && whereInQueryString.length() > 1){//Delete the last ','  character.
			whereInQueryString = whereInQueryString.substring(0, whereInQueryString.length() - 1);
		}
		
		return whereInQueryString;
	}
	

	public static String parseLocalDateToDisplayFormat(String dateString, String pattern)
	{		
		// Stays null when parsing fails, so callers get null rather than the input string.
		String outputDateString = null;
		dateString = dateString.replaceFirst("T", " ");
		SimpleDateFormat inputFormatter = new SimpleDateFormat(AppConfiguration.PreferredDateFormat);		
		// Input is read with PreferredDateFormat and written with the caller's pattern.
		SimpleDateFormat outputFormatter = new SimpleDateFormat(pattern);		
		Date date1 = null;
		try {
			date1 = inputFormatter.parse(dateString);
			outputDateString = outputFormatter.format(date1);				
		} catch (ParseException e) {
			e.printStackTrace();			
		}

		return outputDateString;
		
	}
	
}
