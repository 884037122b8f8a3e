package com.quadalia.mediclinic.Activities;

import android.content.Intent;
import android.os.Bundle;

import com.quadalia.mediclinic.Activities.Login.LoginParentActivity;
import com.quadalia.mediclinic.Activities.Mediclinic.DisclaimerActivity;
import com.quadalia.mediclinic.Activities.Register.VerificationCodeActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BabyGenderActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.MediClinicUpgrade;
import com.quadalia.mediclinic.WebService.ASyncDatabaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This is a Splash screen which appears at starting of application.
 * This activity verifies DB exist or not and has value or not.
 * Depending on this login/verify/complete information activity will be called.
 */
public class ApplicationStartSplash extends MediclinicBaseActivity {

	/**
	 * Defaults to 0 when the launch intent has no extras; it is also restored from saved state in
	 * onCreate.
	 */
	int fromScreen;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		AppSession.getInstance().onStartup();

		// Set inProgress flag to default value during start up
		PreferenceManager.SaveBooleanPreferences(this, "UPGRADE_IN_PROGRESS_KEY", false);

		// Seeding 0 on first run makes the currentVersion <= 0 branch below decide between an old
		// install that needs upgrading and a fresh one.
		if (!PreferenceManager.contains(this, "VERSION_CODE_KEY"))
			PreferenceManager.SaveIntPreferences(this, "VERSION_CODE_KEY", 0);

		// Defaults are written only when the key is absent, so a user's earlier choice survives
		// restarts.
		if (!PreferenceManager.contains(this, "NOTIFICATION_ENABLED_KEY"))
			PreferenceManager.SaveBooleanPreferences(this, "NOTIFICATION_ENABLED_KEY", true);

		if (!PreferenceManager.contains(this, "SAVEPHOTOCLOUD_ENABLED_KEY"))
			PreferenceManager.SaveBooleanPreferences(this, "SAVEPHOTOCLOUD_ENABLED_KEY", true);

		// The task runs once, 500 ms after attach, on the Timer's own thread rather than the UI
		// thread, so the database open and any upgrade below run off the main thread.
		Timer splashtime = new Timer();
		splashtime.schedule(new TimerTask() {

			@Override
			public void run() {
				// Extras override any fromScreen value restored from saved state.
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					fromScreen = bundle.getInt("FROM_ACTIVTY_KEY");
				}
				// Open database here.
				AppDBManager.getInstance().openDatabase();

				int currentVersion = PreferenceManager.LoadIntPreferences(ApplicationStartSplash.this,
						"VERSION_CODE_KEY");

				// 0 means no version was ever recorded. An existing old database triggers an
				// upgrade. Otherwise the expected code is stored directly, so later launches skip
				// this check.
				if (currentVersion <= 0) {
					// if database file exists and database version code doesn't exist in preference then its
					// previous(old) version exists in device.
					if (AppDBManager.getInstance().isOldDatabase()) {
						// perform database upgrade as old version exists
						MediClinicUpgrade.performUpgrade();
					}
					else {
						// database version doesn't exists in this device, therefore no need to do upgrade
						PreferenceManager.SaveIntPreferences(ApplicationStartSplash.this, "VERSION_CODE_KEY",
								1225044113);
					}
				}
				else if (PreferenceManager.LoadIntPreferences(ApplicationStartSplash.this, "VERSION_CODE_KEY") != 1225044113)
					// perform database upgrade as current database version is different from the expected version code
					MediClinicUpgrade.performUpgrade();

				// Start-up status written by other screens. CongratsActivity stores 131 once its
				// message has been shown. Any value not listed below falls through to the
				// disclaimer.
				int loopSave = PreferenceManager.LoadIntPreferences(ApplicationStartSplash.this,
						"COMPLETE_INFO_AT_START_UP_KEY");
				if (loopSave == 131 && fromScreen != 123) {
					// 119 is passed on to CongratsActivity, which treats any nonzero
					// FROM_ACTIVTY_KEY extra as a notification launch and opens the calendar. The
					// early return skips the trailing finish.
					if (fromScreen == 119) {
						Intent intent = new Intent(ApplicationStartSplash.this, CongratsActivity.class);
						intent.putExtra("FROM_ACTIVTY_KEY", 119);
						startActivity(intent);
						ApplicationStartSplash.this.finish();
						return;
					}
					else {
						Intent databaseUpdateActivityIntent = new Intent(ApplicationStartSplash.this,
								ASyncDatabaseActivity.class);
						databaseUpdateActivityIntent.putExtra("STATIC_ENTITIES", false);
						startActivity(databaseUpdateActivityIntent);
						ApplicationStartSplash.this.finish();
					}
				}
				else if (loopSave == 133) {
					Intent intent = new Intent(ApplicationStartSplash.this, BabyGenderActivity.class);
					intent.putExtra("SHOW_BACK_ON_GENDER_KEY", false);
					startActivity(intent);
					ApplicationStartSplash.this.finish();
				}
				else if (loopSave == 134) {
					startActivity(new Intent(ApplicationStartSplash.this, LoginParentActivity.class));
					ApplicationStartSplash.this.finish();
				}
				else if (loopSave == 135) {
					startActivity(new Intent(ApplicationStartSplash.this, VerificationCodeActivity.class));
					ApplicationStartSplash.this.finish();
				}
				else {
					Intent objdisclaimer = new Intent(ApplicationStartSplash.this, DisclaimerActivity.class);
					startActivity(objdisclaimer);
					ApplicationStartSplash.this.finish();
				}
				ApplicationStartSplash.this.finish();
			}
		}, 500);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing 0, 0 disables the transition animation into the splash.
		overridePendingTransition(0, 0);
		setContentView(R.layout.layout_start_splash);
		if (savedInstanceState != null)
			fromScreen = savedInstanceState.getInt("fromScreen");
	}

	@Override
	public void onBackPressed() {
		// Back is disabled on this screen
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("fromScreen", fromScreen);
		super.onSaveInstanceState(outState);
	}


}
