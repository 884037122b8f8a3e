/*
 * Shows the parent profile saved in the local database as read-only text, and opens the edit
 * screen from one button. Each text field that is null or only whitespace shows "Unknown" instead.
 * The date of birth also shows "Unknown" when it matches the app's minimum base date. Gender is
 * shown through a helper with no fallback, and the promotions flag is shown as Yes or No.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Parent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.quadalia.mediclinic.beans.ParentDetails;

public class YourProfileActivity extends MediclinicBaseActivity implements View.OnClickListener
{
	int mCurrentTheme;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_your_profile);
		mActivityId = Constants.ACTIVITY_ID.YOUR_PROFILE;
		
		setRightButtonInVisibile();
		setBackButtonInTwoButtonTitleBar(112);
		
		AppDBManager appDBManager = AppDBManager.getInstance();
		// The database is opened before the parent details are read from it.
		appDBManager.openDatabase();
		ParentDetails parentDetails = appDBManager.getParentDetails();
		
		
		//1.Your Name
		TextView textViewNameValue = (TextView) findViewById(R.id.value_your_profie_Name);
		String parentName = parentDetails.getPARENT_NAME();
		// trim() makes a value made only of spaces count as missing.
		if(parentName != null && !parentName.trim().equalsIgnoreCase(""))
			textViewNameValue.setText(parentName);
		else
			textViewNameValue.setText("Unknown");
		
		//2.Your Surname
		TextView textViewSurnameValue = (TextView) findViewById(R.id.value_your_profie_Surname);
		String parent_sur_name = parentDetails.getPARENT_SUR_NAME();
		if(parent_sur_name != null && !parent_sur_name.trim().equalsIgnoreCase(""))
			textViewSurnameValue.setText(parent_sur_name);
		else
			textViewSurnameValue.setText("Unknown");
		
		//3.Your Email ID
		TextView textViewEmailValue = (TextView) findViewById(R.id.value_your_profie_Email);
		String parent_email_id = parentDetails.getPARENT_EMAIL_ID();
		if(parent_email_id != null && !parent_email_id.trim().equalsIgnoreCase(""))
			textViewEmailValue.setText(parent_email_id);
		else
			textViewEmailValue.setText("Unknown");
		
		//4.Your Date Of Birth
		TextView textViewDobValue = (TextView) findViewById(R.id.value_your_profie_Date);
		// Only the first space-separated part of the formatted value is shown, which drops any
		// time part. An empty result or one equal to AppConfiguration.MinimumBaseDate counts as no
		// birth date.
		String parent_dob = Commons.formatDateTimeLocal(parentDetails.getPARENT_DOB(),true);
		if(parent_dob.length() > 0 && !parent_dob.split(" ")[0].equalsIgnoreCase(AppConfiguration.MinimumBaseDate))
		{
			textViewDobValue.setText(parent_dob.split(" ")[0]);
		}
		else
			textViewDobValue.setText("Unknown");
		
		//5.Your Gender
		TextView textViewGenderValue = (TextView) findViewById(R.id.value_your_profie_Gender);
		String parent_gender = parentDetails.getPARENT_GENDER();
		// Unlike the other fields, there is no "Unknown" fallback here: the helper's result is
		// shown as it is.
		textViewGenderValue.setText(MediclinicUtils.convertThemeStringToGender(parent_gender));
		
		//6.Your Country
		TextView textViewCountryValue = (TextView) findViewById(R.id.value_your_profie_Country);
		String parent_country_name = parentDetails.getPARENT_COUNTRY_NAME();
		if(parent_country_name != null && !parent_country_name.trim().equalsIgnoreCase(""))
			textViewCountryValue.setText(parent_country_name);
		else
			textViewCountryValue.setText("Unknown");
		
		//7.Your Region
		TextView textViewRegionValue = (TextView) findViewById(R.id.value_your_profie_Region);
		String parent_region_name = parentDetails.getPARENT_REGION_NAME();
		if(parent_region_name != null && !parent_region_name.trim().equalsIgnoreCase(""))
			textViewRegionValue.setText(parent_region_name);
		else
			textViewRegionValue.setText("Unknown");

		//8.Preferred Mediclinic
		TextView textViewPrefferdMedicValue = (TextView) findViewById(R.id.value_your_profie_Preferred);
		String parent_prefmediclinic = parentDetails.getPARENT_PREFMEDICLINIC();
		if(parent_prefmediclinic != null && !parent_prefmediclinic.trim().equalsIgnoreCase(""))
			textViewPrefferdMedicValue.setText(parent_prefmediclinic);
		else
			textViewPrefferdMedicValue.setText("Unknown");
				
		//9.Your Cell Number
		TextView textViewCellNoValue = (TextView) findViewById(R.id.value_your_profie_Cell);
		String parent_cellular_number = parentDetails.getPARENT_CELLULAR_NUMBER();
		if(parent_cellular_number != null && !parent_cellular_number.trim().equalsIgnoreCase(""))
			textViewCellNoValue.setText(parent_cellular_number);
		else
			textViewCellNoValue.setText("Unknown");
		
		//10.Your ID Number
		TextView textViewIdNoValue = (TextView) findViewById(R.id.value_your_profie_ID);
		String idnumber = parentDetails.getPARENT_ID_NUMBER();
		if(idnumber != null && !idnumber.trim().equalsIgnoreCase(""))
			textViewIdNoValue.setText(idnumber);
		else
			textViewIdNoValue.setText("Unknown");
				
		//11.Recive Promotions Topic
		TextView textViewRecivePromoValue = (TextView) findViewById(R.id.value_your_profie_Recive);
		textViewRecivePromoValue.setText(parentDetails.isPARENT_RECEIVE_PROMOTIONS()?"Yes":"No");//Convert boolean to yes or no
		
		Button buttonEdit = (Button) findViewById(R.id.btn_edit_your_profile);
		buttonEdit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		// The edit button is the only view that has this listener, so the default case does
		// nothing.
		switch (v.getId()) 
		{
			case R.id.btn_edit_your_profile:
			{
				Intent intent = new Intent(YourProfileActivity.this,EditYourProfileActivity.class);
				startActivity(intent);
				// Finishing means back from the edit screen does not return to this one, so the
				// profile is not shown from a stale copy.
				finish();
			}
			break;
	
		default:
			break;
		}
	}
}
