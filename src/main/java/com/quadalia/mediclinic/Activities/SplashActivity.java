/*
 * Shows the splash layout for a short fixed wait on a worker thread, then opens
 * LoginParentActivity and closes itself; back presses are ignored during the wait.
 */
package com.quadalia.mediclinic.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.quadalia.mediclinic.Activities.Login.LoginParentActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.MediclinicUtils;

public class SplashActivity extends Activity {
	String introcheck;

	protected boolean _active = true;

	protected int _splashTime = 3000;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Keeps the screen in portrait whenever the configuration changes.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MediclinicUtils.setLocaleForCalculations();
		overridePendingTransition(0, 0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.layout_splash);

		final Thread splashTread = new Thread() {
			@Override
			public void run() {
				int waited = 0;
				try {
					// Each pass sleeps 50 ms but adds 100 to waited, so with _splashTime at 3000
					// the loop runs 30 passes, about 1.5 seconds.
					while (_active && (waited < _splashTime)) {
						sleep(50);
						if (_active) {
							waited += 100;
						}
					}
					Intent intent = new Intent(getBaseContext(),
							LoginParentActivity.class);
					startActivity(intent);
					finish();
				} catch (InterruptedException e) {
					/* Do nothing */
				} finally {
					finish();
				}
			}
		};
		splashTread.start();
	}

	@Override
	public void onBackPressed() {

		// do nothing
	}
}
