/*
 * Lets the user pick a weight in kilograms by scrolling a horizontal scale, in one of two modes
 * chosen by the FROM_BMI extra. With value 1 it edits a BMI entry: weight, date and index arrive
 * as extras, a date picker keeps the date between the stored conception date and now, and Done
 * sends weight, date and index back to BMIActivity. Any other value edits the pre-pregnancy weight
 * from preferences, hides the date and passes the weight to EnterHeightActivity. onCreate binds
 * the views, and onStart fills them and wires the listeners. The end-scroll handler and scrollTo
 * convert between scroll pixels and kilograms in opposite directions.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Parent;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BMIActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.EnterHeightActivity;
import com.quadalia.mediclinic.Activities.Tools.ToolsListActivity;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.CustomHorizantalScrollView;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.WebService.AppConfiguration;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WeightScaleActivity extends MediclinicBaseActivity 
{

	/**
	 * Id of the managed date dialog: showDialog, onCreateDialog and closeDialog must all use the
	 * same value.
	 */
	static final int START_DATE_DIALOG_ID = 995;
	/**
	 * Weight in kg at the 40 kg mark, the lowest value the scale reading is clamped to.
	 */
	static final float INITIAL_WEIGHT = 40;
	/**
	 * Offset in dp of the 40 kg mark from the start of the scroll content. Both conversions use
	 * it, so it must match the scale image.
	 */
	static final float INITIAL_WEIGHT_UNIT = 180;
	static final float SCALE_WEIGHT_UNIT = 50; // 50dp per kg

	/**
	 * Target weight read by the delayed runnable in scrollTo when it runs, so the last value set
	 * before the 40 ms delay ends wins.
	 */
	float ScrollWeight;

	// Measured current units in "kg"
	float mCurrentUnits = 0;

	CustomHorizantalScrollView mWeightScale;
	Button mDone;
	ImageView mScaleImage;
	EditText mWeightScaleEditText;
	MediclinicTextView mPregnancyWeightText;
	int mCurrentTheme;

	/**
	 * Mode from the FROM_BMI extra, -1 when absent. Value 1 edits a BMI entry with a date, value 2
	 * uses pre-pregnancy mode but still returns to BMIActivity on back, and any other value
	 * returns to the tools list.
	 */
	int fromBMIScreen;
	Handler mHandler = new Handler();

	MediclinicTextView mDateLabelTxt;
	EditText mDaeButton;
	/**
	 * Day, zero-based month and year of the shown date, as DatePickerDialog expects them.
	 */
	int date1;
	int month1;
	int year1;

	/**
	 * Index of the BMI entry being edited. It is passed back to BMIActivity unchanged, with -1
	 * when the extra is missing.
	 */
	int mIndexFromBMIItem=-1;
	/**
	 * Time of the last date callback that was handled, or -1 after a duplicate was dropped.
	 */
	long mLastListnerTime = -1;
	
	private DatePickerDialog datePicker;
	
	@Override
	public void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();

		try 
		{
			// onStart runs each time the screen becomes visible, so the old listener is dropped
			// here and a new one is attached at the end of setup.
			mWeightScale.setOnEndScrollListener(null);
			
			ImageButton back = (ImageButton) findViewById(R.id.twobnt_titlebar_button1);
			mDone = (Button) findViewById(R.id.weightscale_btn);//There are two button one in Titlebar and one in bottombar call it as common button id.

			float weightpassed;
			
			if(fromBMIScreen==1)
			{
				mPregnancyWeightText.setText("Weight                        ");
				String weight= getIntent().getStringExtra("currentwt");
				String date=getIntent().getStringExtra("date");
				mIndexFromBMIItem=getIntent().getIntExtra("index", -1);
				
				setWeight(weight);
				
				// An empty weight, or one containing '-', falls back to 43 kg. Text that is not a
				// number makes parseFloat throw, so the outer catch shows a toast and the
				// end-scroll listener is not attached again.
				if(!TextUtils.isEmpty(weight) && weight.contains("-") || TextUtils.isEmpty(weight))
				{
					weightpassed =43;
				}
				else
				{
					weightpassed = Float.parseFloat(weight);
				}

				// Weights of 40 kg or less do not move the scale. The field keeps showing the
				// passed text while mCurrentUnits becomes 40.
				if (weightpassed > INITIAL_WEIGHT) 
				{
					ScrollWeight = weightpassed;
					scrollTo();
				}
				else 
				{
					mCurrentUnits = INITIAL_WEIGHT; 
				}
				
				if(TextUtils.isEmpty(date))
				{
					Calendar cal = Calendar.getInstance();
					int day = cal.get(Calendar.DAY_OF_MONTH);
					mDaeButton.setText(MediclinicUtils.getDateString(day, cal.get(Calendar.MONTH), cal.get(Calendar.YEAR)));
				}
				else
				{
					date =Commons.formatDateTimeLocal(date,true);
					
					// The formatted date is split on spaces and expects at least three parts. A
					// one-digit day gets a leading zero so the text keeps a fixed day width.
					String [] datecomponents=Commons.parseLocalDateToDisplayFormat(date, AppConfiguration.PreferredShortDateFormat).split(" ");
					String newdate;
					if(!TextUtils.isEmpty(datecomponents[0]) && datecomponents[0].length()<2)
					{
						newdate="0"+datecomponents[0]+" "+datecomponents[1]+" "+datecomponents[2];
					}
					else
					{
						newdate=datecomponents[0]+" "+datecomponents[1]+" "+datecomponents[2];
					}
					mDaeButton.setText(newdate);
				}

				String displayeddate =mDaeButton.getText().toString();
				// Seeds date1, month1 and year1 from the shown text, so the picker opens on the
				// displayed date.
				finddatefromstring ( displayeddate );
				
				mDaeButton.setOnClickListener ( new View.OnClickListener() 
				{

					@Override
					public void onClick(View v)
					{
						if(datePicker!=null)
						{
							// The picker is updated only when a dialog object already exists. A
							// cancelled picker is never removed by closeDialog, so showDialog
							// reuses the cached dialog, and this call resets it to the last
							// accepted date.
							datePicker.updateDate(year1, month1, date1);
						}
						
						showDialog(START_DATE_DIALOG_ID);

					}
				});

				mDone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						String date=mDaeButton.getText().toString();

						String weight1=  mWeightScaleEditText.getText().toString();
						float weightinfloat;
						try
						{
							weightinfloat=Float.parseFloat(weight1);
						}
						catch (NumberFormatException e)
						{
							// Blank or non-numeric text leaves the screen open and does nothing.
							return;
						}
						// Reformats the parsed value, so "60" is sent as "60.0".
						String weight =String.valueOf(weightinfloat);
						Intent intent = new Intent(WeightScaleActivity.this, BMIActivity.class);
						intent.putExtra("FROM_WEIGHTSCALE", 1);
						intent.putExtra("currentdate", date);
						intent.putExtra("currentwt", weight);
						intent.putExtra("index", mIndexFromBMIItem);
						// Disabled before starting the next screen so a second tap cannot launch
						// it twice before finish takes effect.
						mDone.setEnabled(false);
													
						startActivity(intent);
						
						finish();	
					}
				});

				back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) 
					{
						Intent intent = new Intent(WeightScaleActivity.this, BMIActivity.class);
						intent.putExtra("FROM_WEIGHTSCALE", 0);
						intent.putExtra("commingbacktoBMI", true);
						startActivity(intent);
						finish();
					}
				});
			}
			else
			{
				mPregnancyWeightText.setText("Pre-pregnancy weight");
				
				mDateLabelTxt.setVisibility(View.INVISIBLE);
				mDaeButton.setVisibility(View.INVISIBLE);
				
				mDone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						launchEnterHeightActivity();
					}
				});
				back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) 
					{
						// Only value 2 can reach this branch, because value 1 takes the other
						// path.
						if(fromBMIScreen==1||fromBMIScreen==2)
						{
							Intent intent = new Intent(WeightScaleActivity.this, BMIActivity.class);
							intent.putExtra("FROM_WEIGHTSCALE", 0);
							intent.putExtra("commingbacktoBMI", true);
							startActivity(intent);
							finish();
						}
						else
						{
							launchToolsActivity();
						}
					}
				});
				
				
				String weight= PreferenceManager.LoadStringPreferences(WeightScaleActivity.this,"PREPREGNANCYWEIGHT_PREF");
	
				// With no saved weight, 43 kg is shown as "43" and the scale scrolls to it.
				if(weight.equals(""))
				{
					weightpassed=43; 
					setWeight(""+weightpassed);
					ScrollWeight = weightpassed;
					scrollTo();
				}
				else
				{
					setWeight(weight);
					
					if(!TextUtils.isEmpty(weight) && weight.contains("-")|| TextUtils.isEmpty(weight))
					{
						weightpassed =43;
					}
					else
					{
						weightpassed = Float.parseFloat(weight);
					}
					if (weightpassed > INITIAL_WEIGHT) 
					{
						ScrollWeight = weightpassed;
						scrollTo();
						}
					else 
					{
						mCurrentUnits = INITIAL_WEIGHT; 
					}
				}
			}

			// Converts the scroll offset at the screen center into kg. With density 3 and width
			// 1080, screenCenter is 540 and calcStart is 540. A scroll of 3000 px then gives 3000
			// / 3 / 50 = 20, so the result is 60 kg.
			mWeightScale.setOnEndScrollListener(new CustomHorizantalScrollView.OnEndScrollListener() {

				@Override
				public void onEndScroll() 
				{
					// Get the displayable width
					float screenCenter = (float) (getResources().getDisplayMetrics().widthPixels / 2.0);

					// Get the calucated start position of weight scroll view
					// (Distance from start of the view port)
					float calcStart = INITIAL_WEIGHT_UNIT * getResources().getDisplayMetrics().density;

					// Calculate the test middle weight position from start
					// position
					float newunits = (mWeightScale.mPixelsScrolled 	- (calcStart - screenCenter));

					// Calculate the actual currentUnits position based on
					// distance per kg (50dp) and the screen resolution
					newunits = newunits / getResources().getDisplayMetrics().density 	/ (SCALE_WEIGHT_UNIT);

					// Calculate the actual unit based on the middle value
					float result = INITIAL_WEIGHT + newunits;

					// US symbols keep '.' as the decimal separator, so parseFloat can read back
					// the one-decimal result in any locale.
					DecimalFormat formatter = new DecimalFormat("###.#", new DecimalFormatSymbols(Locale.US));
					String resultString = formatter.format(result);
					mCurrentUnits = Float.parseFloat(resultString);
					
					// Keeps the reading within 40–150 kg, whatever the pixel offset.
					if(mCurrentUnits >150)
					{
						mCurrentUnits=150;	
					}
					if(mCurrentUnits<40)
					{
						mCurrentUnits=40;
					}
					setWeight(""+mCurrentUnits);
				}				
			});
		} 
		catch (Exception e) 
		{
			// Any exception during setup, including a bad weight or date string, shows only its
			// message as a toast.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scrolls the scale so ScrollWeight sits under the screen center, 40 ms after the call. This
	 * is the inverse of onEndScroll: with density 3 and width 1080, 60 kg gives 50 × 20 × 3 = 3000
	 * px. The scroll position is set absolutely, so the current offset does not matter.
	 */
	private void scrollTo()
	{
		// The scroll runs after 40 ms on the main thread instead of at once.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Convert the coordinates to pixels

				// Test position of the weight scroll
				float screenCenter = (float) (getResources().getDisplayMetrics().widthPixels / 2.0);

				// Get the calucated start position
				float calcStart = INITIAL_WEIGHT_UNIT * getResources().getDisplayMetrics().density;

				// Get the distance to be scrolled from calculated start
				float ScrollPixels = (calcStart - screenCenter)	+ (SCALE_WEIGHT_UNIT * (ScrollWeight - INITIAL_WEIGHT))
						* getResources().getDisplayMetrics().density;

				// Scroll the view
				mWeightScale.scrollTo((int) Math.abs(ScrollPixels), 0);
			}
		}, 40);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_weight_scale);
		mActivityId = Constants.ACTIVITY_ID.WEIGHTSCALE_ACTIVITY;
		
		mWeightScale = (CustomHorizantalScrollView) findViewById(R.id.weight_scale);
		mScaleImage = (ImageView) findViewById(R.id.scale_image);
		mWeightScaleEditText = (EditText) findViewById(R.id.weight_scale_edit_text);
		mPregnancyWeightText = (MediclinicTextView) findViewById(R.id.weight_scale_text);
		setBtnForTheme(112);

		// The mode is read once here. onStart reads it later to choose the branch.
		fromBMIScreen =getIntent().getIntExtra("FROM_BMI", -1);

		mDateLabelTxt = (MediclinicTextView) findViewById(R.id.weight_scale_date_text);
		mDaeButton = (EditText) findViewById(R.id.weight_scale_date_button);

		findViewById(R.id.twobnt_titlebar_image).setVisibility(View.INVISIBLE);

		// The theme read here is stored in mCurrentTheme.
		SharedPreferences sharedPref1 = getSharedPreferences("MEDICLINIC_PREF", MODE_PRIVATE);
		mCurrentTheme = sharedPref1.getInt("THEME", -1);

		// Get Native screen resolution
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		// ---get the dimensions of the device---
		int density = getResources().getDisplayMetrics().densityDpi;
		// These density checks only write to standard output and change no state.
		if (density == DisplayMetrics.DENSITY_HIGH)
		{
			System.out.println("Density is high");
		}
		if (density == DisplayMetrics.DENSITY_XXHIGH)
		{
			System.out.println("Density is xxhigh");
		} 
		if (density == DisplayMetrics.DENSITY_XXXHIGH)
		{
			System.out.println("Density is xxxhigh");
		}

		if (density == DisplayMetrics.DENSITY_TV)
		{
			System.out.println("Density is Tv");
		}
	}

	/**
	 * Expects text with at least three space-separated parts: day, month name and year. A
	 * non-numeric day or year makes parseInt throw to the caller.
	 */
	void finddatefromstring ( String fulldate )
	{
		String[] datearray = fulldate.split(" ");
		date1 = Integer.parseInt(datearray[0]);
		month1 = MediclinicUtils.getMonthIntVal(datearray[1]);
		year1 = Integer.parseInt(datearray[2]);
	}

	@Override
	public void onBackPressed() 
	{
		// Same back behaviour as the title-bar button: modes 1 and 2 return to BMIActivity with
		// commingbacktoBMI set, and every other mode opens the tools list.
		if(fromBMIScreen==2||fromBMIScreen==1)
		{
			Intent intent = new Intent(WeightScaleActivity.this, BMIActivity.class);
			intent.putExtra("FROM_WEIGHTSCALE", 0);
			intent.putExtra("commingbacktoBMI", true);
			startActivity(intent);
			finish();
		}
		else
		{
			launchToolsActivity();
		}
	}

	/**
	 * Takes the weight from the text field, not from mCurrentUnits, so a typed value is passed on
	 * as well. Blank or non-numeric text returns without leaving the screen.
	 */
	void launchEnterHeightActivity() 
	{
		float units;
		try
		{
			units = Float.parseFloat(mWeightScaleEditText.getText().toString());
		}
		catch (NumberFormatException e)
		{
			return;
		}
		Intent intent = new Intent(WeightScaleActivity.this, EnterHeightActivity.class);
		intent.putExtra("CurrentUnits", units);
		mDone.setEnabled(false);
		startActivity(intent);
		finish();
	}

	void launchToolsActivity()
	{
		Intent intent = new Intent(WeightScaleActivity.this, ToolsListActivity.class);
		startActivity(intent);
		finish();
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() 
	{
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) 
		{
			// Ignore a second callback arriving within a second of the first one
			if(mLastListnerTime==-1)
			{
				mLastListnerTime = System.currentTimeMillis();
			}
			else
			{
				if((System.currentTimeMillis()-mLastListnerTime)<1000)
				{
					mLastListnerTime=-1;
					return;
				}
			}
			// DatePicker months are zero-based, so one is added before parsing "yyyy/MM/dd".
			String date = ""+selectedYear+"/"+(selectedMonth+1)+"/"+selectedDay;

			try
			{
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
				Date selectedDate = formatter.parse(date);	

				// Takes the conception date from preferences as day, month name and year. The
				// month is raised by one in the same way, which implies getMonthIntVal is
				// zero-based. A missing or malformed value throws, and the catch then only prints
				// it.
				String conceptiondate = PreferenceManager.LoadStringPreferences(WeightScaleActivity.this, "CONCEPTIONDATE_PREF");
				String []datearray= conceptiondate.split(" ");
				int concdate=Integer.parseInt(datearray[0]);
				int concmonth=MediclinicUtils.getMonthIntVal(datearray[1]);
				int concyear=Integer.parseInt(datearray[2]);
				concmonth=concmonth+1;

				Date concekptionDate=formatter.parse(concyear+"/"+concmonth+"/"+concdate);		

				Date currentDate = new Date(System.currentTimeMillis());

				// The selected date is midnight, so today passes the "after now" check. Dates
				// after now or before conception are rejected, and the previous date stays.
				if(selectedDate.after(currentDate) || selectedDate.before(concekptionDate))	//if Selected date is after the current date or before conception then alert
				{
					MediclinicUtils.show_dialog (WeightScaleActivity.this, "", "Please enter a valid date." );
				}
				else
				{
					year1=selectedYear;
					month1=selectedMonth;
					date1=selectedDay;
					mDaeButton.setText(MediclinicUtils.getDateString(selectedDay, selectedMonth, selectedYear));
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			// Runs even after a rejection or an exception, so the dialog is always dismissed and
			// removed, and the next showDialog builds a new one.
			closeDialog ( START_DATE_DIALOG_ID );
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) 
	{
		switch (id)
		{
		// Opens on the fields last set by finddatefromstring or by an accepted selection.
		case START_DATE_DIALOG_ID:
			datePicker = new DatePickerDialog(this, datePickerListener,
					year1, month1, date1);
			return datePicker;
		}

		return null;

	}
	

    private void closeDialog(int id)
    {
    	// Dismissing alone keeps the dialog cached. Removing it makes the next showDialog call
    	// onCreateDialog again with the current date fields.
    	dismissDialog ( id );
    	removeDialog ( id );
    }


	/**
	 * Shows only the integer part when the fraction is zero ("60.0" → "60"; "60.5" unchanged). '.'
	 * is swapped for '/' because split takes a regex. Without a decimal point ("43") it is shown
	 * as it is.
	 */
	void  setWeight (String filanweight )
	{
		// Null or empty input leaves the field's current text unchanged.
		if(!TextUtils.isEmpty(filanweight))
		{
			String weight = filanweight;
			String [] list = filanweight.replace(".", "/").split("/"); 
			if(list.length > 1 && Float.parseFloat(list[1])>0)
			{
				mWeightScaleEditText.setText(weight);
			}
			else
			{
				mWeightScaleEditText.setText(list[0]);
			}
		}
	}

}
