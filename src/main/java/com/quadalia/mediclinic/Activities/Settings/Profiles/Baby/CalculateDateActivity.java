/*
 * Lets the user pick one date and turns it into a conception-equivalent date, a week and day count
 * and an estimated birth date. The value of mVal sets how the pick is read: mode 2 reads it as a
 * delivery date, mode 3 as a last period date, and any other value as a conception date. onCreate
 * seeds calendarInstance with a default for the mode, and all three date buttons open the same
 * DatePickerDialog. onDateSet checks each pick against the mode's range before storing it in
 * calendarInstance and on the buttons. The calculate button runs calculateWeeks, which saves the
 * results to preferences, updates the current baby or inserts a new one, queues it for sync and
 * moves to the next screen.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;

import com.quadalia.mediclinic.Activities.CongratsActivity;
import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicButton;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;
import com.quadalia.mediclinic.beans.ParentDetails;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalculateDateActivity extends MediclinicBaseActivity implements
		View.OnClickListener {

	MediclinicButton mnthBtn, dayBtn, yearBtn;
	/**
	 * mVal is the mode, taken from saved state or the intent extra. screenFrom 125 makes
	 * calculateWeeks update the current baby instead of creating one. year, month and day hold the
	 * default date set in onCreate, and picks do not change them.
	 */
	int year, day, month, screenFrom, mVal;
	private Context currentContext;
	private Intent intent;
	AppDBManager DBManager;
	/**
	 * Holds the last accepted date. onDateSet replaces it only with a copy that passed every range
	 * check, and calculateWeeks reads this field rather than its parameters.
	 */
	Calendar calendarInstance;
	static final int DATE_DIALOG_ID = 999;
	private MediclinicCustomDialog dialogServerMsg;
	private ProgressDialog progressDialog;
	BabyDetail babyDetail;
	long baby_localId;
	String[] months_array;
	DatePickerDialog datePickerDig;
	Resources mResources;
	/**
	 * Thirty-eight weeks in milliseconds, found as 40 weeks minus 2: 266 days × 86,400,000 =
	 * 22,982,400,000 ms. The 3600000L operand widens the product to long before it could overflow
	 * int.
	 */
	final long THIRTY_EIGHT_WEEKS = 40 * 7 * 24 * 3600000L - 2 * 7 * 24 * 3600000L;
	/**
	 * Fourteen days is 1,209,600,000 ms. Added to a last period date, it gives the
	 * conception-equivalent date used in calculateWeeks.
	 */
	final long TWO_WEEKS = 2 * 7 * 24 * 3600000L;
	private final String alertMessage ="Please enter an appropriate date.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivityId = Constants.ACTIVITY_ID.CALCULATE_ACTIVITY;
		setContentView(R.layout.activity_calculate_date);
		mResources = getResources();
		ImageButton button_back = (ImageButton) findViewById(R.id.onebuttontitle_back_btn);
		button_back.setOnClickListener(this);
		currentContext = this;

		screenFrom = PreferenceManager.LoadIntPreferences(this,
				"FROM_ACTIVTY_KEY");
		Bundle extras = getIntent().getExtras();
		// Saved state takes priority over the intent extra, so the mode survives recreation. If
		// neither is present, mVal stays 0 and the screen runs in conception mode.
		if (savedInstanceState != null) {
			mVal = savedInstanceState.getInt("mVal");
		} else if (extras != null) {
			mVal = extras.getInt("DUEDATELISTACTIVITY_KEY");
		}
		// Must run after mVal and mResources are set, because the heading depends on both.
		setScreenHeading();

		calendarInstance = Calendar.getInstance();
		MediclinicUtils.normalizeCalandar(calendarInstance);
		// Each default sits inside the onDateSet range for its mode. Mode 2 starts at today plus
		// 38 weeks, the latest delivery date allowed. Mode 3 starts at today minus 2 weeks, the
		// latest last period allowed. Other modes start at today.
		switch (mVal) {
		case 2:
			 calendarInstance.setTimeInMillis( calendarInstance.getTimeInMillis() + THIRTY_EIGHT_WEEKS );
			 break;
		case 3:
			 calendarInstance.setTimeInMillis( calendarInstance.getTimeInMillis() - TWO_WEEKS );
			 break;
		default:
			 break;
		}		

		year = calendarInstance.get(Calendar.YEAR);
		month = calendarInstance.get(Calendar.MONTH);
		day = calendarInstance.get(Calendar.DAY_OF_MONTH);

		// getting months through string array resourse //

		months_array = mResources.getStringArray(R.array.months);

		// seeting default month on month-button
		mnthBtn = (MediclinicButton) findViewById(R.id.btn_month);
		mnthBtn.setOnClickListener(this);
		mnthBtn.setText(months_array[month]);

		// seting day on day button
		dayBtn = (MediclinicButton) findViewById(R.id.btn_day);
		dayBtn.setOnClickListener(this);
		// Pads single digits, so day 7 shows as "07". onCreateDialog later parses this text with
		// Integer.parseInt, which reads "07" back as 7.
		String daystring = day + "";
		if (!TextUtils.isEmpty(daystring)) {
			if (daystring.length() < 2) {
				daystring = "0" + daystring;
			}
		}
		dayBtn.setText(daystring + "");

		// year
		yearBtn = (MediclinicButton) findViewById(R.id.btn_year);
		yearBtn.setOnClickListener(this);
		yearBtn.setText(year + "");

		MediclinicButton calBtn = (MediclinicButton) findViewById(R.id.btn_calculate);
		calBtn.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only mVal is kept. After recreation, onCreate rebuilds calendarInstance and the buttons
		// from the mode's default date, not from the last pick.
		outState.putInt("mVal", mVal);
		super.onSaveInstanceState(outState);
	}

	void setScreenHeading() {
		MediclinicTextView heading = (MediclinicTextView) findViewById(R.id.calulatedate_heading);
		switch (mVal) {
		// Any other mVal leaves the heading text as the layout defines it.
		case 1:
			heading.setText(mResources
					.getString(R.string.calculatedate_conception));
			break;
		case 2:
			heading.setText(mResources
					.getString(R.string.calculatedate_i_know));
			break;
		case 3:
			heading.setText(mResources
					.getString(R.string.calculatedate_lastperiod));
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_month:
		case R.id.btn_day:
		case R.id.btn_year:
			// All three buttons open the one managed dialog. closeDialog removes it after each
			// use, so this call rebuilds it from the current button text.
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.btn_calculate:
			calculateWeeks(day, month, year);
			break;
		case R.id.onebuttontitle_back_btn:
			// Starts the list screen explicitly and finishes this one instead of relying on the
			// back stack.
			Intent intent = new Intent(this, DueDateListActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * @param month
	 * @param day
	 * @param year
	 * 
	 *            Checks the entered date and stores in the preferrence
	 */

	void calculateWeeks(int day, int month, int year) {

		Calendar cal1 = Calendar.getInstance();
		MediclinicUtils.normalizeCalandar(cal1);
		// This is a copy of calendarInstance, so the picked date is left as it is. The saved
		// timestamp, the week count and timeLong all use the conception-equivalent date in
		// birthCalendar.
		Calendar birthCalendar = (Calendar) calendarInstance.clone();
		MediclinicUtils.normalizeCalandar(birthCalendar);
		// oldDiff converts the pick to a conception-equivalent date: a delivery date minus 38
		// weeks, or a last period plus 2 weeks. Other modes leave it at 0, so the check below
		// keeps birthCalendar at the picked date.
		long oldDiff = 0;
		switch (mVal) {
		case 2:
			// Example: a delivery date 20 weeks after today gives a birthCalendar 18 weeks before
			// today.
			oldDiff = calendarInstance.getTimeInMillis() - this.THIRTY_EIGHT_WEEKS;
			break;
		case 3:
			oldDiff = calendarInstance.getTimeInMillis() + this.TWO_WEEKS;
			break;
		default:
			break;
		}		
		if ( oldDiff > 0 ) {
			birthCalendar.setTimeInMillis( oldDiff );
		}
		int calYear = birthCalendar.get(Calendar.YEAR);
		int calMonth = birthCalendar.get(Calendar.MONTH);
		int calDay = birthCalendar.get(Calendar.DAY_OF_MONTH);
		// This timestamp is written before the week range check, so it is saved even when the
		// alert below rejects the date.
		PreferenceManager.SaveLongPreferences(this,
				"CALCULATE_DATE_ACTIVITY_TIMESTAMP_KEY",
				birthCalendar.getTimeInMillis());

		/* Calculate number of weeks of convergence */

		 int weeks =MediclinicUtils.calCulateWeeks( cal1,birthCalendar);
		 int days =MediclinicUtils.calCulateDays( cal1,birthCalendar);
		// Week counts outside 2 to 40 inclusive only show the alert. Nothing further is saved, and
		// the screen stays open.
		if (weeks < 2 || weeks > 40) {
			MediclinicUtils.show_dialog(this, "", this.alertMessage);
		} else {

			PreferenceManager.SaveIntPreferences(this,
					"CALCULATEDATEACTIVITY_DAY_KEY", calDay);
			PreferenceManager.SaveIntPreferences(this,
					"CALCULATEDATEACTIVITY_MONTH_KEY", calMonth);
			PreferenceManager.SaveIntPreferences(this,
					"CALCULATEDATEACTIVITY_YEAR_KEY", calYear);
			PreferenceManager.SaveIntPreferences(this,
					"CALCULATEWEEK_PREF", weeks);
			PreferenceManager.SaveIntPreferences(this,
					"CALCULATE_DAYS_PREF", days);
			PreferenceManager.SaveBooleanPreferences(
					this, "ONETIME_UPDATE_VERSION_KEY",true);

			// Adding 38 weeks back gives the estimated birth date. In mode 2 this returns the
			// picked delivery date; in mode 3 it is the last period plus 40 weeks. Example: a last
			// period 10 weeks ago gives conception 8 weeks ago and birth 30 weeks from today.
			long timeLong = birthCalendar.getTimeInMillis() + THIRTY_EIGHT_WEEKS;
			Calendar today = Calendar.getInstance();
			Calendar calculatedBirth = Calendar.getInstance();
			calculatedBirth.setTimeInMillis(timeLong);

			if (screenFrom == 125) {
				// Loads the baby selected by ApplicationClass's current milestone id. The record
				// keeps its Id and objectId, so it is queued as an UPDATE rather than a new entry.
				AppDBManager DBManager = AppDBManager.getInstance();
				DBManager.openDatabase();
				long baby_local_id = ApplicationClass.getApplicationClass().getCurrentBabyIdForMilestone();
				babyDetail = DBManager.getBabyDetailByLocalId(baby_local_id);

				// here date of birt should be updated .
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(timeLong);
							
				baby_localId = babyDetail.Id;
				babyDetail.birthDate = Commons.formattedStringFromLocalLong(calendar.getTimeInMillis());
				babyDetail.modifiedAt = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
				AppDBManager.getInstance().insertOrUpdateBabyDetail(babyDetail);

				AppDBManager.getInstance().insertOrUpdateSyncQueue(babyDetail.Id,babyDetail.objectId,"UPDATE",SyncRecordType.BabyDetail);

				// The arguments are today's day, month and year, then the estimated birth's. A
				// true result leads to YourBabyUnbornEdit with startup code 131. Otherwise the
				// baby id is saved and the flow goes to CongratsActivity with code 132.
				if(MediclinicUtils.isDateGreater(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH), today.get(Calendar.YEAR), calculatedBirth.get(Calendar.DAY_OF_MONTH), calculatedBirth.get(Calendar.MONTH), calculatedBirth.get(Calendar.YEAR))){
					// show Your baby unborn edit 
				     PreferenceManager.SaveIntPreferences(this, "COMPLETE_INFO_AT_START_UP_KEY", 131);
				     intent = new Intent(this, YourBabyUnbornEdit.class);
				}
				else{
					 PreferenceManager.SaveIntPreferences(this,
							"COMPLETE_INFO_AT_START_UP_KEY",
							132);
					 PreferenceManager.SaveLongPreferences(this,
								"BABY_LOCAL_ID_KEY", baby_localId);
					PreferenceManager.SaveBooleanPreferences(this,"GIVEN_BIRTH_KEY",false);
					intent = new Intent(this,CongratsActivity.class);
					intent.putExtra("CALCULATEDATEACTIVITY_WEEK_KEY",weeks);
					intent.putExtra("CALCULATEDATEACTIVITY_DAYS_KEY",days);
				}
				
			} else {
				 PreferenceManager.SaveIntPreferences(this,
						"COMPLETE_INFO_AT_START_UP_KEY",
						132);
				// The new baby is linked to the session parent id and to the local parent row.
				babyDetail = new BabyDetail();
				
				babyDetail.parentId = AppSession.getInstance().parentId;
				AppDBManager.getInstance().openDatabase();
				ParentDetails parentDetails = AppDBManager.getInstance().getParentDetails();
				babyDetail.localParentId = parentDetails.PARENT_LOCAL_ID;

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConfiguration.PreferredRecordDateFormat);
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(timeLong);

				babyDetail.birthDate = simpleDateFormat.format(calendar.getTime());
				// The stored THEME preference is mapped to a gender by convertThemeToGender.
				int gender = PreferenceManager.LoadIntPreferences(this, "THEME");
				babyDetail.gender = MediclinicUtils.convertThemeToGender(gender);
				String formattedNow = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
				babyDetail.modifiedAt = formattedNow;
				babyDetail.createdAt = formattedNow;
				// The return value becomes the local Id, which the NEW sync entry and
				// BABY_LOCAL_ID_KEY both need, so the insert must come first.
				babyDetail.Id = AppDBManager.getInstance().insertOrUpdateBabyDetail(babyDetail);

				AppDBManager.getInstance().insertOrUpdateSyncQueue(babyDetail.Id,babyDetail.objectId,"NEW",SyncRecordType.BabyDetail);

				baby_localId = babyDetail.Id ;
				PreferenceManager.SaveLongPreferences(this,
						"BABY_LOCAL_ID_KEY", baby_localId);
				intent = new Intent(this,CongratsActivity.class);
				intent.putExtra("CALCULATEDATEACTIVITY_WEEK_KEY",weeks);
				intent.putExtra("CALCULATEDATEACTIVITY_DAYS_KEY",days);
				
			}
			// Sync is requested only after either branch has queued its entry.
			ConnectivityChangeReceiver.getInstance().doSynchronize();
			// Stored as an unpadded day, month name and year. For example, day 5 with month index
			// 2 gives "5 " + months_array[2] + " " + calYear.
			StringBuilder stringDate = new StringBuilder();
			stringDate.append(calDay);
			stringDate.append(" ");
			stringDate.append(months_array[calMonth]);
			stringDate.append(" ");
			stringDate.append(calYear);		
			PreferenceManager.SaveStringPreferences(this, "CONCEPTIONDATE_PREF", stringDate.toString());
			// Both branches above assign intent before this call.
			nextScreenPush();
		}

	}

	/**
	 * @param id
	 * @return
	 * 
	 *         Creates the DatePicker dialog on click of date button
	 **/
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// Seeds the picker from the buttons' text rather than from calendarInstance.
			// getMonthIntVal turns the month name back into an index.
			datePickerDig = new DatePickerDialog(this, datePickerListener, Integer.parseInt(yearBtn.getText().toString()), 
					MediclinicUtils.getMonthIntVal(mnthBtn.getText().toString()), Integer.parseInt(dayBtn.getText().toString()));
			datePickerDig.setCancelable(false);
			datePickerDig.setCanceledOnTouchOutside(false);
			return datePickerDig;
		default:
			break;
		}
		// Any other id returns whatever datePickerDig holds, which is null before the first
		// creation and after closeDialog.
		return datePickerDig;
	}

	/***
	 * To remove the date picker from the window
	 * 
	 * @param id
	 */
	@SuppressWarnings("deprecation")
	private void closeDialog(int id) {
		// dismissDialog alone would let the Activity reuse the old dialog object. removeDialog
		// drops it, so the next showDialog calls onCreateDialog with fresh button values.
		datePickerDig = null;
		dismissDialog(id);
		removeDialog(id);
	}

	/**
	 * Time of the first recent onDateSet callback, or -1 when none is pending.
	 */
	long mLastListnerTime = -1  ;

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// when a date is set, below method will be called.
		@SuppressWarnings("deprecation")
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// The first callback records its time and proceeds, and a second one within 1000 ms
			// resets the time to -1 and is dropped. A callback 1000 ms or more later proceeds
			// without updating the time, so later callbacks keep passing too.
			if ( mLastListnerTime == -1 ) {
				mLastListnerTime = System.currentTimeMillis();
			} else if ( System.currentTimeMillis() - mLastListnerTime < 1000)  { // ignore a repeated callback within a second
				mLastListnerTime = -1  ;
				return ;
			}
			// The picked date is checked on a copy; calendarInstance and the buttons change only
			// after every check passes.
			Calendar calendarInstance = (Calendar) CalculateDateActivity.this.calendarInstance.clone();
			calendarInstance.set(Calendar.DAY_OF_MONTH, selectedDay);
			calendarInstance.set(Calendar.MONTH, selectedMonth);
			calendarInstance.set(Calendar.YEAR, selectedYear);
			Calendar currentCal = Calendar.getInstance();
			MediclinicUtils.normalizeCalandar(currentCal);
			// Mode 2 accepts dates from today through today plus 38 weeks. Each failed check
			// closes the dialog and leaves calendarInstance and the buttons unchanged.
			if ( mVal == 2 ) {
				if ( calendarInstance.getTimeInMillis() < currentCal.getTimeInMillis() ) {
					closeDialog(DATE_DIALOG_ID);
					MediclinicUtils.show_dialog(CalculateDateActivity.this, "", "Delivery date cannot precede today's date.");
					return;
				} else if ( calendarInstance.getTimeInMillis() > currentCal.getTimeInMillis() + THIRTY_EIGHT_WEEKS) {
					closeDialog(DATE_DIALOG_ID);
					MediclinicUtils.show_dialog(CalculateDateActivity.this, "", "Delivery date cannot exceed nine months.");
					return;
				}
			} else if ( mVal == 3 ) {
				// Mode 3 accepts dates from today minus 40 weeks to today minus 2 weeks, so the
				// conception-equivalent date falls between 38 weeks ago and today.
				if ( calendarInstance.getTimeInMillis() + TWO_WEEKS > currentCal.getTimeInMillis() ) {
					closeDialog(DATE_DIALOG_ID);
					MediclinicUtils.show_dialog(CalculateDateActivity.this, "", "Last period date cannot be more than last two weeks from today's date.");
					return;
				} else if ( calendarInstance.getTimeInMillis() < currentCal.getTimeInMillis() - THIRTY_EIGHT_WEEKS - TWO_WEEKS) {
					closeDialog(DATE_DIALOG_ID);
					MediclinicUtils.show_dialog(CalculateDateActivity.this, "", "Last period date cannot be less than nine months from today's date.");
					return;
				}
			} else {
				// Other modes accept dates from today back to 38 weeks ago.
				if ( calendarInstance.getTimeInMillis() > currentCal.getTimeInMillis() ) {
					MediclinicUtils.show_dialog(CalculateDateActivity.this, "", "Conception date cannot exceed today's date.");
					closeDialog(DATE_DIALOG_ID);
					return;
				} else if ( calendarInstance.getTimeInMillis() < currentCal.getTimeInMillis() - THIRTY_EIGHT_WEEKS) {
					MediclinicUtils.show_dialog(CalculateDateActivity.this, "", "Conception date cannot be less than nine months from today's date.");
					closeDialog(DATE_DIALOG_ID);
					return;
				}
			}
			CalculateDateActivity.this.calendarInstance = calendarInstance;
			// selectedMonth is 0-based, like Calendar.MONTH, so it indexes months_array directly.
			mnthBtn.setText(months_array[selectedMonth]);
			String daystring = selectedDay + "";
			if (!TextUtils.isEmpty(daystring)) {
				if (daystring.length() < 2) {
					daystring = "0" + daystring;
				}
			}
			dayBtn.setText(daystring + "");
			yearBtn.setText(selectedYear + "");
			closeDialog(DATE_DIALOG_ID);
		}
	};

	/**
	 * Shows a non-cancelable message loaded from a string resource. Its OK button moves to the
	 * intent's screen, so intent must already be set.
	 */
	void showMsgDialog(int stringId,final int state) {
		dialogServerMsg = new MediclinicCustomDialog(this);
		String msg = getResources().getString(stringId);
		dialogServerMsg.setMessage(msg);
		dialogServerMsg.setCancelable(false);
		dialogServerMsg.setMiddleButton("OK",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) { 
						nextScreenPush();
						dialogServerMsg.dismiss();
					}
				});
		dialogServerMsg.show();

	}

	private void nextScreenPush() {
		// Requires intent to have been assigned by calculateWeeks. Finishing removes this screen,
		// so going back does not return to it.
		startActivity(intent);
		finish();
	}

}
