/*
 * Wires two buttons after inflating the layout. The title back button calls onBackPressed, so it
 * takes the same route as the back key, and the calculate button replaces this screen with
 * DueDateListActivity.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;

/**
 * Step between the gender choice and the due date options. Its button opens DueDateListActivity,
 * and back (key or title button) goes to BabyGenderActivity through the base class mapping.
 */
public class CalculateDueDateActivity extends MediclinicBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculate_due_date);
		mActivityId = Constants.ACTIVITY_ID.CALCULATEDUEDATE_ACTIVITY;

		ImageButton button_back = (ImageButton) findViewById(R.id.onebuttontitle_back_btn);
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Button button_calculate = (Button) findViewById(R.id.btn_calculate_due_date);
		button_calculate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// DueDateListActivity opens this screen again on back.
				Intent intent = new Intent(CalculateDueDateActivity.this, DueDateListActivity.class);
				startActivity(intent);
				// finish removes this screen from the stack, which is why the next screen has to
				// open it again rather than return to it.
				finish();
			}
		});
	}
}
