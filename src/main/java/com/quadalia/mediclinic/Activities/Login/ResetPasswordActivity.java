/*
 * Lets a parent set a new password, then picks the next screen from the locally stored baby
 * profile. Continue checks the two fields, then sends the new password on a background thread
 * while a progress dialog shows; cancel skips sending it. Both paths clear the RESETPASSWORD_KEY
 * preference and call startNextActivity. That method routes by the latest stored baby record, or
 * by the country table when static entities were requested. When a birth date is stored,
 * calculateWeeks first saves a date 38 weeks earlier, with week and day counts, and opens
 * CongratsActivity.
 */
package com.quadalia.mediclinic.Activities.Login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quadalia.mediclinic.Activities.CongratsActivity;
import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BabyGenderActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.SelectCountryActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicButton;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.UserControls.MediclinicEditText;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.quadalia.mediclinic.WebService.DeviceConnectivityHelper;
import com.quadalia.mediclinic.WebService.WebApiCallResult;
import com.quadalia.mediclinic.WebService.WebApiSynchronizationService;
import com.quadalia.mediclinic.beans.CountryBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ResetPasswordActivity extends MediclinicBaseActivity implements View.OnClickListener {

	private MediclinicButton button_continue, button_cancel;
	private MediclinicEditText edittext_newpassword, edittext_confirmpassword;
	/**
	 * True when the caller asked for static entities. It picks both the entity list to synchronize
	 * and the no-baby branch of startNextActivity.
	 */
	private boolean staticEntities;
	private MediclinicCustomDialog dialogServerMsg;
	String[] selectedSyncronizationEntities;
	String[] months_array;
	Context context;
	AppSession currentAppSession = AppSession.getInstance();
	private ProgressDialog progressDialog;
	/**
	 * 266 days, which is 38 × 7, in milliseconds: 22,982,400,000. The trailing L makes the last
	 * multiplication long, since that product is past the int range.
	 */
	final long THIRTY_EIGHT_WEEKS = 266 * 24 * 60 * 60 * 1000L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);

		context = this;
		resources = getResources();
		edittext_newpassword = (MediclinicEditText) findViewById(R.id.emailAddress);
		edittext_confirmpassword = (MediclinicEditText) findViewById(R.id.password);
		button_continue = (MediclinicButton) findViewById(R.id.button_continue);
		button_cancel = (MediclinicButton) findViewById(R.id.button_cancel);

		button_continue.setOnClickListener(this);
		button_cancel.setOnClickListener(this);

		// A fresh start reads the flag from the launching intent and uses false when there are no
		// extras. A recreated activity reads the copy saved in onSaveInstanceState under the same
		// key.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				staticEntities = false;
			} else {
				staticEntities = extras.getBoolean("STATIC_ENTITIES");
			}
		} else {
			staticEntities = savedInstanceState.getBoolean("STATIC_ENTITIES");
		}
		selectedSyncronizationEntities = AppConfiguration.EntitiesToSynchronize;
		if (staticEntities)
			selectedSyncronizationEntities = AppConfiguration.StaticEntitiesToSynchronize;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a recreated activity keeps the same entity list and routing branch.
		outState.putBoolean("STATIC_ENTITIES", staticEntities);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_continue:
			startResetPasswordProcess();
			break;
		case R.id.button_cancel:
			cancelResetPassword();
			break;
		}
	}

	/**
	 * Invalid input only shows the validation dialog, and nothing is sent.
	 */
	public void startResetPasswordProcess() {
		if (isFormValid()) {
			// the next screen is opened once the reset has succeeded
			resetPassword(currentAppSession.parentId, edittext_newpassword.getText().toString());
		}
	}

	public void cancelResetPassword() {
		// Keeps the e-mailed password (the one just used to log in) and carries on as after a reset.
		PreferenceManager.SaveBooleanPreferences(ResetPasswordActivity.this, "RESETPASSWORD_KEY", false);
		startNextActivity();
	}

	/**
	 * Returns false and shows one error dialog when the input is rejected. Later checks overwrite
	 * earlier messages, so only the last failure is shown. Two empty fields are equal but shorter
	 * than 4, so the length error appears rather than the fill-all message. One empty field next
	 * to a filled one shows the mismatch message.
	 */
	public boolean isFormValid() {
		boolean isFormValid = true;
		String errorMessage = "";
		String passworda = edittext_newpassword.getText().toString();
		String passwordb = edittext_confirmpassword.getText().toString();

		if (TextUtils.isEmpty(passworda) || TextUtils.isEmpty(passwordb)) {
			errorMessage = resources.getString(R.string.error_fillalldetails);
			isFormValid = false;
		}
		if (!passworda.equals(passwordb)) {
			errorMessage = resources.getString(R.string.error_mismatchpassword);
			isFormValid = false;
		} else if (passworda.length() < 4 || passwordb.length() < 4) {
			errorMessage = resources.getString(R.string.error_password_length);
			isFormValid = false;
		}
		if (!isFormValid) {
			MediclinicUtils.show_dialog(ResetPasswordActivity.this, "", errorMessage);
		}
		return isFormValid;
	}

	/**
	 * Runs the network call off the main thread and sends every UI change back through
	 * runOnUiThread. No connection, a thrown exception and an unsuccessful result all take the
	 * failure branch, which shows a dialog and keeps the user on this screen.
	 */
	public void resetPassword(final long parentId, final String password) {
		final Thread eThread = new Thread(new Runnable() {
			public void run() {
				WebApiCallResult apiCallResult = null;
				// show progress dialog
				runOnUiThread(new Runnable() {

					public void run() {
						progressDialog = new ProgressDialog(context);
						progressDialog.setMessage(getString(R.string.sync_data_attempt));
						progressDialog.setIndeterminate(true);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setCancelable(true);
						progressDialog.show();
					}
				});
				try
				{
					// Without internet no call is made and apiCallResult stays null, which counts
					// as failure below.
					if (DeviceConnectivityHelper.getInstance().isInternetOn())
					{
						apiCallResult = WebApiSynchronizationService.getInstance().publishResetPassword(parentId, password);
					}
				}
				catch (Exception e)
				{
				}

				if (apiCallResult != null && apiCallResult.isSuccess())
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							// The dialog is created in a posted runnable, so it is checked for
							// null before it is dismissed.
							if (progressDialog != null && progressDialog.isShowing())
							{
								progressDialog.dismiss();
							}
							
							// Cleared only after the server accepted the new password; routing
							// then continues as it does for cancel.
							PreferenceManager.SaveBooleanPreferences(ResetPasswordActivity.this, "RESETPASSWORD_KEY", false);
							startNextActivity();
						}
					});
				}
				else
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							if (progressDialog != null && progressDialog.isShowing())
							{
								progressDialog.dismiss();
							}

							MediclinicUtils.show_dialog(ResetPasswordActivity.this, "", "Reset Password failed");
						}
					});
				}
			}
		});
		eThread.start();
	}
	
	/**
	 * Routes by the last record returned by getAllBabyDetail. With no baby records, the
	 * static-entities flag chooses between the country check and BabyGenderActivity.
	 */
	public void startNextActivity() {
		long parentId = AppSession.getInstance().localParentId;
		AppDBManager appDbManager = AppDBManager.getInstance();
		appDbManager.openDatabase();
		List<BabyDetail> list = AppDBManager.getApplicationDBManager(ResetPasswordActivity.this).getAllBabyDetail();
		if (list.size() > 0) {
			BabyDetail babyDetail = list.get(list.size() - 1);
			// A blank gender sends the user to BabyGenderActivity. Otherwise the gender sets the
			// THEME code: Male gives 101, Female 102 and anything else 103.
			if (babyDetail.gender.length() > 0) {
				String testGender = babyDetail.gender.trim();
				if (testGender.equalsIgnoreCase("Male")) {
					PreferenceManager.SaveIntPreferences(ResetPasswordActivity.this, "THEME", 101);
				} else if (testGender.equalsIgnoreCase("Female")) {
					PreferenceManager.SaveIntPreferences(ResetPasswordActivity.this, "THEME", 102);
				} else {
					PreferenceManager.SaveIntPreferences(ResetPasswordActivity.this, "THEME", 103);
				}
				PreferenceManager.SaveLongPreferences(ResetPasswordActivity.this, "BABY_LOCAL_ID_KEY", babyDetail.Id);
				// A stored birth date goes through calculateWeeks. An empty one sets the start-up
				// info value to 131 and opens CongratsActivity directly.
				if (babyDetail.birthDate.length() > 0) {
					calculateWeeks(babyDetail.birthDate);
				} else {
					PreferenceManager.SaveIntPreferences(ResetPasswordActivity.this, "COMPLETE_INFO_AT_START_UP_KEY", 131);
					startActivity(new Intent(this, CongratsActivity.class));
				}
			} else {
				startActivity(new Intent(this, BabyGenderActivity.class));
			}
			// Finishes after whichever screen the baby branch started, including the one opened by
			// calculateWeeks.
			finish();
		} else if (staticEntities) {
			// An empty country table means the static data did not arrive, so the user is told and
			// sent back to LoginParentActivity.
			ArrayList<CountryBean> arraylist = AppDBManager.getApplicationDBManager(ResetPasswordActivity.this).getAllCountries();
			if (arraylist.size() > 0) {
				startActivity(new Intent(this, SelectCountryActivity.class));
				finish();
			} else {
				final MediclinicCustomDialog dialog = new MediclinicCustomDialog(ResetPasswordActivity.this);
				dialog.setMessage("Failed to retrieve required data, please check device internet access and retry later.");
				// Navigation sits in the dismiss listener; the OK button only dismisses.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {

						startActivity(new Intent(ResetPasswordActivity.this, LoginParentActivity.class));
						finish();

					}
				});
				dialog.setMiddleButton("OK", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		} else {
			startActivity(new Intent(ResetPasswordActivity.this, BabyGenderActivity.class));
			finish();
		}
	}

	@Override
	public void onBackPressed() {

		final MediclinicCustomDialog dialog = new MediclinicCustomDialog(ResetPasswordActivity.this);
		dialog.setMessage("Are you sure you want to exit?");
		dialog.setRightButton("CANCEL", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setLeftButton("OK", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
				MediclinicUtils.exitApplication(ResetPasswordActivity.this);
			}
		});

		dialog.show();
	}

	/**
	 * Computes a date 38 weeks before the given birth date. It saves that date as day, month,
	 * year, timestamp and formatted text, together with week and day counts against today, then
	 * opens CongratsActivity with those counts. The caller finishes this activity afterwards.
	 */
	void calculateWeeks(String dateDob) {
		Calendar calendarDate = Calendar.getInstance();
		if (dateDob != null) {
			try {
				long dobTimeInMilli = Commons.getDateInMilli(dateDob, true);
				// If parsing throws, calendarDate keeps the current time, so the saved date and
				// counts are taken from today.
				long actualDOBTimeInMilli = dobTimeInMilli - THIRTY_EIGHT_WEEKS;
				calendarDate.setTimeInMillis(actualDOBTimeInMilli);
			} catch (Exception e) {
				Log.e("DateFormatter", "Error converting date to standard format");
			}
		}
		Calendar cal1 = Calendar.getInstance();
		MediclinicUtils.normalizeCalandar(cal1);
		MediclinicUtils.normalizeCalandar(calendarDate);
		// Calendar.MONTH is zero-based, so month indexes months_array directly: a January date
		// gives 0 and the first array entry.
		int year = calendarDate.get(Calendar.YEAR);
		int month = calendarDate.get(Calendar.MONTH);
		int day = calendarDate.get(Calendar.DAY_OF_MONTH);
		new Constants();
		PreferenceManager.SaveLongPreferences(this, "CALCULATE_DATE_ACTIVITY_TIMESTAMP_KEY", calendarDate.getTimeInMillis());
		int weeks = MediclinicUtils.calCulateWeeks(cal1, calendarDate);
		int days = MediclinicUtils.calCulateDays(cal1, calendarDate);// days
		Intent intent = new Intent(this, CongratsActivity.class);
		PreferenceManager.SaveIntPreferences(this, "CALCULATEDATEACTIVITY_DAY_KEY", day);
		PreferenceManager.SaveIntPreferences(this, "CALCULATEDATEACTIVITY_MONTH_KEY", month);
		PreferenceManager.SaveIntPreferences(this, "CALCULATEDATEACTIVITY_YEAR_KEY", year);
		intent.putExtra("CALCULATEDATEACTIVITY_WEEK_KEY", weeks);
		PreferenceManager.SaveIntPreferences(this, "CALCULATEWEEK_PREF", weeks);
		PreferenceManager.SaveIntPreferences(this, "CALCULATE_DAYS_PREF", days);
		PreferenceManager.SaveBooleanPreferences(this, "ONETIME_UPDATE_VERSION_KEY", true);
		intent.putExtra("CALCULATEDATEACTIVITY_DAYS_KEY", days);
		months_array = resources.getStringArray(R.array.months);
		// The text is the day number, a space, the month name from the resource array, a space,
		// then the year.
		StringBuffer stringDate = new StringBuffer();
		stringDate.append(day);
		stringDate.append(" ");
		stringDate.append(months_array[month]);
		stringDate.append(" ");
		stringDate.append(year);
		PreferenceManager.SaveIntPreferences(this, "COMPLETE_INFO_AT_START_UP_KEY", 131);
		PreferenceManager.SaveStringPreferences(this, "CONCEPTIONDATE_PREF", stringDate.toString());
		startActivity(intent);
	}

}
