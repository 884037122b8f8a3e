package com.quadalia.mediclinic.Activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.AddBabyDetailsActivity;
import com.quadalia.mediclinic.Activities.Tools.CalendarActivity;
import com.quadalia.mediclinic.Activities.WeekDetails.WeekDetailsActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.RearService.ImageDownloadQueueService;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;

import java.util.Calendar;

/**
 * This activity is called after user enters all the required information. This
 * activity shows user entered details congratulation message.
 */
public class CongratsActivity extends MediclinicBaseActivity {

	private int mValue, mValueDays, baby_month, baby_weeks, baby_days;

	private MediclinicTextView messageText;

	private Resources mResources;

	private final int SPLASH_TIME = 7000;

	// makescreenstatic: keep this screen until the given-birth question is answered
	// pastDeliveryDate: pregnancy is at 40 weeks or more (past due date)
	private boolean makescreenstatic, pastDeliveryDate;

	private int fromNotifications = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked before setContentView. When CLOSE_CONGRATS is set, the screen closes without
		// building any views. onResume repeats the check so the screen also closes on return from
		// another activity.
		if (finishThisCheck()) {
			finish();
		}
		else {
			setContentView(R.layout.activity_congrats);
			mActivityId = Constants.ACTIVITY_ID.CONGRATS_ACTIVITY;

			// Fetches localized string from resources. This is used in this activity to load the message depending on the user input
			// i.e., congratulation message for pregnant user or new baby mother.
			String strMessageFrm = null; // Holds message.
			mResources = getResources();

			/*
			 * BroadCast Reciever that is used when connectivity is restored or
			 * any other change in connectivity
			 */
			registerReceiver(new ConnectivityChangeReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

			/* Start the image download service */
			Intent imageDownloadIntent = new Intent(ImageDownloadQueueService.class.getName());
			imageDownloadIntent.setPackage("com.quadalia.mediclinic");
			startService(imageDownloadIntent);

			/* RelativeLayout and clickable actions displayed. This message is displayed only if pregnancy is 34 weeks or more. */
			RelativeLayout relativelayout_givenbirth = (RelativeLayout) findViewById(R.id.relativelayout_givenbirth);
			Button button_no = (Button) findViewById(R.id.button_no);
			button_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getBaseContext(), WeekDetailsActivity.class);
					startActivity(intent);
					CongratsActivity.this.finish();
				}

			});
			Button button_yes = (Button) findViewById(R.id.button_yes);
			button_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Unlike the No button, this leaves the congrats screen open. onResume's
					// CLOSE_CONGRATS check decides whether it closes on return.
					ApplicationClass.getApplicationClass().setFromBabyEditToKey(165);
					Intent intent = new Intent(getBaseContext(), AddBabyDetailsActivity.class);
					startActivity(intent);
				}

			});
			boolean givenbirthcheck = PreferenceManager.LoadBooleanPreferences(this, "GIVEN_BIRTH_KEY");
			int EXPECTED_DELIVERY_WEEK_VAL = 34,
					startUpStatus = PreferenceManager.LoadIntPreferences(this, "COMPLETE_INFO_AT_START_UP_KEY");
			PreferenceManager.SaveIntPreferences(CongratsActivity.this, "FROM_ACTIVTY_KEY", -1);

			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.containsKey("FROM_ACTIVTY_KEY")) {
				// Any nonzero value counts as a notification launch. Below, that opens
				// CalendarActivity instead of the timed move to WeekDetailsActivity.
				fromNotifications = extras.getInt("FROM_ACTIVTY_KEY", 0); // Fetch value from notification
			}

			/*
			 * If the start-up information is not complete yet (startUpStatus != 131) and no birth is
			 * recorded, the values come from the extras; otherwise the saved given-birth flag decides
			 * which message is shown.
			 */
			if (startUpStatus != 131 && !givenbirthcheck) {
				//get the textview handler and placeholder for connecting the text to it
				messageText = (MediclinicTextView) findViewById(R.id.congrats_msg1);
				// Start-up is not complete yet, so week and days come from the calling screen's
				// extras rather than from the saved due-date fields.
				strMessageFrm = mResources.getString(R.string.congrats_message_one);

				if (extras != null) {
					mValue = extras.getInt("CALCULATEDATEACTIVITY_WEEK_KEY"); // Week of pregnancy from the extras
					mValueDays = extras.getInt("CALCULATEDATEACTIVITY_DAYS_KEY"); // Days of pregnancy from the extras
					pastDeliveryDate = false;

					// save the week  to a preference
					PreferenceManager.SaveIntPreferences(this, "CALCULATEWEEK_PREF", mValue);
					// save the day to a preference
					PreferenceManager.SaveIntPreferences(this, "CALCULATE_DAYS_PREF", mValueDays);

					/* RelativeLayout and clickable actions are displayed */
					if (mValue >= EXPECTED_DELIVERY_WEEK_VAL && mValueDays >= 0 && !givenbirthcheck) {
						// makescreenstatic suppresses the timed jump, so the user must answer yes
						// or no.
						relativelayout_givenbirth.setVisibility(View.VISIBLE);
						makescreenstatic = true;
					}
				}

			}
			else if (givenbirthcheck) {

				// User has given birth.
				//get the textview handler and placeholder for connecting the text to it
				messageText = (MediclinicTextView) findViewById(R.id.congrats_msg2);

				makescreenstatic = false; // Move to WeekDetails activty after SPLASH_TIME
				// Birth date stored as epoch milliseconds.
				long baby_dob_long = PreferenceManager.LoadLongPreferences(this, "BABY_DOB_LONG");
				// This gives the no of month, weeks and days between baby date of birth and current date.
				Calendar cal = Calendar.getInstance();

				cal.setTimeInMillis(baby_dob_long);

				// Result order is [months, weeks, days].
				int[] babyage = MediclinicUtils.calCulateMonthsWeeksandDays(cal);
				baby_month = babyage[0]; // Fetch month
				baby_weeks = babyage[1]; // Fetch weeks
				baby_days = babyage[2]; // Fetch days

				Animation manim = AnimationUtils.loadAnimation(this, R.anim.fade);
				messageText.setAnimation(manim);
				manim.start();

			}
			else {

				// User is pregnant.
				//get the textview handler and placeholder for connecting the text to it
				messageText = (MediclinicTextView) findViewById(R.id.congrats_msg2);
				strMessageFrm = mResources.getString(R.string.congrats_message_two);

				// These are passed to Calendar.set, so the stored month must be zero-based
				// (January = 0).
				int day = PreferenceManager.LoadIntPreferences(this, "CALCULATEDATEACTIVITY_DAY_KEY"),
						month = PreferenceManager.LoadIntPreferences(this, "CALCULATEDATEACTIVITY_MONTH_KEY"),
						year = PreferenceManager.LoadIntPreferences(this, "CALCULATEDATEACTIVITY_YEAR_KEY");

				/*
				 * Weeks of pregnancy and the extra days beyond those weeks
				 */
				int diff = calculateWeeks(day, month, year);
				mValueDays = calculatedays(day, month, year);
				/* RelativeLayout and clickable actions are displayed */
				if (diff >= EXPECTED_DELIVERY_WEEK_VAL && mValueDays >= 0 && !givenbirthcheck) {
					relativelayout_givenbirth.setVisibility(View.VISIBLE);
					makescreenstatic = true;

					int MAX_WEEK_VAL = 40;

					// Weeks are capped at 40 and flagged as past the due date. For example, 42
					// weeks is stored and shown as 40.
					if (diff >= MAX_WEEK_VAL) {
						PreferenceManager.SaveBooleanPreferences(this, "PASTDELIVERYDATE_KEY", true);

						pastDeliveryDate = true;
						/* Setting it to max value as per last check */
						mValue = MAX_WEEK_VAL;
					}
					else {
						// This value is the value of week in pregnant mother
						mValue = diff;
						PreferenceManager.SaveBooleanPreferences(this, "PASTDELIVERYDATE_KEY", false);
						pastDeliveryDate = false;
					}

				}
				else {
					makescreenstatic = false;
					mValue = diff;
					PreferenceManager.SaveBooleanPreferences(this, "PASTDELIVERYDATE_KEY", false);
					pastDeliveryDate = false;
				}

				// save the week to a preference
				PreferenceManager.SaveIntPreferences(this, "CALCULATEWEEK_PREF", mValue);
				// save the day to a preference
				PreferenceManager.SaveIntPreferences(this, "CALCULATE_DAYS_PREF", mValueDays);

				Animation manim = AnimationUtils.loadAnimation(this, R.anim.fade);
				messageText.setAnimation(manim);
				if (manim != null)
					manim.start();

			}

			/*
			 * Display message in view with the week, day and week representation values inserted.
			 * The message differs for a pregnant user and a user with a newly born baby.
			 */
			if (givenbirthcheck) {
				// strMessageFrm is not used here; this message has its own format with name, baby
				// name and age text.
				String name1 = PreferenceManager.LoadStringPreferences(this, "NAME_KEY"), // Fetches user name.
						babyname = PreferenceManager.LoadStringPreferences(this, "BABY_NAME_KEY"), // Fetches baby name.
						finalstr = stringformationwiths(baby_month, baby_weeks, baby_days); // Fetches month, weeks, days information when baby is born.

				/*
				 * Displays when the user has given birth.
				 */
				String strMessage = String.format(mResources.getString(R.string.congrats_baby_str), name1, babyname,
						finalstr);
				messageText.setText(strMessage);

			}
			else if (pastDeliveryDate) {
				String name1 = PreferenceManager.LoadStringPreferences(this, "NAME_KEY"); // Fetches user name.
				// A past due date is always shown as 40 weeks and 0 days, whatever the real day
				// count.
				mValue = 40;
				mValueDays = 0;
				String represented = getPictureReprestation(mValue); // Fetches the week representation text.
				/*
				 * This is used when due-date has passed.
				 */
				String strMessage = String.format(strMessageFrm, name1, mValue, mValueDays, represented);
				messageText.setText(strMessage);
			}
			else {
				/*
				 * Displays as per normal action when the due-date has not passed.
				 */
				String name1 = PreferenceManager.LoadStringPreferences(this, "NAME_KEY"), // Fetches user name.
						represented = getPictureReprestation(mValue); // Fetches the week representation text.
				String strMessage = String.format(strMessageFrm, name1, mValue, mValueDays, represented);
				messageText.setText(strMessage);
			}

			messageText.setVisibility(View.VISIBLE);

			// Marks start-up as complete. On the next launch, ApplicationStartSplash routes on
			// 131.
			PreferenceManager.SaveIntPreferences(this, "COMPLETE_INFO_AT_START_UP_KEY", 131);

			/* Opened from a notification: go to the calendar */
			if (fromNotifications != 0) {
				Intent intent3 = new Intent(getBaseContext(), CalendarActivity.class);
				startActivity(intent3);

			}
			else {

				if (!makescreenstatic) {
					// Each pass sleeps 50 ms but adds 100 to waited. That is 70 passes, about 3.5
					// s, before WeekDetailsActivity opens. This screen is not finished afterwards.
					Thread splashTread = new Thread() {

						@Override
						public void run() {
							int waited = 0;
							try {
								while (waited < SPLASH_TIME) {
									sleep(50);
									waited += 100;
								}
								Intent intent = new Intent(getBaseContext(), WeekDetailsActivity.class);
								startActivity(intent);

							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					};
					splashTread.start();
				}
			}
		}

	}

	/* returns difference between two calendar values in no of weeks */
	int calculateWeeks(int day, int month, int year) {
		/*get Calendar instance*/
		Calendar cal1 = Calendar.getInstance();
		// Both calendars are normalized the same way before cal1 gets the saved date, so the week
		// count compares like with like.
		MediclinicUtils.normalizeCalandar(cal1);
		Calendar cal2 = Calendar.getInstance();
		MediclinicUtils.normalizeCalandar(cal2);

		/*set year,month, day for calendar1 value with saved preferences value*/
		cal1.set(year, month, day);

		//calculate week difference
		return MediclinicUtils.calCulateWeeks(cal1, cal2);
	}

	/* returns difference between two calendar values in no of days */
	int calculatedays(int day, int month, int year) {
		Calendar cal1 = Calendar.getInstance();
		MediclinicUtils.normalizeCalandar(cal1);

		Calendar cal2 = Calendar.getInstance();
		MediclinicUtils.normalizeCalandar(cal2);

		/*set year,month, day for calendar1 value with saved preferences value*/
		cal1.set(year, month, day);

		//calculate days differecnce
		return MediclinicUtils.calCulateDays(cal1, cal2);
	}

	/*
	 * This method returns the week representation string for the given number of weeks.
	 */
	String getPictureReprestation(int val) {

		int index = 0;
		String[] weekRepresentatin = mResources.getStringArray(R.array.week_representation);
		// Weeks 3-20 each map to their own entry, and later weeks share entries in ranges. For
		// example, week 25 maps to index 18. Any week outside 3-40 keeps index 0, the same text as
		// weeks 3-4.
		switch (val) {

			case 3:
			case 4:
				index = 0;
				break;
			case 5:
				index = 1;
				break;
			case 6:
				index = 2;
				break;
			case 7:
				index = 3;
				break;
			case 8:
				index = 4;
				break;
			case 9:
				index = 5;
				break;
			case 10:
				index = 6;
				break;
			case 11:
				index = 7;
				break;
			case 12:
				index = 8;
				break;
			case 13:
				index = 9;
				break;
			case 14:
				index = 10;
				break;
			case 15:
				index = 11;
				break;
			case 16:
				index = 12;
				break;
			case 17:
				index = 13;
				break;
			case 18:
				index = 14;
				break;
			case 19:
				index = 15;
				break;
			case 20:
				index = 16;
				break;
			case 21:
			case 22:
			case 23:
			case 24:
				index = 17;
				break;
			case 25:
			case 26:
			case 27:
			case 28:
				index = 18;
				break;
			case 29:
			case 30:
			case 31:
			case 32:
				index = 19;
				break;
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
				index = 20;
				break;
			case 38:
			case 39:
			case 40:
				index = 21;
				break;

		}
		// returns the week representation text
		return weekRepresentatin[index];

	}

	/*
	 * Builds the baby's age text, e.g. "2 months, 1 week and 3 days".
	 */
	String stringformationwiths(int baby_month, int baby_week, int baby_days) {
		// Only counts above 1 get the plural, so 0 prints as "0 month". Output example: "2 months,
		// 1 week and 3 days".
		String temp = "";
		if (baby_month > 1)
			temp = temp + baby_month + " months";
		else
			temp = temp + baby_month + " month";

		if (baby_week > 1)
			temp = temp + ", " + baby_week + " weeks";
		else
			temp = temp + ", " + baby_week + " week";

		if (baby_days > 1)
			temp = temp + " and " + baby_days + " days";
		else
			temp = temp + " and " + baby_days + " day";
		return temp;

	}

	@Override
	public void onBackPressed() {
		//do nothing
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (finishThisCheck())
			finish();
	}

	/**
	 * returns true if congrats screen to be closed or else returns false.
	 *
	 * @return whether the congrats screen should be closed
	 */
	public boolean finishThisCheck() {
		boolean closeCongrats = PreferenceManager.LoadBooleanPreferences(this, "CLOSE_CONGRATS");
		Log.d("closeCongrats resume", "" + closeCongrats);
		return closeCongrats;
	}

}
