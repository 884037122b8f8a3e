/*
 * Lets the user choose girl, boy or surprise for a baby profile, then moves on to the due-date
 * screen. Each choice button calls setBabaygenderTheme with a code: 102 for girl, 101 for boy, 103
 * for surprise. That call sets one of three flags and restyles the buttons, and the same code is
 * saved under the THEME preference so onCreate can reapply it on a later launch. Next only
 * proceeds once a flag is set. Whether a back button is offered, and where Back leads, comes from
 * state held on ApplicationClass and read once in onCreate.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Register.ExclusiveOffersActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;

public class BabyGenderActivity extends MediclinicBaseActivity {

	int fromActivity = -1;
	Resources resources;
	Button button_girl, button_boy, button_surprise, button_next;
	/**
	 * After setBabaygenderTheme handles 101, 102 or 103, exactly one of these is true; all false
	 * means no choice yet, which blocks Next.
	 */
	boolean flag_girl, flag_boy, flag_surprise;
	boolean show_back_btn;
	int back_activity;
	Bundle bun;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		resources = getResources();
		setContentView(R.layout.layout_babygender);

		// Restores the flags after recreation; if a THEME value is stored, the call to
		// setBabaygenderTheme below sets them again anyway and also redraws the buttons.
		if (savedInstanceState != null) {
			flag_girl = savedInstanceState.getBoolean("flag_girl");
			flag_boy = savedInstanceState.getBoolean("flag_boy");
			flag_surprise = savedInstanceState.getBoolean("flag_surprise");
		}

		mActivityId = Constants.ACTIVITY_ID.BABYGENDER_ACTIVITY;
		button_girl = (Button) findViewById(R.id.button_girl);
		button_boy = (Button) findViewById(R.id.button_boy);
		button_surprise = (Button) findViewById(R.id.button_surprise);
		button_next = (Button) findViewById(R.id.button_next);

		ImageButton button_back = (ImageButton) findViewById(R.id.onebuttontitle_back_btn);
		button_back.setVisibility(View.INVISIBLE);

		// Read once here, so onBackPressed uses this value for the life of the activity;
		// back_activity is only assigned when it is true.
		show_back_btn = ApplicationClass.getApplicationClass().isShow_genderback_btn();

		if (show_back_btn) {
			button_back.setVisibility(View.VISIBLE);
			back_activity = ApplicationClass.getApplicationClass().getFROM_ACTIVITY_KEY_TO_BABYGENDER();
		} else {
			// With no back button offered, 133 is recorded under COMPLETE_INFO_AT_START_UP_KEY.
			PreferenceManager.SaveIntPreferences(BabyGenderActivity.this, "COMPLETE_INFO_AT_START_UP_KEY",
			        133);
			button_back.setVisibility(View.INVISIBLE);
		}

		// A stored value other than -1 preselects a gender, e.g. a stored 101 sets flag_boy, so
		// Next proceeds without another tap.
		int theme = PreferenceManager.LoadIntPreferences(BabyGenderActivity.this, "THEME");

		if (theme != -1) {
			setBabaygenderTheme(theme);
		}

		button_girl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Styling and flags change first, then the code is persisted so the choice is
				// reapplied on the next launch.
				setBabaygenderTheme(102);
				PreferenceManager.SaveIntPreferences(BabyGenderActivity.this, "THEME", 102);
			}
		});

		button_boy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBabaygenderTheme(101);
				PreferenceManager.SaveIntPreferences(BabyGenderActivity.this, "THEME", 101);
			}
		});

		button_surprise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBabaygenderTheme(103);
				PreferenceManager.SaveIntPreferences(BabyGenderActivity.this, "THEME",
				        103);
			}
		});

		button_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent next_intent;
				// Any single flag is enough; with all three false a dialog is shown and the user
				// stays on this screen.
				if (flag_girl || flag_boy || flag_surprise) {
					next_intent = new Intent(BabyGenderActivity.this, CalculateDueDateActivity.class);
					startActivity(next_intent);
					// finish removes this screen from the back stack, so Back from the due-date
					// screen does not return here.
					finish();
				} else {
					MediclinicUtils.show_dialog(BabyGenderActivity.this, "", "Please select a gender.");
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
	 * The chosen button gets a transparent background and white text, the other two a shadowed
	 * background and gray text. Codes other than 101, 102 and 103 match no case and leave flags
	 * and styles unchanged.
	 */
	public void setBabaygenderTheme(int theme) {
		switch (theme) {

			case 102: {
				flag_girl = true;
				flag_boy = false;
				flag_surprise = false;
				button_girl.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttontransparent_pink));
				button_boy.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttonwithshadow));
				button_surprise.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));

				button_girl.setTextColor(resources.getColor(R.color.white));
				button_boy.setTextColor(resources.getColor(R.color.gray));
				button_surprise.setTextColor(resources.getColor(R.color.gray));
			}
				break;
			case 101: {
				flag_girl = false;
				flag_boy = true;
				flag_surprise = false;
				button_girl.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
				button_boy.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttontransparent));
				button_surprise.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));

				button_girl.setTextColor(resources.getColor(R.color.gray));
				button_boy.setTextColor(resources.getColor(R.color.white));
				button_surprise.setTextColor(resources.getColor(R.color.gray));
			}
				break;
			case 103: {
				flag_girl = false;
				flag_boy = false;
				flag_surprise = true;
				button_girl.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
				button_boy.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttonwithshadow));
				button_surprise.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegendertransparent_yellow));

				button_girl.setTextColor(resources.getColor(R.color.gray));
				button_boy.setTextColor(resources.getColor(R.color.gray));
				button_surprise.setTextColor(resources.getColor(R.color.white));
			}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// When the back button was hidden, Back is ignored. Otherwise it opens the screen named by
		// the key read in onCreate, with 162 leading to ExclusiveOffersActivity, and closes this
		// one.
		if (show_back_btn) {
			Intent back_intent = null;
			if (back_activity == 162) {
				back_intent = new Intent(this, ExclusiveOffersActivity.class);
			}
			startActivity(back_intent);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Keeps the selection across recreation; onCreate reads these keys back when
		// savedInstanceState is non-null.
		outState.putBoolean("flag_girl", flag_girl);
		outState.putBoolean("flag_boy", flag_boy);
		outState.putBoolean("flag_surprise", flag_surprise);
		super.onSaveInstanceState(outState);
	}

}
