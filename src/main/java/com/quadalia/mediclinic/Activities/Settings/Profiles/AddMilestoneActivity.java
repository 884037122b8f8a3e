/*
 * Lets the user create or edit one milestone for the selected baby: a predefined title from a
 * spinner, a date no earlier than birth and no later than now, notes, and a photo that must be
 * set. onCreate builds the form from saved instance state or from the intent. A function code of
 * 351 gives the add form, and 352 loads an existing record by its local id. Photos are picked in
 * ChooseImageActivity and read back in onResume through shared preferences, and the save step
 * parses the date again from the button text. Saving or deleting writes local database rows,
 * queues each change for sync, starts synchronization and then opens the next screen.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.ChooseImageActivity;
import com.quadalia.mediclinic.Activities.WeekDetails.WeekDetailsActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicButton;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.UserControls.MediclinicEditTextMultiline;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.Utils.Models.Milestone;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;
import com.quadalia.mediclinic.WebService.DeviceConnectivityHelper;
import com.quadalia.mediclinic.adapters.MySpinnerAdapter;
import com.quadalia.mediclinic.beans.AllMilestonesDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Screen for one milestone; clicks on its views reach onClick, which tells them apart by view id.
 */
public class AddMilestoneActivity extends MediclinicBaseActivity implements
		View.OnClickListener {

	private MediclinicTextView textView_Milestone_shortnotes;
	private MediclinicButton button_milestone_addphoto, button_milestone_date, button_milestone_save,
			button_milestone_delete ;
	private Spinner spinner_milestone_detail;
	private MediclinicEditTextMultiline textView_Milestone_notes;

	private Resources resources;
	DisplayImageOptions options;

	private ImageView imageView_milestone_notes,imageView_milestone_pic;
	private LinearLayout linearlayout_shortnotes;

	/**
	 * True while the full notes editor is shown; each click on the notes area flips it.
	 */
	private boolean expand_notes;
	/**
	 * Notes text kept while the editor is collapsed, so the short label and the editor are both
	 * filled from the same value.
	 */
	private String temp_notes = "";
	private long add_milestone_photo_id;

	private Context context;

	private String date;
	/**
	 * Id read back from the picture chooser in onResume; it is saved and restored with the
	 * instance state.
	 */
	private long photo_id;
	private String photo_path;
	/**
	 * Spinner index kept for instance state; the save step reads the spinner's current position
	 * instead.
	 */
	private int item_selected;
	/**
	 * 351 gives the add form and 352 the edit form; in the save step any value other than 351
	 * takes the edit branch.
	 */
	private int milestonetype;
	// Progress Dialog
	private ProgressDialog progressDialog;
	private DatePickerDialog datePickerDig;
	private static final int DATE_DIALOG_ID = 777;

	/**
	 * Seed for the date picker, with a zero-based month as Calendar returns it; these fields are
	 * assigned only in onCreate.
	 */
	private int year;
	private int month;
	private int day;
	private String edit_milestone_orginal_photo_path;

	/**
	 * Local id of the photo record tied to the edited milestone; the save step looks it up and,
	 * after a replacement, holds the new row's id.
	 */
	private long edit_milestone_photo_id;

	/**
	 * Local database id of the milestone being edited or deleted; it stays at its default in add
	 * mode.
	 */
	private long milestone_id;

	private List<String> predefinedMilestones;
	/**
	 * Birth day of the selected baby with the time of day zeroed; lower bound for the picked date.
	 */
	private Calendar calendarInstance_DOB;
	/**
	 * Date the milestone is set to; the picker writes into it, and it survives recreation as epoch
	 * milliseconds.
	 */
	private Calendar selectedCalendarInstance;
	private MediclinicCustomDialog dialogServerMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		resources = getResources();
		setContentView(R.layout.layout_addmilestones);

		mActivityId = Constants.ACTIVITY_ID.ADDMILESTONES_ACTIVITY;

		setBackButtonInTwoButtonTitleBar(112);
		setRightButtonInVisibile();


		// Loader options for the picked picture: cached in memory and on disc, decoded as RGB_565,
		// with no placeholder while loading, for an empty URI or on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null).showImageForEmptyUri(null)
				.showImageOnFail(null).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Titles shown by the spinner and stored as the milestone title; on save the same index
		// picks the entry from predefinedMilestones_description.
		String []predefinedMilestones_stringarray=resources.getStringArray(R.array.predefinedMilestones);
		predefinedMilestones= Arrays.asList(predefinedMilestones_stringarray);

		// getting Baby Date Of Birth from Application
		long baby_dob_long = ApplicationClass.getApplicationClass().getSelectedbaby_dob();
		// Hour, minute and second of the birth date are zeroed, so the date listener compares
		// against the start of the birth day and not the birth time.
		Calendar caltemp = Calendar.getInstance();
		caltemp.setTimeInMillis(baby_dob_long);
		calendarInstance_DOB = Calendar.getInstance();
		calendarInstance_DOB.set(caltemp.get(Calendar.YEAR),caltemp.get(Calendar.MONTH),caltemp.get(Calendar.DAY_OF_MONTH),0,0,0);


		// Picker and selected date start at the current day; a restored or loaded date replaces
		// them below.
		selectedCalendarInstance = Calendar.getInstance();
		year = selectedCalendarInstance.get(Calendar.YEAR);
		month = selectedCalendarInstance.get(Calendar.MONTH);
		day = selectedCalendarInstance.get(Calendar.DAY_OF_MONTH);

		MediclinicTextView textView_milestone_heading = (MediclinicTextView) findViewById(R.id.milestone_heading);
		button_milestone_addphoto = (MediclinicButton) findViewById(R.id.button_milestone_addphoto);
		button_milestone_date = (MediclinicButton) findViewById(R.id.button_milestone_date);
		spinner_milestone_detail = (Spinner) findViewById(R.id.button_milestone_detail);
		button_milestone_save = (MediclinicButton) findViewById(R.id.milestone_save_btn);
		button_milestone_delete = (MediclinicButton) findViewById(R.id.milestone_del_btn);

		textView_Milestone_shortnotes = (MediclinicTextView) findViewById(R.id.milestone_notes_short);

		textView_Milestone_notes = (MediclinicEditTextMultiline) findViewById(R.id.milestone_notes);

		imageView_milestone_notes = (ImageView) findViewById(R.id.line_milestone_notes);
		imageView_milestone_pic = (ImageView) findViewById(R.id.imageView_milestone_pic);


		linearlayout_shortnotes = (LinearLayout) findViewById(R.id.linearlayout_shortnotes);

		// Must run before any setSelection below, because this is where the spinner gets its
		// adapter; a theme other than 101, 102 or 103 leaves it without one.
		themeText();

		textView_Milestone_shortnotes.setOnClickListener(this);

		button_milestone_addphoto.setOnClickListener(this);

		button_milestone_save.setOnClickListener(this);
		button_milestone_delete.setOnClickListener(this);

		button_milestone_date.setOnClickListener(this);

		imageView_milestone_pic.setOnClickListener(this);

		linearlayout_shortnotes.setOnClickListener(this);


		RelativeLayout rl_milestone_photo = (RelativeLayout) findViewById(R.id.rl_milestone_photo);
		rl_milestone_photo.setOnClickListener(this);

		RelativeLayout rl_milestone_date = (RelativeLayout) findViewById(R.id.rl_milestone_date);
		rl_milestone_date.setOnClickListener(this);


		LinearLayout ll_milestone_notes = (LinearLayout) findViewById(R.id.ll_milestone_notes);
		ll_milestone_notes.setOnClickListener(this);

		// After recreation the form is rebuilt only from the bundle written by
		// onSaveInstanceState, without reading the database again.
		if (savedInstanceState != null) {
			milestonetype = savedInstanceState.getInt("milestone_function");

			// 351 restores the add form with delete hidden; 352 also restores the milestone and
			// photo ids that save and delete need.
			if (milestonetype == 351) {
				textView_milestone_heading.setText(resources.getString(R.string.addamilestone_string));

				button_milestone_delete.setVisibility(View.GONE);

			} else if (milestonetype == 352) {

				milestone_id = savedInstanceState.getLong("milestone_id");
				edit_milestone_photo_id = savedInstanceState.getLong("edit_milestone_photo_id");

				textView_milestone_heading.setText(resources.getString(R.string.editamilestone_string));

				button_milestone_delete.setVisibility(View.VISIBLE);
			}

			temp_notes = savedInstanceState.getString("notes");

			photo_path = savedInstanceState.getString("photo_path");

			photo_id = savedInstanceState.getLong("photo_id");

			date = savedInstanceState.getString("date");
			// The picker seed is recomputed from the restored date, so the dialog reopens on that
			// day.
			selectedCalendarInstance.setTimeInMillis(savedInstanceState.getLong("selectedCalendarInstance"));
			day=selectedCalendarInstance.get(Calendar.DAY_OF_MONTH);
			month=selectedCalendarInstance.get(Calendar.MONTH);
			year=selectedCalendarInstance.get(Calendar.YEAR);

			item_selected = savedInstanceState.getInt("milestone_item_selected");

			// A relative restored path is joined under the hidden .MediclinicMilestone folder on
			// external storage. Without a photo, the default theme image is shown instead.
			if (!TextUtils.isEmpty(photo_path) && !photo_path.equals("file://")) {
				String mImagePath = Environment.getExternalStorageDirectory()
						+ "/.MediclinicMilestone";
				if (!photo_path.startsWith("/") && !photo_path.startsWith("file:"))
					photo_path = mImagePath + "/" + photo_path;
				scaleImage(photo_path);
			}
			else {
				baby_image_setting();
			}

			button_milestone_date.setText(date);

			textView_Milestone_shortnotes.setText(temp_notes);
			textView_Milestone_notes.setText(temp_notes);
			spinner_milestone_detail.setSelection(item_selected);
			// The tag holds the restored index, and the selection listener reads it back into
			// item_selected.
			spinner_milestone_detail.setTag(item_selected);

		} else {

			// First start: the caller's extras choose the mode, and without extras neither form is
			// set up.
			Bundle bun = getIntent().getExtras();

			if (bun != null) {
				// Add or edit mode, as passed by the caller
				milestonetype = bun.getInt("Milestone_Function");

				if (milestonetype == 351) {
					textView_milestone_heading.setText(resources.getString(R.string.addamilestone_string));

					//Default Image
					baby_image_setting();

					// Month plus one because Calendar months count from zero, while appendzero
					// expects 1 to 12.
					button_milestone_date.setText(appendzero(day, month + 1, year));
					button_milestone_delete.setVisibility(View.GONE);
				}
				else if (milestonetype == 352) {

					textView_milestone_heading.setText(resources.getString(R.string.editamilestone_string));

					milestone_id = bun.getLong("milestone_id");

					// The database is opened before the manager reads the milestone by its local
					// id.
					AppDBManager.getInstance().openDatabase();
					AppDBManager DBManager = AppDBManager.getApplicationDBManager(this);
					AllMilestonesDetails milestoneDetails = DBManager.getMilestoneByLocalMilestoneID(milestone_id);

					// Both ids start as the stored photo id: photo_id may change when a new
					// picture is picked, while edit_milestone_photo_id keeps the record to replace
					// on save.
					photo_id=milestoneDetails.photo_id;
					edit_milestone_photo_id = milestoneDetails.photo_id;
					photo_path = milestoneDetails.photourl;
					edit_milestone_orginal_photo_path = milestoneDetails.photourl;

					if (!TextUtils.isEmpty(photo_path)) {
						String mImagePath = Environment
								.getExternalStorageDirectory()
								+ "/.MediclinicMilestone";
						// The stored photo URL is a file name relative to the hidden
						// .MediclinicMilestone folder, so it is joined into an absolute path
						// before display.
						photo_path = mImagePath + "/" + photo_path;
						scaleImage(photo_path);
					}

					selectedCalendarInstance.setTimeInMillis(Commons.getDateInMilli(milestoneDetails.date,true));
					day=selectedCalendarInstance.get(Calendar.DAY_OF_MONTH);
					month=selectedCalendarInstance.get(Calendar.MONTH);
					year=selectedCalendarInstance.get(Calendar.YEAR);

					// indexOf gives -1 when the stored title is not among the predefined names.
					item_selected =predefinedMilestones.indexOf(milestoneDetails.title);
					spinner_milestone_detail.setSelection(item_selected);
					spinner_milestone_detail.setTag(item_selected);

					// Shown in the same form the save parses it with.
					button_milestone_date.setText(appendzero(day, month + 1, year));

					temp_notes=milestoneDetails.notes;
					textView_Milestone_shortnotes.setText(temp_notes);
					textView_Milestone_notes.setText(temp_notes);


					button_milestone_delete.setVisibility(View.VISIBLE);
				}
			}
		}
		// While a tag is set and differs from the reported position, the tagged index is kept in
		// item_selected; otherwise the reported position becomes item_selected.
		spinner_milestone_detail.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				if (spinner_milestone_detail.getTag() != null
						&& spinner_milestone_detail.getTag() != Integer.valueOf(position)) {

					spinner_milestone_detail.setSelection(position);
					item_selected = (Integer) spinner_milestone_detail.getTag();

				} else {
					item_selected = position;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.milestone_notes_short:
		case R.id.ll_milestone_notes:
		case R.id.linearlayout_shortnotes:
			// Collapsing copies the editor text into temp_notes and the one-line label, then hides
			// the editor and its underline.
			if (expand_notes) {
				expand_notes = false;
				temp_notes = textView_Milestone_notes.getText().toString();
				textView_Milestone_shortnotes.setText(temp_notes);
				textView_Milestone_shortnotes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vacc_arrow_right, 0);

				textView_Milestone_notes.setVisibility(View.INVISIBLE);
				imageView_milestone_notes.setVisibility(View.INVISIBLE);
			} else {
				// Expanding empties the label and loads temp_notes into the editor, so editing
				// continues from the last collapsed text.
				expand_notes = true;
				textView_Milestone_shortnotes.setText("");
				textView_Milestone_shortnotes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vacc_arrow_down, 0);
				textView_Milestone_notes.setText(temp_notes);

				textView_Milestone_notes.setVisibility(View.VISIBLE);
				imageView_milestone_notes.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.rl_milestone_photo:
		case R.id.button_milestone_addphoto:
			// Without read access to external storage this click only asks for it, with request
			// code 5; the chooser opens only when access is already granted.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						5);

			}else {
				// Key 355 is set and the camera path preference cleared before the chooser starts;
				// onResume loads a pick only when the key reads 365.
				ApplicationClass.getApplicationClass().setFromBabyPhotoToKey(355);
				PreferenceManager.SaveStringPreferences(AddMilestoneActivity.this, "CameraPicturePath","");

                Intent next_intent = new Intent(AddMilestoneActivity.this,ChooseImageActivity.class);
                startActivity(next_intent);

			}
			break;

		case R.id.rl_milestone_date:
		case R.id.button_milestone_date:

			// Opens the picker through onCreateDialog; closeDialog removes it again, so each
			// showDialog builds a new one.
			showDialog(DATE_DIALOG_ID);
			break;

			case R.id.milestone_del_btn:

				 // Deletion asks first, and only the left OK button changes data.
				 final MediclinicCustomDialog dialog = new MediclinicCustomDialog(
					this);
			dialog.setMessage(resources.getString(R.string.error_deletemilestone));
			dialog.setRightButton("CANCEL",
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}

					});
			dialog.setLeftButton("OK",
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

							// The DELETE entry is queued with the record's object id before the
							// local row is removed. Synchronization then starts and the milestone
							// list replaces this screen.
							Milestone milestone = AppDBManager.getInstance().getMilestoneByLocalId(milestone_id);
							AppDBManager.getInstance().insertOrUpdateSyncQueue(milestone.Id, milestone.objectId, "DELETE", SyncRecordType.Milestone);
							AppDBManager.getInstance().deleteMilestoneByLocalId(milestone.Id);

							ConnectivityChangeReceiver.getInstance().doSynchronize();
							Intent intent = new Intent(AddMilestoneActivity.this, AllMilestonesActivity.class);
							startActivity(intent);
							finish();

						}
					});

				dialog.show();
			break;


		case R.id.milestone_save_btn:
			 int babyage[]=calculateMonths(calendarInstance_DOB,selectedCalendarInstance);
			int month=0,week=0,day=0;
			if(babyage[0]==0 && babyage[1]==0 && babyage[2]==0){
				week= babyage[0]+1;}

			else if(babyage[1]==0 && babyage[2]==0){
				month= babyage[0];}
			else{
				month= babyage[0]+1;
			}


			// Position 0 is refused below, so a valid save needs a later entry; that index also
			// selects the description.
			int milestone_pos = spinner_milestone_detail.getSelectedItemPosition();
			temp_notes = textView_Milestone_notes.getText().toString().trim();

			// The date is read back from the button text, not from selectedCalendarInstance.
			String date_str = button_milestone_date.getText().toString();

			// The photo check runs first; each failed check shows a message and leaves the form
			// open.
			if (TextUtils.isEmpty(photo_path) || photo_path.equals("file://")) {
				MediclinicUtils.show_dialog(this,"",resources.getString(R.string.error_addpic));
				break;
			} else {

			 if (milestone_pos == 0) {

				MediclinicUtils.show_dialog(this,"",resources.getString(R.string.error_selectmilestone));
				break;

			}

			// Descriptions are indexed in step with predefinedMilestones, so one position gives
			// both title and description.
			String []predefinedMilestones_description=resources.getStringArray(R.array.predefinedMilestones_description);
				AppDBManager DBManager = AppDBManager.getApplicationDBManager(this);
				// The picked path and id are cleared from preferences, so a later onResume finds
				// nothing left from this pick.
				PreferenceManager.SaveStringPreferences(AddMilestoneActivity.this, "PHOTO_PATH","");
		  	  	PreferenceManager.SaveLongPreferences(AddMilestoneActivity.this, "PHOTO_ID_KEY",0L);

				if (milestonetype == 351) {

                    // The baby id set for milestones is used when present; zero falls back to the
                    // current baby's local id.
                    long baby_id = ApplicationClass.getApplicationClass().getCurrentBabyIdForMilestone();

                    if(baby_id == 0)
                        baby_id = ApplicationClass.getApplicationClass().getBabyDetail().Id;

                    // The record stores both the server and the local ids of baby and parent.
                    Milestone milestone=new Milestone();

                    AppDBManager.getInstance().openDatabase();
                    BabyDetail babyDetail = DBManager.getBabyDetailByLocalId(baby_id);
                    milestone.babyId =babyDetail.objectId;
                    milestone.localBabyId = babyDetail.Id;

                    AppSession appSession = AppSession.getInstance();
                    milestone.parentId =appSession.parentId;
                    milestone.localParentId = appSession.localParentId;

					milestone.title=predefinedMilestones.get(milestone_pos);
                    milestone.description=predefinedMilestones_description[milestone_pos];

                    milestone.note = temp_notes;

                    // The button text is parsed with the milestone date format; if it cannot be
                    // parsed, the current time is stored instead.
                    SimpleDateFormat sdf = new SimpleDateFormat(AppConfiguration.MilestoneDateFormat);
                    Calendar cal = Calendar.getInstance();
                    try
                    {
                        cal.setTime(sdf.parse(date_str));
                    }
                    catch (ParseException exception)
                    {
                        cal = Calendar.getInstance();
                    }

                    milestone.date = Commons.formattedStringFromLocalLong(cal.getTimeInMillis());

                    String timeNowFormatted = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                    milestone.createdAt = timeNowFormatted;
                    milestone.modifiedAt = timeNowFormatted;

                    // The milestone is inserted first, because its returned local id links the
                    // photo row through localMilestoneId.
                    milestone.Id = DBManager.insertOrUpdateMilestone(milestone);
                    AppDBManager.getInstance().insertOrUpdateSyncQueue(milestone.Id, milestone.objectId, "NEW", SyncRecordType.Milestone);

                    Photo photo=new Photo();
                    photo.babyId = babyDetail.objectId;
                    photo.localBabyId = babyDetail.Id;
                    photo.localParentId = AppSession.getInstance().localParentId;
                    photo.blobLocation=photo_path;
                    photo.createdAt=timeNowFormatted;
                    photo.modifiedAt = timeNowFormatted;
                    photo.parentId = AppSession.getInstance().parentId;
                    photo.photoType= Constants.PhotoType.Milestone.toString();
                    photo.localMilestoneId  = milestone.Id;

                    // The file name is the text after the last slash: a path ending in /abc.jpg
                    // gives abc.jpg, and a path without a slash is taken whole, because
                    // lastIndexOf returns -1.
                    int index = photo_path.lastIndexOf("/");
                    photo.fileName = photo_path.substring(index + 1);

                    add_milestone_photo_id = DBManager.insertOrUpdatePhoto(photo);
                    AppDBManager.getInstance().insertOrUpdateSyncQueue(add_milestone_photo_id, photo.objectId, "NEW", SyncRecordType.Photo);

					// With syncing off, a message is shown and its OK button runs milestoneSaved;
					// otherwise the next screen opens at once.
					if(!DeviceConnectivityHelper.getInstance().syncEnabled(context))
					{
						showMsgDialog(R.string.image_upload_on_wifi,9);
					}
					else
					{
						milestoneSaved() ;
					}

				}

				else {

                    // The existing row is loaded by local id, and only its notes, date and
                    // modified time change; title and description stay as stored.
                    AppDBManager.getInstance().openDatabase();
                    Milestone milestone = AppDBManager.getInstance().getMilestoneByLocalId(milestone_id);
                    milestone.note = temp_notes;

                    // Same parse and fallback as in the add branch, followed by an UPDATE queue
                    // entry.
                    SimpleDateFormat sdf = new SimpleDateFormat(AppConfiguration.MilestoneDateFormat);
                    Calendar cal = Calendar.getInstance();
                    try
                    {
                        cal.setTime(sdf.parse(date_str));
                    }
                    catch (ParseException exception)
                    {
                        cal = Calendar.getInstance();
                    }

                    milestone.date = Commons.formattedStringFromLocalLong(cal.getTimeInMillis());

                    String timeNowFormatted = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());

                    milestone.modifiedAt = timeNowFormatted;

                    DBManager.insertOrUpdateMilestone(milestone);
                    AppDBManager.getInstance().insertOrUpdateSyncQueue(milestone.Id, milestone.objectId, "UPDATE", SyncRecordType.Milestone);


                    Photo photo = AppDBManager.getInstance().getPhotoByLocalId(edit_milestone_photo_id);
                    // A milestone without a photo has none to replace: the picked one becomes its new photo.
                    if (photo == null) {
                        photo = new Photo();
                        photo.fileName = "";
                        photo.photoType = Constants.PhotoType.Milestone.toString();
                        photo.localMilestoneId = milestone.Id;
                        photo.babyId = milestone.babyId;
                        photo.localBabyId = milestone.localBabyId;
                        photo.parentId = milestone.parentId;
                        photo.localParentId = milestone.localParentId;
                        photo.createdAt = timeNowFormatted;
                    }

                    // Same file name rule as in the add branch; a match, compared without case,
                    // means the picture is unchanged, and only the milestone update is kept.
                    int index = photo_path.lastIndexOf("/");
                    String fileName = photo_path.substring(index + 1);

                    // A new picture was chosen: replace the old photo record and file
                    if (!photo.fileName.equalsIgnoreCase(fileName))
                    {

                        // The old file is found by its stored name under the hidden folder and
                        // deleted if present.
                        String oldImageFilePath = Environment.getExternalStorageDirectory() + "/.MediclinicMilestone/" + photo.fileName;

                        File oldImage = new File(oldImageFilePath);
                        if (oldImage.exists()) {
                            oldImage.delete();
                        }

                        photo.modifiedAt = timeNowFormatted;
                        photo.blobLocation = photo_path;

                        photo.fileName = fileName;

                        // The old record is queued for DELETE with its own ids before its local
                        // row is removed.
                        AppDBManager.getInstance().insertOrUpdateSyncQueue(photo.Id, photo.objectId, "DELETE", SyncRecordType.Photo);
                        AppDBManager.getInstance().deletePhotoByLocalId(photo.Id);

                        // Both ids are reset so the same object is stored again as a new photo;
                        // the id the insert returns is used by the NEW entry and by
                        // edit_milestone_photo_id.
                        photo.Id = 0L;
                        photo.objectId = -1L;

                        photo.Id = AppDBManager.getInstance().insertOrUpdatePhoto(photo);
                        AppDBManager.getInstance().insertOrUpdateSyncQueue(photo.Id, photo.objectId, "NEW", SyncRecordType.Photo);

                        edit_milestone_photo_id = photo.Id;

						if(!DeviceConnectivityHelper.getInstance().syncEnabled(context))
						{
							showMsgDialog(R.string.image_upload_on_wifi,9);
						}
						else
						{
							milestoneSaved() ;
						}
					}
					else
					{
						milestoneSaved() ;
					}
				}

                // Runs for both add and edit once rows and queue entries are written, even after
                // milestoneSaved has called finish, which does not stop this method.
                ConnectivityChangeReceiver.getInstance().doSynchronize();
			}
				break;

			default:
				break;
		}

	}

	/**
	 * Colours the notes label and date button, and gives the spinner an adapter whose item layout
	 * matches the theme; any theme but 101, 102 or 103 leaves the defaults and no adapter.
	 */
	private void themeText() {
		switch (mCurrentTheme) {

		case 101:
			textView_Milestone_shortnotes.setTextColor(resources
					.getColor(R.color.text_color_blue));
			button_milestone_date.setTextColor(resources
					.getColor(R.color.text_color_blue));
			spinner_milestone_detail.setAdapter(new MySpinnerAdapter(
					AddMilestoneActivity.this,
					R.layout.spinner_item_text_blue, predefinedMilestones));
			break;

		case 102:
			textView_Milestone_shortnotes.setTextColor(resources
					.getColor(R.color.text_color_pink));

			button_milestone_date.setTextColor(resources
					.getColor(R.color.text_color_pink));

			spinner_milestone_detail.setAdapter(new MySpinnerAdapter(
					AddMilestoneActivity.this,
					R.layout.spinner_item_text_pink, predefinedMilestones));
			break;

		case 103:
			textView_Milestone_shortnotes.setTextColor(resources
					.getColor(R.color.text_color_yellow));

			button_milestone_date.setTextColor(resources
					.getColor(R.color.text_color_yellow));

			spinner_milestone_detail.setAdapter(new MySpinnerAdapter(
					AddMilestoneActivity.this,
					R.layout.spinner_item_text_yellow, predefinedMilestones));


			break;

		default:
			break;
		}

	}

	//Setting default Milestone Image on Add Screen
	private void baby_image_setting() {
		// Each of the three themes has its own placeholder; any other theme keeps the image from
		// the layout.
		switch (mCurrentTheme) {

			case 101:
				imageView_milestone_pic.setImageResource(R.drawable.milestone_edit_pic_blue);
				break;

			case 102:
				imageView_milestone_pic.setImageResource(R.drawable.milestone_edit_pic_pink);
				break;

			case 103:
				imageView_milestone_pic.setImageResource(R.drawable.milestone_edit_pic_yellow);
				break;


			default:
				break;

		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		if(ApplicationClass.getApplicationClass().getFromBabyPhotoToKey() == 365)
		{
            photo_path = PreferenceManager.LoadStringPreferences(AddMilestoneActivity.this, "PHOTO_PATH");
            photo_id =  PreferenceManager.LoadLongPreferences(AddMilestoneActivity.this, "PHOTO_ID_KEY");
            if (!TextUtils.isEmpty(photo_path) && !photo_path.equals("file://"))
                scaleImage(photo_path);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		String notes = textView_Milestone_notes.getText().toString().trim();
		outState.putInt("milestone_function", milestonetype);
		outState.putString("notes", notes);
		outState.putString("photo_path", photo_path);
		outState.putLong("photo_id", photo_id);
		outState.putString("date", button_milestone_date.getText().toString());
		outState.putLong("selectedCalendarInstance", selectedCalendarInstance.getTimeInMillis());
		outState.putInt("milestone_item_selected", item_selected);
		outState.putLong("milestone_id", milestone_id);
		outState.putLong("edit_milestone_photo_id", edit_milestone_photo_id);
		super.onSaveInstanceState(outState);

	}

	/**
	 * Builds day.month.year with day and month padded to two digits: day 5 and month 3 give
	 * "05.03." followed by the year, and day 12 and month 11 give "12.11.". The month is expected
	 * as 1 to 12.
	 */
	String appendzero(int date, int month, int year) {
		String tempval = "";

		if (date < 10) {
			tempval = "0" + date;
		} else {
			tempval = date + "";
		}
		if (month < 10) {
			tempval = tempval + ".0" + month;
		} else {
			tempval = tempval + "." + month;

		}
		tempval = tempval + "." + year;

		return tempval;

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		case DATE_DIALOG_ID:

			datePickerDig = new DatePickerDialog(this, datePickerListener, year,
					month, day);
			datePickerDig.setCancelable(false);
			datePickerDig.setCanceledOnTouchOutside(false);

			break;

		default:
			break;
		}
		return datePickerDig;
	}


	/**
	 * Time of the last accepted date callback, or -1 when none is stored.
	 */
	private long mLastListnerTime = -1;

	private final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// Ignore a second callback fired within a second of the previous one
			if (mLastListnerTime == -1)
				mLastListnerTime = System.currentTimeMillis();
			else {
				// Trace: a first call at time t stores t and goes on; a call 300 ms later returns
				// early and resets the field to -1; a call more than a second after t goes on and
				// leaves t stored.
				if (System.currentTimeMillis() - mLastListnerTime < 1000) {
					mLastListnerTime = -1;
					return;
				}
			}

			// The picked fields are written before the range checks, with the time of day left as
			// it was.
			selectedCalendarInstance.set(Calendar.DATE, selectedDay);
			selectedCalendarInstance.set(Calendar.MONTH, selectedMonth);
			selectedCalendarInstance.set(Calendar.YEAR, selectedYear);

			Calendar currentCal = Calendar.getInstance();

			// A date before the zeroed birth day or after the current moment is refused with a
			// message, and the picker is closed.
			if (selectedCalendarInstance.getTimeInMillis() < calendarInstance_DOB.getTimeInMillis())
			{
				closeDialog();
				MediclinicUtils.show_dialog(AddMilestoneActivity.this, "", "Milestone date cannot precede baby's date of birth.");
			}
			else if (selectedCalendarInstance.getTimeInMillis() > currentCal.getTimeInMillis())
			{
				closeDialog();
				MediclinicUtils.show_dialog(AddMilestoneActivity.this, "", "Milestone date cannot exceed today's date.");

			}else{
				// An accepted date takes the current clock time.
				selectedCalendarInstance.set(Calendar.HOUR_OF_DAY, currentCal.get(Calendar.HOUR_OF_DAY));
				selectedCalendarInstance.set(Calendar.MINUTE, currentCal.get(Calendar.MINUTE));
				selectedCalendarInstance.set(Calendar.SECOND, currentCal.get(Calendar.SECOND));

				button_milestone_date.setText(appendzero(selectedDay,selectedMonth + 1, selectedYear));

				closeDialog();

			}
		}

	};

	/**
	 * Clears the field, then dismisses and removes the dialog, so the next showDialog calls
	 * onCreateDialog again instead of reusing the old picker.
	 */
	private void closeDialog() {
		datePickerDig = null;
		dismissDialog(DATE_DIALOG_ID);
		removeDialog(DATE_DIALOG_ID);

	}
	/**
	 * Sizes the image view to the edit-milestone icon size and loads the picture through the app's
	 * image loader with the options above.
	 */
	void scaleImage(String imagepath) {

		int width = ApplicationClass.getApplicationClass().getEditMilestoneIconWidth();
		int height = ApplicationClass.getApplicationClass().getEditMilestoneIconHeight();

		// The size is taken once from the blue placeholder's intrinsic size and cached in
		// ApplicationClass; a zero width or height means it is not cached yet.
		if(width == 0 || height==0)
		{
			Drawable d=getResources().getDrawable(R.drawable.milestone_edit_pic_blue);
			height = d.getIntrinsicHeight();
			width = d.getIntrinsicWidth();

			ApplicationClass.getApplicationClass().setEditMilestoneIconWidth(width);
			ApplicationClass.getApplicationClass().setEditMilestoneIconHeight(height);
		}

		imageView_milestone_pic.setLayoutParams(new LinearLayout.LayoutParams(width, height));

		if (!imagepath.trim().isEmpty()) {

			if (imagepath.startsWith("/"))
				imagepath = "file://" + imagepath;
			else if (!imagepath.startsWith("file:"))
				imagepath = "file:///" + imagepath;



            ApplicationClass.getApplicationClass().mImageLoader.displayImage(imagepath, imageView_milestone_pic, options, null);

		}
	}



	/**
	 * Returns {months, weeks, days} from cal1 to cal2 using a standard Joda Period, with whole
	 * years folded into months and hours and smaller fields dropped; one year, two months, three
	 * weeks and four days apart gives {14, 3, 4}.
	 */
	int[] calculateMonths(Calendar cal1,Calendar cal2)
	{




		DateTime dob_date=new DateTime(cal1.getTime());
		DateTime milestone_date=new DateTime(cal2.getTime());



		int monthsarray[]=new int[3];

		int months,weeks;

		Period period=new Period(dob_date,milestone_date);

		months=period.getMonths();
		int days=period.getDays();
		int years=period.getYears();
		weeks=period.getWeeks();

		int addingyearstomonths=0;

		// Negative years, from a cal2 earlier than cal1, are not folded in.
		if(years>0){
			addingyearstomonths = years * 12;
		}
		months=months+ addingyearstomonths;

		monthsarray[0]=months;
		monthsarray[1]=weeks;
		monthsarray[2]=days;

		return monthsarray;
	}




	/**
	 * Message dialog that cannot be cancelled; its single OK button runs milestoneSaved and then
	 * dismisses, so the screen moves on only after the user confirms.
	 */
	void showMsgDialog(int stringId,final int state) {
		dialogServerMsg = new MediclinicCustomDialog(this);
		String msg = getResources().getString(stringId);
		dialogServerMsg.setMessage(msg);
		dialogServerMsg.setCancelable(false);
		dialogServerMsg.setMiddleButton("OK", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				milestoneSaved();
				dialogServerMsg.dismiss();
			}
		});

		dialogServerMsg.show();
	}



	/**
	 * Opens the milestone list when the caller key is 353 and WeekDetailsActivity otherwise, then
	 * finishes this screen.
	 */
	public void milestoneSaved()
	{
        Intent intent = null;
        if (ApplicationClass.getApplicationClass().getFROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE() == 353)
            intent = new Intent(AddMilestoneActivity.this, AllMilestonesActivity.class);
        else
            intent = new Intent(AddMilestoneActivity.this, WeekDetailsActivity.class);

        startActivity(intent);
        finish();

	}




}
