/*
 * Shows and edits the profile of an unborn baby: its name, its gender (boy, girl or surprise) and
 * its due date. onCreate loads the baby by the local id held in ApplicationClass, fills the form
 * and tints the gender buttons. The save button runs saveDetails, which writes the record to the
 * local DB only when the name or gender differs from the loaded copy, then queues a sync. The
 * due-date button asks for confirmation, clears the BMI data and preferences, and hands over to
 * DueDateListActivity. theme_code stays fixed at the loaded gender, while temp_theme_code follows
 * the user's current choice and is what gets saved.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Gender codes used throughout: 101 is boy, 102 is girl, 103 is surprise, matching the button
 * handlers in onClick.
 */
public class YourBabyUnbornEdit extends MediclinicBaseActivity implements View.OnClickListener
{

	Resources resources;
	TextView tv_birth_date_disp;
	boolean flag_girl = false;
	boolean flag_boy = false;
	boolean flag_surprise = false;

	/**
	 * Theme of the gender as loaded; it is not changed by the gender buttons, so it decides the
	 * tint of the highlighted button for the whole session.
	 */
	int theme_code;
	/**
	 * Gender currently chosen on screen; saveDetails converts it back to the gender string and
	 * stores it as the new theme.
	 */
	int temp_theme_code;
	// Progress dialog
	private ProgressDialog progressDialog;
	// Dialog for server messages
	MediclinicCustomDialog dialogServerMsg;
	ImageButton btn_onebuttontitle_back_btn;
	private AppDBManager mDbManager;
	/**
	 * Two separate loads of the same record: the first is edited in place, the second is the
	 * baseline that isSameBabyProfileData compares against.
	 */
	BabyDetail editBabyDetail, editBabyDetailOriginal;
	Button btn_unborn_save, btn_change_duedate;
	private Context context;
	Button button_girl, button_boy, button_surprise;
	EditText et_baby_name_disp;
	/**
	 * Set only by the due-date confirmation, so that saveDetails skips the DB write on that path.
	 */
	boolean flag_changeDueDate = false;

	/**
	 * Reads the baby selected for milestones, binds every view and applies the gender styling
	 * before showing the stored due date.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		context = YourBabyUnbornEdit.this;
		setContentView(R.layout.activity_edit_unborn_baby);
		mDbManager = AppDBManager.getApplicationDBManager(this);
		long localBabyID = ApplicationClass.getApplicationClass().getCurrentBabyIdForMilestone();
		// Fetching baby data from Local DB.
		editBabyDetail = mDbManager.getBabyDetailByLocalId(localBabyID);
		editBabyDetailOriginal = mDbManager.getBabyDetailByLocalId(localBabyID);

		mActivityId = Constants.ACTIVITY_ID.EDIT_YOUR_UNBORN_BABY;

		resources = getResources();

		setBackButtonInTwoButtonTitleBar(112);
		setRightButtonInVisibile();

		et_baby_name_disp = (EditText) findViewById(R.id.et_baby_name_disp);
		et_baby_name_disp.setText(editBabyDetail.babyName);
		

		RelativeLayout rl_baby_name = (RelativeLayout) findViewById(R.id.babyname_relativelayout);
		rl_baby_name.setOnClickListener(this);
		
		// Colours the name field by mCurrentTheme from the base activity, not by this baby's
		// gender, so it must run after et_baby_name_disp is bound.
		themeText();

		tv_birth_date_disp = (TextView) findViewById(R.id.btn_birth_date_disp);

		button_girl = (Button) findViewById(R.id.button_girl);
		button_girl.setOnClickListener(this);

		button_boy = (Button) findViewById(R.id.button_boy);
		button_boy.setOnClickListener(this);

		button_surprise = (Button) findViewById(R.id.button_surprise);
		button_surprise.setOnClickListener(this);

		btn_change_duedate = (Button) findViewById(R.id.btn_unborn_change_due_date);
		btn_change_duedate.setOnClickListener(this);

		btn_unborn_save = (Button) findViewById(R.id.btn_unborn_save);
		btn_unborn_save.setOnClickListener(this);

		// Theme code derived from the baby's gender
		theme_code = MediclinicUtils.ConvertGenderToInt(editBabyDetail.gender);
		temp_theme_code = theme_code;

		// All three known codes get the same styling call; any other value from ConvertGenderToInt
		// leaves the buttons in their layout defaults.
		switch (temp_theme_code)
		{
		case 101:
		{
			setBabaygenderTheme(temp_theme_code);
			break;
		}
		case 102:
		{
			setBabaygenderTheme(temp_theme_code);
			break;

		}
		case 103:
		{
			setBabaygenderTheme(temp_theme_code);
			break;
		}
		}

		// Due date from Local DB
		long dateLong = Commons.getDateInMilli(editBabyDetail.birthDate, true);
		String strDob = MediclinicUtils.getDateInString(dateLong, ".");
		tv_birth_date_disp.setText(strDob);
	}

	/**
	 * Save, the name row, the three gender buttons and the due-date button all route through this
	 * one listener.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_unborn_save:
		{
			// A true result means the record changed and was written, so it is queued as an
			// "UPDATE" of SyncRecordType.BabyDetail and synced; state 1 in the dialog then leaves
			// the screen once OK is pressed.
			boolean result = saveDetails();

			if (result)
			
			{
				AppDBManager.getInstance().insertOrUpdateSyncQueue(editBabyDetail.Id, editBabyDetail.objectId, "UPDATE",
						SyncRecordType.BabyDetail);

				ConnectivityChangeReceiver.getInstance().doSynchronize();
				showMsgDialog(R.string.sync_promotion_success, 1);
			}
			else
			{
				// Nothing changed, so the screen closes without any sync or message.
				onBackPressed();
			}

			break;
		}
		// Baby name row opens the keyboard
		case R.id.babyname_relativelayout:
		{
			MediclinicUtils.onRowClickOpenKeyboard(et_baby_name_disp, this);
			break;
		}
		case R.id.button_girl:
		{
			temp_theme_code = 102;
			setBabaygenderTheme(temp_theme_code);
			break;
		}
		case R.id.button_boy:
		{
			temp_theme_code = 101;
			setBabaygenderTheme(temp_theme_code);
			break;
		}
		case R.id.button_surprise:
		{
			temp_theme_code = 103;
			setBabaygenderTheme(temp_theme_code);
			break;
		}

		case R.id.btn_unborn_change_due_date:
		{
			// Confirmation before changing the due date

			final MediclinicCustomDialog dialog = new MediclinicCustomDialog(YourBabyUnbornEdit.this);
			dialog.setMessage("Data in BMI and Graph will be refreshed, do you want to continue?");
			dialog.setRightButton("No", new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			// On "Yes" the flag is set before saveDetails, so the name and theme preferences are
			// updated but the DB record is not; the BMI preferences and BMI records for the
			// session's parent are then cleared, and this screen is replaced by the due-date list.
			dialog.setLeftButton("Yes", new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					
					flag_changeDueDate = true;
					
					saveDetails();
					
					// The database is opened before a manager instance is fetched for
					// setBMIDataDeleted.
					AppDBManager.getInstance().openDatabase();
					
																	
					final AppDBManager dbManager = AppDBManager.getApplicationDBManager(YourBabyUnbornEdit.this);
					// Reset the enter weight preference
					PreferenceManager.SaveBooleanPreferences(YourBabyUnbornEdit.this, "ENTERWEIGHT_PREF", false);
					// Delete BMI preference values
					PreferenceManager.DeleteBMIPreferencesData(YourBabyUnbornEdit.this);
					// Mark BMI health data as deleted since the due date changes
					long localParentId = AppSession.getInstance().localParentId;
					dbManager.setBMIDataDeleted(localParentId);
					
					startDueDateListActivity();

				}
			});
			dialog.show();

			break;
		}

		default:
		{
			break;
		}
		}
	}

	// Assigns profile values and stores them in Local DB if changed
	boolean saveDetails()
	{
		boolean changed = false;

		editBabyDetail.babyName = et_baby_name_disp.getText().toString();
		// Updating baby name in Preference
		PreferenceManager.SaveStringPreferences(YourBabyUnbornEdit.this, "BABY_NAME_KEY", editBabyDetail.babyName);
		// This screen always keeps the baby marked as not born.
		editBabyDetail.isBabyBorn = false;
		// Converting gender as per theme code
		editBabyDetail.gender = MediclinicUtils.convertThemeToGender(temp_theme_code);
		// Updating theme in Preference
		PreferenceManager.SaveIntPreferences(YourBabyUnbornEdit.this, "THEME", temp_theme_code);
		mCurrentTheme = temp_theme_code;

		// Comparing original data and modified data
		if (!(flag_changeDueDate) && !isSameBabyProfileData())
		{
			String modifiedAT = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
			editBabyDetail.modifiedAt = modifiedAT;
			mDbManager.insertOrUpdateBabyDetail(editBabyDetail);
			changed = true;

		}

		return changed;
	}

	/**
	 * Highlights the chosen button and greys the other two. For example, if the baby was loaded as
	 * a girl (theme_code 102) and boy is tapped, the boy button gets the pink transparent
	 * background and white text, while girl and surprise get their shadow backgrounds and gray
	 * text. The three flags record which gender is selected.
	 */
	public void setBabaygenderTheme(int temp_theme_code)
	{
		switch (temp_theme_code)
		{

		case 101:
		{
			flag_girl = false;
			flag_boy = true;
			flag_surprise = false;
			button_girl.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
			// Background based on current theme

			if (theme_code == 101)
			{
				button_boy.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttontransparent));

			}
			else if (theme_code == 102)
			{
				button_boy.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttontransparent_pink));
			}
			else if (theme_code == 103)
			{
				button_boy.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttontransparent_yellow));

			}

			button_surprise.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
			button_girl.setTextColor(resources.getColor(R.color.gray));
			button_boy.setTextColor(resources.getColor(R.color.white));
			button_surprise.setTextColor(resources.getColor(R.color.gray));
			break;
		}
		case 102:
		{
			flag_girl = true;
			flag_boy = false;
			flag_surprise = false;
			// Background based on current theme
			if (theme_code == 101)
			{
				button_girl.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttontransparent_blue));
			}
			else if (theme_code == 102)
			{
				button_girl.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttontransparent_pink));
			}
			else if (theme_code == 103)
			{
				button_girl.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttontransparent_yellow));
			}

			button_boy.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttonwithshadow));
			button_surprise.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
			button_girl.setTextColor(resources.getColor(R.color.white));
			button_boy.setTextColor(resources.getColor(R.color.gray));
			button_surprise.setTextColor(resources.getColor(R.color.gray));
			break;

		}
		case 103:
		{
			flag_girl = false;
			flag_boy = false;
			flag_surprise = true;
			button_girl.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
			button_boy.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttonwithshadow));

			// Background based on current theme
			if (theme_code == 101)
			{
				button_surprise.setBackgroundDrawable(resources
						.getDrawable(R.drawable.surprisegendertransparent_blue));
			}
			else if (theme_code == 102)
			{
				button_surprise.setBackgroundDrawable(resources
						.getDrawable(R.drawable.surprisegendertransparent_pink));
			}
			else if (theme_code == 103)
			{
				button_surprise.setBackgroundDrawable(resources
						.getDrawable(R.drawable.surprisegendertransparent_yellow));

			}

			button_girl.setTextColor(resources.getColor(R.color.gray));
			button_boy.setTextColor(resources.getColor(R.color.gray));
			button_surprise.setTextColor(resources.getColor(R.color.white));
			break;
		}
		}
	}
	
	/**
	 * Any theme other than 101, 102 or 103 leaves the name field's colours as they are.
	 */
	private void themeText()
	{
		switch(mCurrentTheme )
		{
			case 101 :
			et_baby_name_disp.setTextColor(resources.getColor(R.color.text_color_blue));
			et_baby_name_disp.setHintTextColor(resources.getColor(R.color.text_color_blue));
			
			break;
			
			case 102 :
			et_baby_name_disp.setTextColor(resources.getColor(R.color.text_color_pink));
			et_baby_name_disp.setHintTextColor(resources.getColor(R.color.text_color_pink));
			
			break;
			
			case 103 :
			et_baby_name_disp.setTextColor(resources.getColor(R.color.text_color_yellow));
			et_baby_name_disp.setHintTextColor(resources.getColor(R.color.text_color_yellow));
			
			break;
		
		}
		
	}
	

	/**
	 * Maps a status code to a reaction: -5 shows the no-network message, -2 shows the sync failure
	 * message, -4 goes back, and any other code does nothing.
	 */
	private void sendData()
	{
		new Commons();

		ArrayList<BabyDetail> babyDetailsBeanArrayList = new ArrayList<>();
		babyDetailsBeanArrayList.add(editBabyDetail);

		int sucessFlag = 0;
		switch (sucessFlag)
		{
		case -5:
		{
			showMsgDialog(R.string.msg_No_Internet_network_available, -99);
			break;
		}
		case -4:
		{
			onBackPressed();
			break;
			
		}
		case -2:
		{
			showMsgDialog(R.string.sync_promotion_failed, -99);
			break;
		}
		default:
			break;
		}

	}

	// Generic function for server message dialog
	void showMsgDialog(int msgId, final int state)
	{
		dialogServerMsg = new MediclinicCustomDialog(this);
		String msg = getResources().getString(msgId);
		dialogServerMsg.setMessage(msg);
		dialogServerMsg.setMiddleButton("OK", new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				switch (state)
				{

				case -99:
				{
					onBackPressed();
					break;
				}
				case 1:
				{
					onBackPressed();
					break;
				}

				default:
				{
					onBackPressed();
					break;
				}
				}

				// Dismissed after onBackPressed has already been called for the activity.
				dialogServerMsg.dismiss();
			}
		});
		dialogServerMsg.show();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	
	}
	
	// Compares original data and modified data
	private boolean isSameBabyProfileData()
	{
	
		 if(((TextUtils.isEmpty(editBabyDetail.babyName) && TextUtils.isEmpty(editBabyDetailOriginal.babyName))|| 
					(editBabyDetail.babyName.equals(editBabyDetailOriginal.babyName))) && 
				    (editBabyDetail.gender.equalsIgnoreCase(editBabyDetailOriginal.gender)))
		 {
		 return true;
		 }
		
		return false;
	}
	// Starts DueDateListActivity for changing the due date
		public void startDueDateListActivity()
		{
			Intent intent = new Intent(YourBabyUnbornEdit.this, DueDateListActivity.class);
			PreferenceManager.SaveIntPreferences(this, "FROM_ACTIVTY_KEY", 125);
			startActivity(intent);
			finish();
		}

}
