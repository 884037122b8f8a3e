/*
 * Runs the helpline screen's setup unchanged, then sets mActivityId to the contact-numbers id, so
 * that id is in place once onCreate returns.
 */
package com.quadalia.mediclinic.Activities.Mediclinic;

import android.os.Bundle;

import com.quadalia.mediclinic.Utils.Constants;

/**
 * The contact numbers: the helpline screen, whose call button opens the dialer with the number
 * filled in. Back returns to the Mediclinic menu.
 */
public class ContactNumbersActivity extends HelplineActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityId = Constants.ACTIVITY_ID.CONTACTNUMBER_ACTIVITY;
	}
}
