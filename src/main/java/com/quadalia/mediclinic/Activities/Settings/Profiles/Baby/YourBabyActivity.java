/*
 * Shows a profile screen for the baby whose local id the application object holds as the current
 * milestone baby. onCreate reads that baby's detail record and profile photos from the local
 * database, fills the views, and enables a different set of buttons for born and unborn babies.
 * onClick sends button presses to other screens, sets navigation keys on the application object
 * first, and finishes this screen. Deleting adds a DELETE entry to the sync queue, removes the
 * local row, starts a sync and goes back. The babyDetail field is set in onCreate and read by the
 * click handlers, so those handlers depend on onCreate having loaded it.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.AllMilestonesActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.LogMediclinic;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Calendar;
import java.util.List;

public class YourBabyActivity extends MediclinicBaseActivity implements View.OnClickListener {

	/**
	 * Loaded once in onCreate, then read by onClick, deleteBabyData and themeBabyImage.
	 */
	BabyDetail babyDetail;
	ImageView iv_babyImage;
	Button btn_Vact;
	Button btn_mile;
	Button btn_Announce;
	Button btn_Delete;
	Button btn_Edit;
	Button btn_Edit_Unborn;
	TextView tv_Name;
	TextView tv_born;
	TextView tv_Age;
	TextView tv_Eye;
	TextView tv_hair;
	TextView tv_length;
	TextView tv_weight;
	TextView tv_Gender;
	Resources resources;
	/**
	 * One shared dialog, created in onCreate and given new buttons each time the delete button is
	 * pressed.
	 */
	MediclinicCustomDialog dialog = null;
	/**
	 * Image loader settings built in onCreate and used only for the profile photo.
	 */
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_your_baby);

			// Get The Resources Pointer
			resources = getResources();

			// init the Activity ID of this screen
			mActivityId = Constants.ACTIVITY_ID.YOUR_BABY;

			// Null placeholders leave the image view unchanged while a photo loads, when the URI
			// is empty and when loading fails. RGB_565 stores 2 bytes per pixel where ARGB_8888
			// uses 4, and results are cached in memory and on disc.
			options = new DisplayImageOptions.Builder().showImageOnLoading(null).showImageForEmptyUri(null).showImageOnFail(null)
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).build();
			setBackButtonInTwoButtonTitleBar(112);
			dialog = new MediclinicCustomDialog(this);

			AppDBManager appDBManager = AppDBManager.getApplicationDBManager(this);
			// Below, the title bar's right button is shown only when the current milestone baby id
			// equals the long stored under "BABY_LOCAL_ID_KEY". Otherwise it is hidden.
			LogMediclinic.printlogDebug("MediclinicYourBabyActivity", "onCreate of YourBabyActivity");

			// check and set the right button in the title bar
			if (ApplicationClass.getApplicationClass().getCurrentBabyIdForMilestone() != PreferenceManager.LoadLongPreferences(this,
					"BABY_LOCAL_ID_KEY"))
				setRightButtonInVisibile();
			else
				setBabyButtonInTwoButtonTitleBar();

			long babyIDForMileStone = ApplicationClass.getApplicationClass().getCurrentBabyIdForMilestone();
			LogMediclinic.printlogDebug("MediclinicYourBabyActivity", " babyIDFromMileStone = " + babyIDForMileStone);

			this.babyDetail = appDBManager.getBabyDetailByLocalId(babyIDForMileStone);

			if (babyDetail == null) {
				LogMediclinic.printlogDebug("MediclinicYourBabyActivity", " got the bean as null");
			} else {
				LogMediclinic.printlogDebug("MediclinicYourBabyActivity", " got the bean");
			}

			// Only photos of type BabyProfile that belong to this baby's local id are fetched.
			List<Photo> photoList = appDBManager.getPhotosByLocalBabyId(babyDetail.Id, Constants.PhotoType.BabyProfile.toString());
			LogMediclinic.printlogDebug("MediclinicYourBabyActivity", "babyDetailsBean " + babyDetail.birthDate);
			LogMediclinic.printlogDebug("MediclinicYourBabyActivity", "babyDetailsBean.strName " + babyDetail.babyName);

			Photo photo = null;

			// The last photo in the list is treated as the current one, so with three photos index
			// 2 is used. An empty list leaves photo null, which leads to the gender icon.
			if (photoList.size() > 0) {
				photo = photoList.get(photoList.size() - 1);
				LogMediclinic.printlogDebug("MediclinicYourBabyActivity", "babyDetailsBean.photoPath " + photoList.get(photoList.size() - 1).blobLocation);
			}

			LogMediclinic.printlogDebug("MediclinicYourBabyActivity", "babyDetailsBean.genderThemeCode " + babyDetail.gender);

			// Image View
			iv_babyImage = (ImageView) findViewById(R.id.iv_baby_photo);

			// A null or blank file name also falls back to the gender icon rather than building a
			// path.
			if (photo != null && photo.fileName != null && !photo.fileName.trim().equalsIgnoreCase("")) {
				String photoPath;
				// Photos are read from the hidden ".MCAddBabyImages" folder under external
				// storage, named by the photo's fileName.
				photoPath = Environment.getExternalStorageDirectory() + "/.MCAddBabyImages";
				photoPath = (photoPath + "/" + photo.fileName);
				if (photoPath.startsWith("/")) {
					photoPath = ("file://" + photoPath);
				} else if (!photoPath.startsWith("file:")) {
					photoPath = ("file:///" + photoPath);

				}
                ApplicationClass.getApplicationClass();
                // Loads the image asynchronously with the options built above and no progress
                // listener.
                ApplicationClass.mImageLoader.displayImage(photoPath, iv_babyImage, options, null);
			} else{
				themeBabyImage();
            }
			LogMediclinic.printlogDebug("MediclinicYourBabyActivity", " init views");

			// Text Views
			tv_Name = (TextView) findViewById(R.id.tv_baby_name);
			tv_born = (TextView) findViewById(R.id.tv_baby_dob);
			tv_Age = (TextView) findViewById(R.id.value_your_baby_age);
			tv_Gender = (TextView) findViewById(R.id.value_your_baby_Gender);
			tv_Gender.setText(babyDetail.gender);
			tv_weight = (TextView) findViewById(R.id.value_your_baby_Weight);
			float floatBornWeight = (float) babyDetail.weight;
			// A weight of zero or below is shown as the bare formatted number, and only a positive
			// weight gets the " kg" suffix. Length follows the same rule with " cm".
			if (floatBornWeight <= 0) {
				tv_weight.setText("" + MediclinicUtils.formateFloatToString(floatBornWeight));
			} else
				tv_weight.setText("" + MediclinicUtils.formateFloatToString(floatBornWeight) + " " + "kg");

			float floatBornHeight = (float) babyDetail.length;
			tv_length = (TextView) findViewById(R.id.value_your_baby_length);
			if (floatBornHeight <= 0) {
				tv_length.setText("" + MediclinicUtils.formateFloatToString(floatBornHeight));
			} else
				tv_length.setText("" + MediclinicUtils.formateFloatToString(floatBornHeight) + " " + "cm");
			tv_hair = (TextView) findViewById(R.id.value_your_baby_hair_colour);
			String[] arrHairColour = getResources().getStringArray(R.array.hair_colour);
			String babyDetailHairColor = babyDetail.hairColor;
			// The first entry of the hair_colour array counts as "not chosen". That entry, null or
			// blank text all display "Unknown", and eye colour is handled the same way with
			// eye_colour.
			if (babyDetailHairColor != null && !babyDetailHairColor.trim().equalsIgnoreCase("")
					&& !babyDetailHairColor.equals(arrHairColour[0])) {
				tv_hair.setText(babyDetail.hairColor);
			} else
				tv_hair.setText("Unknown");

			tv_Eye = (TextView) findViewById(R.id.value_your_baby_eye_colour);
			String[] arrEyeColor = resources.getStringArray(R.array.eye_colour);
			if (babyDetail.eyeColor != null && !babyDetail.eyeColor.trim().equalsIgnoreCase("") && !babyDetail.eyeColor.equals(arrEyeColor[0])) {
				tv_Eye.setText(babyDetail.eyeColor);
			} else
				tv_Eye.setText("Unknown");
			
			
			LogMediclinic.printlogDebug("MediclinicYourBabyActivity", " init buttons");
			// Buttons
			btn_Vact = (Button) findViewById(R.id.your_baby_button_VACCINATIONS);
			btn_mile = (Button) findViewById(R.id.your_baby_button_MILESTONES);
			btn_Announce = (Button) findViewById(R.id.your_baby_button_ANNOUNCE_BIRTH);
			btn_Delete = (Button) findViewById(R.id.your_baby_button_DELETE);
			btn_Edit = (Button) findViewById(R.id.your_baby_button_EDIT);
			btn_Edit_Unborn = (Button) findViewById(R.id.your_baby_button_EDIT_unborn);

			btn_Edit.setOnClickListener(this);

			// for a born baby, show the buttons
			boolean isBabyCurrent = ApplicationClass.getApplicationClass().getIsCurrentBaby();
			// Born babies get the vaccination, milestone and birth-announcement buttons, and the
			// unborn edit button is removed.
			if (babyDetail.isBabyBorn) {
				LogMediclinic.printlogDebug("MediclinicYourBabyActivity", "babyDetailsBean.flagIsBabyBorn==true");
				btn_Edit_Unborn.setVisibility(View.GONE);
				btn_Vact.setOnClickListener(this);
				btn_mile.setOnClickListener(this);
				btn_Announce.setOnClickListener(this);
				// The baby flagged as current by the application object cannot be deleted here, so
				// its delete button is removed instead of wired.
				if (isBabyCurrent) {
					btn_Delete.setVisibility(View.GONE);
				} else {
					btn_Delete.setOnClickListener(this);
				}

                // A null or blank name keeps the name view's layout text.
                if(babyDetail.babyName != null && !babyDetail.babyName.trim().equalsIgnoreCase("")){
                    tv_Name.setText(babyDetail.babyName);
                }

                if (babyDetail.birthDate != null && !babyDetail.birthDate.trim().equalsIgnoreCase("")) {
                    // The birth date string is converted to milliseconds. That one value feeds
                    // both the "Born …" label and the age text, and with no birth date both views
                    // keep their layout text.
                    long dateLong = Commons.getDateInMilli(babyDetail.birthDate, true);
                    String dobStr = MediclinicUtils.getDateInStringMonths(dateLong);
                    tv_born.setText("Born " + dobStr);
                    String strAge = setDOBToWeeks(dateLong);
				    tv_Age.setText(strAge);
                }

			} else {
				// for an unborn baby hide some
				LogMediclinic.printlogDebug("MediclinicYourBabyActivity", "babyDetailsBean.flagIsBabyBorn==false");
				// Unborn babies keep only the unborn edit button. Name, born and age views get
				// fixed text, and TextUtils.isEmpty lets a whitespace-only name through, unlike
				// the trimmed check used for born babies.
				btn_Vact.setVisibility(View.GONE);
				btn_mile.setVisibility(View.GONE);
				btn_Announce.setVisibility(View.GONE);
				btn_Delete.setVisibility(View.GONE);
				btn_Edit.setVisibility(View.GONE);
				btn_Edit_Unborn.setOnClickListener(this);

				if (!TextUtils.isEmpty(babyDetail.babyName)) {
					tv_Name.setText(babyDetail.babyName);
				}
				tv_born.setText("Unborn");
				tv_Age.setText("Unborn");

				
			}
			LogMediclinic.printlogDebug("MediclinicYourBabyActivity", "End Of On Create");
		} catch (Exception e) {
			// Any exception stops setup where it happened and is only logged. Views filled before
			// that point stay as they are, and later buttons get no listeners.
			LogMediclinic.printlogDebug("MediclinicYourBabyActivity", "Got Exception in Oncreate " + e.getMessage());
		}
	}
	
	/**
	 * Puts the birth time into a Calendar and passes the three ints from
	 * calCulateMonthsWeeksandDays, in order, to stringInDayMonthYear.
	 */
	private String setDOBToWeeks(long dob){
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(dob);

		int[] babyage = MediclinicUtils.calCulateMonthsWeeksandDays(cal2);
		return MediclinicUtils.stringInDayMonthYear(babyage[0], babyage[1], babyage[2]);
	}

	/**
	 * Every navigation case starts the target screen and then calls finish(), which removes this
	 * screen from the back stack.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.your_baby_button_EDIT_unborn:
		case R.id.your_baby_button_EDIT:
			Intent intent;
			// Both edit buttons come here, and the born flag picks the editor. Only the born path
			// sets the edit key on the application object before starting AddBabyDetailsActivity.
			if (babyDetail.isBabyBorn) {
				ApplicationClass.getApplicationClass().setFromBabyEditToKey(168);
				intent = new Intent(this, AddBabyDetailsActivity.class);
			} else
				intent = new Intent(this, YourBabyUnbornEdit.class);
			startActivity(intent);
			finish();
			break;
		case R.id.your_baby_button_VACCINATIONS:
			Intent next_intent = new Intent(this, VaccinationsActivity.class);
			startActivity(next_intent);
			finish();
			break;
		case R.id.your_baby_button_MILESTONES:
			ApplicationClass.getApplicationClass().setFROM_ACTIVITY_KEY_TO_ALLMILESTONES(168);

			next_intent = new Intent(this, AllMilestonesActivity.class);
			startActivity(next_intent);
			finish();
			break;
		case R.id.your_baby_button_ANNOUNCE_BIRTH:

			ApplicationClass.getApplicationClass().setFROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE(168);

			next_intent = new Intent(this, BirthAnnouncementActivity.class);
			startActivity(next_intent);
			finish();
			break;
		case R.id.your_baby_button_DELETE:
			// The shared dialog's message and both buttons are set again on each press. "No" only
			// dismisses, and "Yes" dismisses and then deletes the loaded baby.
			dialog.setMessage("Are you sure you want to delete this baby?");
			dialog.setRightButton("No", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			dialog.setLeftButton("Yes", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

					deleteBabyData(babyDetail);
				}
			});
			dialog.show();
			break;
		// The title bar's first button goes back through onBackPressed.
		case R.id.twobnt_titlebar_button1:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * The sync queue entry is written from the bean's local id and objectId before the local row
	 * is deleted. doSynchronize is then called so that the queued DELETE is sent to the server,
	 * and the screen goes back.
	 */
	private void deleteBabyData(BabyDetail babyDetailsBean) {

		// queue the delete for sync, then delete locally
		AppDBManager.getInstance().insertOrUpdateSyncQueue(babyDetailsBean.Id, babyDetailsBean.objectId, "DELETE",
				SyncRecordType.BabyDetail);
		AppDBManager.getInstance().deleteBabyDetailByLocalId(babyDetailsBean.Id);

		// trigger sync
		ConnectivityChangeReceiver.getInstance().doSynchronize();

		onBackPressed();

	}

	/**
	 * Converts the gender text to a code: 101, 102 and 103 pick the blue, pink and yellow icons.
	 * Any other code leaves the image view as it was.
	 */
	private void themeBabyImage() {
		int genderThemeCode = MediclinicUtils.ConvertGenderToInt(babyDetail.gender);

		switch (genderThemeCode) {
		case 101:
			iv_babyImage.setImageResource(R.drawable.baby_icon_blue_summary);
			break;
		case 102:
			iv_babyImage.setImageResource(R.drawable.baby_icon_pink_summary);
			break;
		case 103:
			iv_babyImage.setImageResource(R.drawable.baby_icon_yellow_summary);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a dialog with the given message and calls onBackPressed when
	 * its OK button is clicked
	 *
	 * @param resourceId
	 *            id of the string that needs to be displayed
	 * @param state
	 *            state of the message
	 */
	void showMsgDialog(final int resourceId, final int state) {
		// Builds a new dialog on each call instead of using the shared delete dialog, so the
		// delete dialog's buttons stay unchanged.
		MediclinicCustomDialog dialogServerMsg = new MediclinicCustomDialog(this);
		String msg = getResources().getString(resourceId);
		dialogServerMsg.setMessage(msg);

		dialogServerMsg.setMiddleButton("OK", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onBackPressed runs before the dialog is dismissed.
				onBackPressed();
				dialogServerMsg.dismiss();
			}
		});
		dialogServerMsg.show();
	}
}
