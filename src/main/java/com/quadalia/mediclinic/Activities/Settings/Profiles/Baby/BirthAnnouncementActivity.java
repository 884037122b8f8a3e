/*
 * Asks whether a birth announcement should go out by SMS or by email, and passes that choice to
 * the contact screen. The two choice buttons set a pair of mutually exclusive flags and call
 * setSmsEmailButton. That method enables Next and styles the buttons with drawables picked by
 * mCurrentTheme from the base activity. Next sends 1 for SMS or 2 for email as the SMS_OR_EMAIL
 * extra. Back goes to one of two baby screens, depending on a key held by ApplicationClass.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.AnnouncementContactActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;

public class BirthAnnouncementActivity extends MediclinicBaseActivity {
	private Resources resources;
	private Button button_sms, button_email, button_next;
	/**
	 * Both start false, so Next does nothing until a choice is made; the click handlers keep at
	 * most one of them true.
	 */
	private boolean flag_sms = false, flag_email = false;
	private int back_activity;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		resources = getResources();
		setContentView(R.layout.activity_birthannouncement);

		mActivityId = Constants.ACTIVITY_ID.BIRTHANNOUNCEMENT_ACTIVITY;
		setBackButtonInTwoButtonTitleBar(112);
		
		((ImageView) findViewById(R.id.twobnt_titlebar_image)).setVisibility(View.INVISIBLE);
		
		ImageButton button_back = (ImageButton) findViewById(R.id.twobnt_titlebar_button1);
		button_sms = (Button) findViewById(R.id.button_sms);
		button_email = (Button) findViewById(R.id.button_email);
		button_next = (Button) findViewById(R.id.button_next);

		button_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag_sms = true;
				flag_email = false;
				setSmsEmailButton();

			}
		});

		button_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag_sms = false;
				flag_email = true;
				setSmsEmailButton();
			}
		});

		button_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// status stays 0 only when neither flag is set, and that case never starts the
				// next screen. For example, tapping Email and then Next sends SMS_OR_EMAIL = 2.
				int status = 0;
				if (flag_sms || flag_email) {
					if (flag_sms)
						status = 1;
					else if (flag_email)
						status = 2;
				

					Intent next_intent = new Intent(BirthAnnouncementActivity.this, AnnouncementContactActivity.class);
					next_intent.putExtra("SMS_OR_EMAIL", status);
					startActivity(next_intent);
					// Closing this screen means Back from the contact screen does not land here
					// again.
					finish();

				}
			}
		});

		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	
	/**
	 * Enables Next on the first choice; nothing in this class disables it again. mCurrentTheme
	 * 101, 102 or 103 selects the theme-specific transparent drawable for the chosen button. Any
	 * other theme value leaves backgrounds and text colours unchanged, although Next is still
	 * enabled.
	 */
	void setSmsEmailButton()
	{
		button_next.setEnabled(true);
		switch (mCurrentTheme) {

		case 101:
			// In every theme the unchosen button gets a shadowed drawable and gray text, and the
			// chosen one gets white text.
			if (flag_sms) {
				button_sms.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttontransparent_blue));
				button_email.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
				button_sms.setTextColor(resources.getColor(R.color.white));
				button_email.setTextColor(resources.getColor(R.color.gray));

			} else {
				button_sms.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
				button_email.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegendertransparent_blue));
				button_sms.setTextColor(resources.getColor(R.color.gray));
				button_email.setTextColor(resources.getColor(R.color.white));
			}
			break;

		case 102:

			if (flag_sms) {
				button_sms.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttontransparent_pink));
				button_email.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
				button_sms.setTextColor(resources.getColor(R.color.white));
				button_email.setTextColor(resources.getColor(R.color.gray));

			} else {
				button_sms.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
				button_email.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegendertransparent_pink));
				button_sms.setTextColor(resources.getColor(R.color.gray));
				button_email.setTextColor(resources.getColor(R.color.white));
			}

			break;
		case 103:

			if (flag_sms) {
				button_sms.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttontransparent_yellow));
				button_email.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
				button_sms.setTextColor(resources.getColor(R.color.white));
				button_email.setTextColor(resources.getColor(R.color.gray));

			} else {
				button_sms.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
				button_email.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegendertransparent_yellow));
				button_sms.setTextColor(resources.getColor(R.color.gray));
				button_email.setTextColor(resources.getColor(R.color.white));
			}

			break;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		Intent back_intent;
		// The key is read when Back is pressed, not in onCreate, so a value set while this screen
		// is open still applies. 168 returns to YourBabyActivity; any other value returns to
		// AddBabyDetailsActivity.
		back_activity = ApplicationClass.getApplicationClass().getFROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE();
		if (back_activity == 168) {
			back_intent = new Intent(BirthAnnouncementActivity.this, YourBabyActivity.class);
		}
		else
		{
			back_intent = new Intent(BirthAnnouncementActivity.this, AddBabyDetailsActivity.class);
			// 169 is stored before startActivity, so it is already in place when that screen
			// opens.
			ApplicationClass.getApplicationClass().setFromBabyEditToKey(169);		
		}
		startActivity(back_intent);
		finish();

	}

}
