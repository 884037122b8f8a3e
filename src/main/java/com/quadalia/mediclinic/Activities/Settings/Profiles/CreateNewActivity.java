/*
 * Offers a choice between creating an appointment and a reminder for a date, forwarding day, month
 * and year to the chosen screen along with code 118 under FROM_ACTIVTY_KEY; cancel returns to
 * CalendarActivity. The date comes from saved state when the screen is recreated and otherwise
 * from the launching extras, and onSaveInstanceState writes it back so a recreation keeps it. Each
 * button finishes this screen after starting the next one.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.ReminderActivity;
import com.quadalia.mediclinic.Activities.Tools.CalendarActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;

public class CreateNewActivity extends MediclinicBaseActivity 
{
	
	/**
	 * The date parts stay 0 when neither saved state nor extras are present, and Bundle.getInt
	 * also yields 0 for a missing key.
	 */
	int mDay = 0;
	int mMonth = 0;
	int mYear = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mActivityId = Constants.ACTIVITY_ID.CREATENEW_ACTIVITY;
		setContentView(R.layout.activity_create_new_event);
		setBackButtonInTwoButtonTitleBar(112);
		Bundle bundle = getIntent().getExtras();
		if (savedInstanceState != null) 
		{
			mDay = savedInstanceState.getInt("mDay");
			mMonth = savedInstanceState.getInt("mMonth");
			mYear = savedInstanceState.getInt("mYear");
		} 
		else if (bundle != null) 
		{
			mDay = bundle.getInt("CALENDAR_DAY_KEY");
			mMonth = bundle.getInt("CALENDAR_MONTH_KEY");
			mYear = bundle.getInt("CALENDAR_YEAR_KEY");
		}
		Button appointmentBtn = (Button) findViewById(R.id.create_new_appointment);
		appointmentBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(CreateNewActivity.this, AppointmentActivity.class);
				intent.putExtra("FROM_ACTIVTY_KEY", 118);
				intent.putExtra("CALENDAR_DAY_KEY", mDay);
				intent.putExtra("CALENDAR_MONTH_KEY", mMonth);
				intent.putExtra("CALENDAR_YEAR_KEY", mYear);
				startActivity(intent);
				finish();
			}
		});
		Button reminderBtn = (Button) findViewById(R.id.create_new_reminder);
		reminderBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(CreateNewActivity.this, ReminderActivity.class);
				intent.putExtra("FROM_ACTIVTY_KEY", 118);
				intent.putExtra("CALENDAR_DAY_KEY", mDay);
				intent.putExtra("CALENDAR_MONTH_KEY", mMonth);
				intent.putExtra("CALENDAR_YEAR_KEY", mYear);
				startActivity(intent);
				finish();
			}
		});
		ImageButton twobnt_titlebar_image = (ImageButton) findViewById(R.id.twobnt_titlebar_image);
		// INVISIBLE hides the title bar's image button but keeps its space in the layout.
		twobnt_titlebar_image.setVisibility(View.INVISIBLE);
		Button cancelButton = (Button) findViewById(R.id.create_new_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(CreateNewActivity.this, CalendarActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// These keys must match the ones read back in the saved-state branch of onCreate.
		outState.putInt("mDay", mDay);
		outState.putInt("mMonth", mMonth);
		outState.putInt("mYear", mYear);
		super.onSaveInstanceState(outState);
	}
}
