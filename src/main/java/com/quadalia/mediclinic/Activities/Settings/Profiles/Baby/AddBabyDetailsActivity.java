/*
 * Shows and saves the birth details of one baby (name, gender, date and time of birth, weight,
 * length, hair and eye colour, and profile photo), either while adding a baby or while editing one
 * (entry code 168). onCreate takes the record from a preference stash, from the local database, or
 * both, fills the form, and when a photo path arrives in the intent it writes the photo row and
 * queues it for sync. A save runs validateDetails, which writes the record through saveDetails
 * directly, or, when the baby is not yet born or the birth date changed, through a background task
 * that also rebuilds the vaccination schedule; saveAndExit then queues the record for sync and
 * nextScreenPush picks the next screen. The edited BabyDetail survives leaving for the image
 * picker or a recreation because it is saved under one preference key and read back in the next
 * onCreate.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quadalia.mediclinic.Activities.CongratsActivity;
import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.TimeAlarm;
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
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.Utils.Models.Vaccination;
import com.quadalia.mediclinic.Utils.VaccineDateCalculation;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;
import com.quadalia.mediclinic.WebService.DeviceConnectivityHelper;
import com.quadalia.mediclinic.adapters.MySpinnerAdapter;
import com.quadalia.mediclinic.beans.ParentDetails;
import com.quadalia.mediclinic.beans.VaccinationBeanForFutureAlarms;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Registered as the click listener of the gender buttons, the birth date button, the form rows and
 * the save buttons; onClick dispatches on the view id.
 */
public class AddBabyDetailsActivity extends MediclinicBaseActivity implements
                                                                   OnClickListener {

    private Button btnMale, btnFemale;
    private Spinner spinnerHairColorDisp, spinnerEyeColorDisp;
    private EditText etvName, etvWeight, etvLength;
    private Button btnBirthdate;
    private Context context;
    private AppDBManager mDbManager;
    /**
     * Display settings shared by both photo loads in this class: no placeholder images, memory and
     * disk caching, and RGB_565 bitmaps.
     */
    DisplayImageOptions options;
    private ImageView ivBabyPhoto;
    private ProgressDialog progressDialog;
    private SaveVactnationAcyncTask saveVactnationAcyncTask;

    /**
     * Date read from calendarInstance in onCreateDialog or set by the date listener; the time
     * listener's future check uses them together with the picked hour and minute.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Last confirmed birth hour and minute, used to preset the time picker; both start at 0.
     */
    private int sHour,sMin;

    /**
     * Dialog ids passed to showDialog and resolved in onCreateDialog.
     */
    private final int DATE_DIALOG_ID = 999;
    private final int TIME_DIALOG_ID = 996;
    /**
     * Preference key of the stashed, partly edited BabyDetail; written in onSaveInstanceState and
     * before the image picker opens, then read and cleared in onCreate.
     */
    private final String babyBeenData_KEY = "TEMP_BABY_DATA";
    /**
     * Dialog state that makes the OK or Yes button start SaveVactnationAcyncTask; because it is a
     * constant it can also serve as a case label in those switches.
     */
    private final int vaccinationChange = 1000;
    /**
     * The record being edited: the form is read into it and validateDetails writes the checked
     * values back into it. It is set to null when the screen is left.
     */
    private BabyDetail babyDetail = null;
    /**
     * Holds the birth date and time picked so far; the date and time listeners change it field by
     * field.
     */
    private Calendar calendarInstance = null;
    /**
     * True when one of the plain save buttons started the save; nextScreenPush then goes to the
     * congratulations screen instead of the birth announcement.
     */
    private boolean booleanExitBackFlag = false;
    /**
     * Local database id of the baby; vaccinations are read, deleted and rebuilt under this id.
     */
    private long localBabyID = -1;
    /**
     * Entry code read from ApplicationClass: 168 selects editing with a single Save button and a
     * return to YourBabyActivity; 164, 165 and 169 return to CongratsActivity on back, and 169
     * also hides the back button.
     */
    private int From_Which_Actvity = -1;
    /**
     * Database copy of the record, taken on a fresh start only; saveDetails and saveAndExit
     * compare against it to skip the write and the sync when nothing changed. It stays null after
     * a recreation, so every save then counts as a change.
     */
    private BabyDetail initialBaby = null;
    /**
     * Birth date and time, in milliseconds, that the form currently shows and that validation
     * stores into the record.
     */
    private long displayedDateLong;
    /**
     * Birth date that validateDetails treats as the stored one: when displayedDateLong differs
     * from it for a born baby, the user is asked whether vaccinations should be recalculated.
     */
    private long previousDobLong;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDbManager = AppDBManager.getApplicationDBManager(this);
        context = this;
        // Clears the photo-flow code that onClick sets to 167 before opening the image picker.
        ApplicationClass.getApplicationClass().setFromBabyPhotoToKey(0);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null) // resource or drawable
                .showImageForEmptyUri(null) // resource or drawable
                .showImageOnFail(null) // resource or drawable
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // A stash exists only if this activity saved one before leaving; the cast guards against
        // an object of another type stored under the same key.
        final Object babyBeenData = PreferenceManager.getObject(babyBeenData_KEY, this);
        if (babyBeenData != null) {
            try {
                babyDetail = (BabyDetail) babyBeenData;
            } catch (ClassCastException e) {
                babyDetail = null;
            }
        }

        // Code 168 takes the baby id from the app-wide current baby; every other code takes the id
        // stored under BABY_LOCAL_ID_KEY.
        From_Which_Actvity = ApplicationClass.getApplicationClass().getFromBabyEditToKey();
        if (From_Which_Actvity == 168) {
            localBabyID = ApplicationClass.getApplicationClass().getCurrentBabyIdForMilestone();
        } else {
            localBabyID = PreferenceManager.LoadLongPreferences(this, "BABY_LOCAL_ID_KEY");
        }

        // On a fresh start, a stash left behind for another baby is not this form's.
        if (savedInstanceState == null && babyDetail != null && babyDetail.Id != localBabyID) {
            babyDetail = null;
        }
        if (babyDetail == null) {
            Log.d("BabyDetailsBean", " sher pref BABY_LOCAL_ID  = " + localBabyID);

            /* fetch details from local database */
            babyDetail = mDbManager.getBabyDetailByLocalId(localBabyID);
        }
        // Only on a fresh start, and from the database, so neither a recreated activity nor the
        // stash from the photo picker compares against its own restored edits.
        if (savedInstanceState == null) {
            // A second database read gives initialBaby an object separate from babyDetail, so
            // edits in the form never move the baseline.
            initialBaby = new BabyDetail(mDbManager.getBabyDetailByLocalId(localBabyID));
        }

        ApplicationClass.getApplicationClass().setBabyDetail(babyDetail);
        resources = getResources();

        setContentView(R.layout.activity_add_baby_details);
        mActivityId = Constants.ACTIVITY_ID.ADDBABYDETAILS_ACTIVITY;

        RelativeLayout relativeLayoutGender = (RelativeLayout) findViewById(R.id.gender_relativelayout);
        RelativeLayout relativeLayout_Add_buttons = (RelativeLayout) findViewById(R.id.RelativeLayout_Add_buttons);
        TextView tvEditBabyDetails = (TextView) findViewById(R.id.step1_baby_details);
        TextView tvAnnouncementDetails = (TextView) findViewById(R.id.tv_announcement_details);

        Button btnSave = (Button) findViewById(R.id.btn_save);
        TextView tv_kg_text = (TextView) findViewById(R.id.tv_kg_text);
        TextView tv_Cm_text = (TextView) findViewById(R.id.tv_Cm_text);

        btnFemale = (Button) findViewById(R.id.button_female);
        btnFemale.setOnClickListener(this);
        btnMale = (Button) findViewById(R.id.button_male);
        btnMale.setOnClickListener(this);

        // Paints the gender buttons with the theme code used as the gender; setGenderButton reacts
        // only to 101 and 102, so under a third theme both buttons stay as laid out until the
        // record's gender is applied below.
        setGenderButton(mCurrentTheme);
// Baby Photo Dipslay
        RelativeLayout rlBabyPhoto = (RelativeLayout) findViewById(R.id.babyphoto_relativelayout);
        TextView tvAddphoto = (TextView) findViewById(R.id.tv_baby_photo_disp);

        // Baby Name Dipslay
        etvName = (EditText) findViewById(R.id.tv_baby_name_disp);
        // Keyboard focus order: name, female, male, birth date.
        etvName.setNextFocusDownId(R.id.button_female);
        btnFemale.setNextFocusDownId(R.id.button_male);
        btnBirthdate = (Button) findViewById(R.id.btn_birth_date_disp);
        btnBirthdate.setOnClickListener(this);
        btnMale.setNextFocusDownId(R.id.btn_birth_date_disp);
// Baby Born Weight Display
        etvWeight = (EditText) findViewById(R.id.tv_born_weight_disp);
        // Keeps the weight to at most two whole digits and two decimals by rewriting the text.
        // Each setText call re-enters this method, which trims again if needed. For example, "123"
        // becomes "12", "1.234" becomes "1.23", and "123.456" becomes "123.45" and then "12.45".
        etvWeight.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String weight = s.toString();
                    String array[] = weight.split("\\.");
                    if ((weight.length() > 2) && !weight.contains(".") && array.length == 1) {
                        etvWeight.setText(weight.substring(0, 2));
                        // The cursor is asked for the untrimmed length, 3 for "123"; setCursor
                        // falls back to 2 when 3 is past the end of "12".
                        setCursor(etvWeight, weight);
                    }else if(weight.contains(".")){

                        // Decimals are trimmed first. Whole digits are trimmed only when the
                        // decimals already fit, or on the re-entry that follows.
                        if (array.length>1 && array[1].length() > 2) {

                            weight = array[0]+'.'+array[1].substring(0, 2);
                            etvWeight.setText(weight);
                        }else if(array.length>0 && array[0].length() > 2){
                            // The dot is added back, so "123." (which split turns into the single
                            // element "123") becomes "12.".
                            weight = array[0].substring(0, 2)+'.';
                           if (array.length>1)  weight += array[1];
                            etvWeight.setText(weight);
                        }
                        setCursor(etvWeight, weight);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
// Baby Birth length
        etvLength = (EditText) findViewById(R.id.tv_born_length_disp);
        spinnerHairColorDisp = (Spinner) findViewById(R.id.spinner_hair_color_disp);
        // Same trimming as for weight but with three whole digits: "1234" becomes "123", "12.345"
        // becomes "12.34", and "1234.5" becomes "123.5".
        etvLength.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String length = s.toString();

                    String array[] = length.split("\\.");
                    if ((length.length() > 3) && !length.contains(".")) {
                        etvLength.setText(length.substring(0, 3));
                        setCursor(etvLength, length);
                    }else if(array != null && length.contains(".")){
                        if (array.length>1 && array[1].length() > 2) {

                            length = array[0]+'.'+array[1].substring(0, 2);
                            etvLength.setText(length);
                        }else if(array.length>0 && array[0].length() > 3){
                            length = array[0].substring(0, 3)+'.';
                            if (array.length>1)  length += array[1];
                            etvLength.setText(length);
                        }
                        setCursor(etvLength, length);
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

// SpinnerHair
        final String hairColorResArray[] = getResources()
                .getStringArray(R.array.hair_colour);
        // Hair colours come from a string array whose position 0 is treated as the unselected
        // prompt, here and in validateDetails.
        final List<String> hairColorResArrayList = Arrays.asList(hairColorResArray);
        spinnerHairColorDisp.setAdapter(new MySpinnerAdapter(this,
                                                             R.layout.spinner_item_text_themebased,
                                                             hairColorResArrayList));
        final String eyeColorResArray[] = getResources()
                .getStringArray(R.array.eye_colour);
        spinnerHairColorDisp
                .setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        // Position 0 is the prompt entry and is shown in grey; other positions
                        // keep the adapter's colouring.
                        if (arg2 == 0)
                        {
                            // The spinner's first child is the view that shows the current
                            // selection; the null check skips recolouring when no child is laid
                            // out.
                            TextView tv = (TextView) arg0.getChildAt(0);
                            if (tv != null)
                                tv.setTextColor(AddBabyDetailsActivity.this.resources.getColor(R.color.gray));

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

// SpinnerEye
 final List<String> eyeColorResArrayList = Arrays.asList(eyeColorResArray);

        spinnerEyeColorDisp = (Spinner) findViewById(R.id.spinner_eye_color_disp);
        spinnerEyeColorDisp.setAdapter(new MySpinnerAdapter(this,
                                                            R.layout.spinner_item_text_themebased,
                                                            eyeColorResArrayList));
        spinnerEyeColorDisp.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Same grey prompt handling as in the hair colour spinner.
                if (arg2 == 0) {
                    TextView tv = (TextView) arg0.getChildAt(0);
                    if(tv != null)
                    tv.setTextColor(AddBabyDetailsActivity.this.resources.getColor(R.color.gray));

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ivBabyPhoto = (ImageView) findViewById(R.id.iv_baby_photo);

        // The photo and the text colours depend on mCurrentTheme and on the baby's photo rows, so
        // these calls need babyDetail and the views found above.
        themeBabyImage();
        themeText(tvAddphoto, tv_Cm_text, tv_kg_text);

        setBackButtonInTwoButtonTitleBar(112);
        ImageView titlebarImg=(ImageView)findViewById(R.id.twobnt_titlebar_image);
        titlebarImg.setVisibility(View.INVISIBLE);
        ImageButton btnBack=(ImageButton)findViewById(R.id.twobnt_titlebar_button1);
        // Entry code 169 shows no back button in the title bar; the hardware back key still goes
        // through onBackPressed.
        if (From_Which_Actvity == 169) {
            btnBack.setVisibility(View.GONE);
        }

        // Starts at now and is replaced with the record's birth date further down when there is a
        // record.
        calendarInstance = Calendar.getInstance();

        rlBabyPhoto.setOnClickListener(this);

        RelativeLayout rl_baby_name = (RelativeLayout) findViewById(R.id.babyname_relativelayout);
        rl_baby_name.setOnClickListener(this);

        RelativeLayout rl_baby_date_time = (RelativeLayout) findViewById(R.id.birthdate_relativelayout);
        rl_baby_date_time.setOnClickListener(this);

        RelativeLayout rl_baby_weight = (RelativeLayout) findViewById(R.id.bornweight_relativelayout);
        rl_baby_weight.setOnClickListener(this);

        RelativeLayout rl_baby_length = (RelativeLayout) findViewById(R.id.bornlength_relativelayout);
        rl_baby_length.setOnClickListener(this);

        // Editing: the stored birth date is both the shown date and the reference date, so only a
        // change made in the pickers prompts the vaccination question.
        if (From_Which_Actvity == 168) {
            previousDobLong = displayedDateLong =  Commons.getDateInMilli(babyDetail.birthDate, true);
            tvEditBabyDetails.setText(R.string.edit_baby_title);
            tvAnnouncementDetails.setText(R.string.edit_baby_title_Personal_details);

            btnSave.setVisibility(View.VISIBLE);
            btnSave.setOnClickListener(this);
        } else {

            // Adding: the gender row and the two-button save row appear, and the single Save
            // button is hidden.
            relativeLayoutGender.setVisibility(View.VISIBLE);
            relativeLayout_Add_buttons.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);

            Button btnSaveAndExit = (Button) findViewById(R.id.btn_saveexit);
            btnSaveAndExit.setOnClickListener(this);


            // previousDobLong takes the parsed birth date only when birthDate is null and that
            // parse is not in the future. In every other case it takes the time at which this
            // screen was created.
            long birthDateLong = Commons.getDateInMilli(babyDetail.birthDate, true);
            long currentTimeMillis = System.currentTimeMillis();
            if (babyDetail.birthDate == null && birthDateLong <= currentTimeMillis) {
                previousDobLong = birthDateLong;
            }else{
                previousDobLong = currentTimeMillis;
            }

            Button btnSaveAnnounce = (Button) findViewById(R.id.btn_saveannounce);
            btnSaveAnnounce.setOnClickListener(this);
        }

        // Fills the form from the record; a weight or length of 0 or less leaves the field empty
        // with its hint showing.
        if (babyDetail != null) {

            etvName.setText(babyDetail.babyName);
            if (babyDetail.weight > 0) {
                etvWeight.setText(String.valueOf(babyDetail.weight));
            }
            if (babyDetail.length > 0) {
                etvLength.setText(String.valueOf(babyDetail.length));
            }

            // Commons maps the stored colour names back to spinner positions.
            spinnerHairColorDisp.setSelection(Commons.hairColourInt(context, babyDetail.hairColor));
            spinnerEyeColorDisp.setSelection(Commons.eyeColorInt(context, babyDetail.eyeColor));

            // An empty birth date is replaced by now, in both the record and the calendar. A null
            // birthDate is not handled here.
            if (babyDetail.birthDate.length() > 0) {
                long value = Commons.getDateInMilli(babyDetail.birthDate, true);
                calendarInstance.setTimeInMillis(value);
            } else {
                Calendar calendar = Calendar.getInstance();
                babyDetail.birthDate =  Commons.formattedStringFromLocalLong(calendar.getTimeInMillis());
                calendarInstance.setTimeInMillis(calendar.getTimeInMillis());
            }

            // displayedDateLong starts equal to the record's birth date, or to now when the record
            // had none.
            btnBirthdate.setText(MediclinicUtils.getDateTimeInString(calendarInstance.getTimeInMillis(), "@"));
            displayedDateLong = calendarInstance.getTimeInMillis();
            // The gender name is turned into the 101/102 code that setGenderButton uses.
            int genderThemeCode = MediclinicUtils.ConvertGenderToInt(babyDetail.gender);
           setGenderButton(genderThemeCode);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // A path in the profile_image extra is a photo just chosen for this baby; values of 12
            // characters or fewer are ignored.
            String profileImagePath = intent.getStringExtra("profile_image");
            if (profileImagePath != null && !profileImagePath.trim().equalsIgnoreCase("") && profileImagePath.length() > 12) {
                String formattedDate =  Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                List<Photo> photoList = mDbManager.getPhotosByLocalBabyId(babyDetail.Id, Constants.PhotoType.BabyProfile.toString());

                // The baby already has a profile photo, so its newest row is replaced instead of
                // adding another one.
                if (photoList.size() > 0) {
                    Photo photo = photoList.get(photoList.size() - 1);
                    // The previous image file is removed from the hidden folder used for baby
                    // profile images.
                    String oldImageFilePath = Environment.getExternalStorageDirectory() + "/.MCAddBabyImages/" + photo.fileName;
                    File oldImage = new File(oldImageFilePath);

                    if (oldImage.exists()) {
                        oldImage.delete();
                    }

                    photo.photoType = Constants.PhotoType.BabyProfile.toString();
                    photo.modifiedAt = formattedDate;
                    photo.blobLocation = profileImagePath;

                    int index = profileImagePath.lastIndexOf("/");
                    photo.fileName = profileImagePath.substring(index + 1);
                    // The old row is queued for deletion on the server and removed locally, then
                    // inserted again. Setting Id to 0 and objectId to -1 makes the insert create a
                    // new local row with no server id, and that row is queued as new.
                    AppDBManager.getInstance().insertOrUpdateSyncQueue(photo.Id, photo.objectId, "DELETE", SyncRecordType.Photo);
                    AppDBManager.getInstance().deletePhotoByLocalId(photo.Id);

                    photo.Id = 0;
                    photo.objectId = -1;
                    photo.Id = AppDBManager.getInstance().insertOrUpdatePhoto(photo);
                    AppDBManager.getInstance().insertOrUpdateSyncQueue(photo.Id, photo.objectId, "NEW", SyncRecordType.Photo);
                } else {
                    // First profile photo: a new row is tied to the baby and to the parent by both
                    // local and server ids, and is queued as new.
                    ParentDetails parent = mDbManager.getParentDetails();
                    Photo photo = new Photo();
                    photo.babyId = babyDetail.objectId;
                    photo.localBabyId = babyDetail.Id;
                    photo.localParentId = parent.PARENT_LOCAL_ID;
                    photo.blobLocation = profileImagePath;
                    photo.createdAt = formattedDate;
                    photo.modifiedAt = formattedDate;
                    photo.parentId = parent.PARENT_SERVER_ID;

                    photo.photoType = Constants.PhotoType.BabyProfile.toString();
                    int index = profileImagePath.lastIndexOf("/");
                    photo.fileName = profileImagePath.substring(index + 1);
                    photo.Id = mDbManager.insertOrUpdatePhoto(photo);
                    AppDBManager.getInstance().insertOrUpdateSyncQueue(photo.Id, photo.objectId, "NEW",  SyncRecordType.Photo);
                }

                // Only the in-memory record gets a new modified time here; it reaches the database
                // when the form is saved.
                babyDetail.modifiedAt = formattedDate;
                // Sync starts at once. When syncEnabled is false the image_upload_on_wifi message
                // is shown; state 9 matches no case in showMsgDialog, so its OK button only closes
                // the message.
                ConnectivityChangeReceiver.getInstance().doSynchronize();
                if (false == DeviceConnectivityHelper.getInstance().syncEnabled(context)){
                    showMsgDialog(R.string.image_upload_on_wifi, 9);
                }


                if (profileImagePath.startsWith("/")) {
                    profileImagePath = "file://" + profileImagePath;
                } else if (!profileImagePath.startsWith("file:")) {
                    profileImagePath = "file:///" + profileImagePath;
                }

                ApplicationClass.mImageLoader.displayImage(profileImagePath, ivBabyPhoto, options,  null);
            }
        }
        // The stash is cleared once it has been read; any later stash of the form writes it again.
        PreferenceManager.saveObject(babyBeenData_KEY, null, this);
        PreferenceManager.removeObject(babyBeenData_KEY, this);
    }

    /**
     * Moves the cursor to the end of the given text and retries one character earlier if that
     * position is past the end of the field. Example: after "123" is cut to "12", setSelection(3)
     * fails and setSelection(2) succeeds. If the cut is longer than one character, the retry
     * throws too; that exception leaves this method and is caught by the calling watcher.
     */
    private void setCursor(EditText etv, String text) {
        try {
            etv.setSelection(text.length());
        }
        catch(IndexOutOfBoundsException exception) {
            etv.setSelection(text.length()-1);
            exception.printStackTrace();
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Copies the current field values into babyDetail and stashes it under the preference key,
        // so onCreate of a recreated activity restores the edits even though nothing is put into
        // the Bundle.
        babyDetail = saveTemprary(babyDetail);
        if (babyDetail != null) {
            PreferenceManager.saveObject(babyBeenData_KEY, babyDetail, this);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.babyphoto_relativelayout:
                // Opening the picker needs read access to external storage. Without it, the
                // permission is requested with request code 5 and the click ends there, so the
                // user taps again after granting it.
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},5);
                    break;
                }

                // The camera path preference is cleared and the photo-flow code is set to 167
                // before the picker opens.
                PreferenceManager.SaveStringPreferences(this, "CameraPicturePath", "");
                ((ApplicationClass) getApplicationContext()).setFromBabyPhotoToKey(167);
                Intent next_intent = new Intent(this, ChooseImageActivity.class);

                // The form is stashed and this activity finishes instead of waiting for a result;
                // the next onCreate of this activity reads the stash back.
                babyDetail = saveTemprary(babyDetail);
                if (babyDetail != null) {
                    PreferenceManager.saveObject(babyBeenData_KEY, babyDetail, this);
                }
                startActivity(next_intent);
                finish();
                break;

            case R.id.babyname_relativelayout:
                MediclinicUtils.onRowClickOpenKeyboard(etvName, this);
                break;
            case R.id.button_female:
                // Tapping the gender that is already selected does nothing. The gender must not be
                // null at this point.
                if (!babyDetail.gender.equalsIgnoreCase("Female")) {
                    setGenderButton(102);
                    babyDetail.gender = "Female";
                }
                break;

            case R.id.button_male:
                if (!babyDetail.gender.equalsIgnoreCase("Male")) {
                    setGenderButton(101);
                    babyDetail.gender = "Male";
                }
                break;

            case R.id.birthdate_relativelayout:
            case R.id.btn_birth_date_disp:
                // The row and the button both open the date picker; the time picker is opened by
                // the date listener.
                showDialog(DATE_DIALOG_ID);
                break;

            case R.id.bornweight_relativelayout:
                MediclinicUtils.onRowClickOpenKeyboard(etvWeight, this);
                break;
            case R.id.bornlength_relativelayout:
                MediclinicUtils.onRowClickOpenKeyboard(etvLength, this);
                break;
            case R.id.btn_saveexit:
            case R.id.btn_save:
                // Both plain save buttons mark the save as an exit save; the announce button
                // leaves the flag false.
                booleanExitBackFlag = true;
                validateAndSave();
                break;
            case R.id.btn_saveannounce:
                validateAndSave();
                break;
            case R.id.twobnt_titlebar_button1:
                    onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * validateDetails returns 1 when saved or unchanged, 2 when a dialog has already taken over (a
     * validation message or the vaccination question), and 0 when the write failed.
     */
    private void validateAndSave() {
        int result = validateDetails();
        if (result == 1) {
           saveAndExit();
        } else if(result != 2){
            // Result 0 shows a failure message whose OK button, state -99, still moves on to the
            // next screen.
            showMsgDialog(R.string.data_update_failed, -99);
        }

    }
    /**
     * Finishes a save. When the record differs from initialBaby, or there is no baseline, it
     * stamps the modified time, queues the record for sync, starts the sync and shows the success
     * message, whose OK button calls nextScreenPush; an unchanged record goes straight to
     * nextScreenPush. It is called after a direct save and from the background task's
     * onPostExecute.
     */
    public void saveAndExit() {
        if (initialBaby == null || !babyDetail.equals(initialBaby)) {
            babyDetail.modifiedAt =  Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
            // An objectId of 0 or less means the server has not assigned an id yet, so the entry
            // is NEW rather than UPDATE.
            if (babyDetail.objectId <= 0) {
                AppDBManager.getInstance().insertOrUpdateSyncQueue(babyDetail.Id, babyDetail.objectId, "NEW", SyncRecordType.BabyDetail);
            } else {
                AppDBManager.getInstance().insertOrUpdateSyncQueue(babyDetail.Id, babyDetail.objectId, "UPDATE", SyncRecordType.BabyDetail);
            }
            ConnectivityChangeReceiver.getInstance().doSynchronize();
            showMsgDialog(R.string.sync_promotion_success, 1);
        } else {
            nextScreenPush();
        }
    }

    /**
     * Highlights the chosen gender button in the current theme: code 102 fills the female button
     * and greys the male one, and 101 does the reverse. Themes 101, 102 and 103 use the blue, pink
     * and yellow drawables; any other theme or gender code leaves both buttons unchanged.
     */
    private void setGenderButton(int genderCode)
    {
        switch(mCurrentTheme){
        case 101: {
            if (genderCode == 102) {
                btnFemale.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.girlgenderbuttontransparent_blue));
                btnMale.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                btnFemale.setTextColor(resources.getColor(R.color.white));
                btnMale.setTextColor(resources.getColor(R.color.gray));
            } else if (genderCode == 101) {
                btnFemale.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.girlgenderbuttonwithshadow));
                btnMale.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.surprisegendertransparent_blue));
                btnFemale.setTextColor(resources.getColor(R.color.gray));
                btnMale.setTextColor(resources.getColor(R.color.white));
            }
            }
            break;
        case 102:{
            if (genderCode == 102) {
                btnFemale.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.girlgenderbuttontransparent_pink));
                btnMale.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                btnFemale.setTextColor(resources.getColor(R.color.white));
                btnMale.setTextColor(resources.getColor(R.color.gray));
            } else if (genderCode == 101) {
                btnFemale.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.girlgenderbuttonwithshadow));
                btnMale.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.surprisegendertransparent_pink));
                btnFemale.setTextColor(resources.getColor(R.color.gray));
                btnMale.setTextColor(resources.getColor(R.color.white));
            }
        }
            break;
        case 103:{
            if (genderCode == 102) {
                btnFemale.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.girlgenderbuttontransparent_yellow));
                btnMale.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                btnFemale.setTextColor(resources.getColor(R.color.white));
                btnMale.setTextColor(resources.getColor(R.color.gray));
            } else if (genderCode == 101) {
                btnFemale.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.girlgenderbuttonwithshadow));
                btnMale.setBackgroundDrawable(resources
                        .getDrawable(R.drawable.surprisegendertransparent_yellow));

                btnFemale.setTextColor(resources.getColor(R.color.gray));
                btnMale.setTextColor(resources.getColor(R.color.white));
            }
        }
            break;
        default:
            break;
        }

    }

    /**
     * Copies the form into babyDetail in a fixed order (name, gender, birth date, weight, length,
     * hair, eye) and stops at the first missing or invalid value with a message and result 2.
     * Values already copied stay in babyDetail when a later check fails.
     */
    int validateDetails() {
        babyDetail.babyName = etvName.getText().toString();

        // Only an empty name is refused; a name made of spaces passes.
        if (babyDetail.babyName.equalsIgnoreCase("")) {
            MediclinicUtils.show_dialog(this, "","Please enter your baby's name");
            return 2;
        } else if ("Unknown".equals(babyDetail.gender)) {
            MediclinicUtils.show_dialog(this, "","Please select your baby's gender");
			return 2;
        } else if (calendarInstance == null || calendarInstance.getTimeInMillis() <= 0) {
            MediclinicUtils.show_dialog(this, "","Please enter your baby's date of birth");
			return 2;
		} else {
            // The record takes the displayed date, not calendarInstance. The two differ only when
            // a date was picked but its time was not confirmed.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(displayedDateLong);
            babyDetail.birthDate = Commons.formattedStringFromLocalLong(calendar.getTimeInMillis());
            // When editing, the new birth date is also published app-wide.
            if (From_Which_Actvity == 168) {
                ApplicationClass.getApplicationClass().setSelectedbaby_dob(displayedDateLong);
            }
        }
        {
            String weight = etvWeight.getText().toString();
            if (weight == null || weight.trim().equalsIgnoreCase("")) {
                MediclinicUtils.show_dialog(this, "","Please enter your baby's birth weight");
				return 2;
            }

            // isValidNumberString is given the field kind, and only text that passes it is parsed.
            if(!MediclinicUtils.isValidNumberString(weight, "weight")){
                MediclinicUtils.show_dialog(this, "","Please enter your baby's valid weight.");
                return 2;
            }
            babyDetail.weight = Float.parseFloat(weight);


            String hight = etvLength.getText().toString();
            if (hight == null || hight.trim().equalsIgnoreCase("")) {
                MediclinicUtils.show_dialog(this, "","Please enter your baby's birth length.");
				return 2;
            }

            if(!MediclinicUtils.isValidNumberString(hight, "length")){
                MediclinicUtils.show_dialog(this, "","Please enter your baby's valid birth length");
                return 2;
            }
            babyDetail.length = Float.parseFloat(hight);
        }
		{
            //Hair Color
            int position = spinnerHairColorDisp.getSelectedItemPosition();
            // Position 0 is the prompt, so it counts as no choice.
            if(position==0) {
                MediclinicUtils.show_dialog(AddBabyDetailsActivity.this,"","Please select your baby's hair-colour");
                return 2;
            }

            final String tempArray[] = getResources().getStringArray(R.array.hair_colour);
            List<String> hairColorResArrayList = Arrays.asList(tempArray);
            // The stored colour is the array entry at the selected position.
            babyDetail.hairColor = hairColorResArrayList.get(position);
		}

        {
            //Eye Colour
            int selectedItemPosition = spinnerEyeColorDisp.getSelectedItemPosition();
            if(selectedItemPosition == 0){
                MediclinicUtils.show_dialog(this, "", "Please select your baby's eye-colour");
                return 2;
            }
			final String tempArray[] = getResources().getStringArray(R.array.eye_colour);
            List<String> eyeColorResArrayList = Arrays.asList(tempArray);
            babyDetail.eyeColor = eyeColorResArrayList.get(selectedItemPosition);
        }

		{
            // initialBabyName is read before the branches, but the rename happens only on the
            // direct-save branch.
            String initialBabyName = initialBaby != null ? initialBaby.babyName : null;
            String babyName = babyDetail.babyName;

            // A baby not yet marked born is saved in the background, with vaccination dates built
            // from scratch, after a message that has only an OK button. saveDetails marks the baby
            // born in that pass when it is the baby stored as current.
            if (!babyDetail.isBabyBorn) {
                showMsgDialog(R.string.msg_Vacnation_add_alert, vaccinationChange);
                return 2;

            } else if (previousDobLong != displayedDateLong &&
                       babyDetail.isBabyBorn) {
                showVaccinationMsgDialog(vaccinationChange);
                return 2;

            } else {
                // A renamed baby keeps its vaccination schedule; only note texts and upcoming
                // alarms are updated, and this happens before the record is written.
                if (initialBaby != null && !initialBabyName.equals(babyName))
                    updatingVaccinationswithNewBabyName(initialBaby.babyName,
                                                        babyDetail.babyName);
            }
            // An unchanged record (2) goes on as a saved one: saveAndExit then moves to the next screen.
            return saveDetails() == 0 ? 0 : 1;
        }
	}

    /**
     * Writes babyDetail to the local database. It returns 1 when the record was written, 2 when it
     * equals initialBaby, and 0 when the insert or update returned a negative id or threw. It
     * reads no views, so the background task can call it once validateDetails has filled
     * babyDetail.
     */
    int saveDetails(){

        int result = 1;

        // When this baby is the one stored as current, its name, displayed birth date, born flag
        // and gender theme also go to preferences, and the record is marked born before the change
        // check below.
        long babyLocalId = PreferenceManager.LoadLongPreferences(this, "BABY_LOCAL_ID_KEY");
        if (babyLocalId == babyDetail.Id) {
            PreferenceManager.SaveStringPreferences(this, "BABY_NAME_KEY", babyDetail.babyName);
            PreferenceManager.SaveLongPreferences(this, "BABY_DOB_LONG", displayedDateLong);
            PreferenceManager.SaveBooleanPreferences(this, "GIVEN_BIRTH_KEY", true);
            babyDetail.isBabyBorn = true;

            int themeValue = MediclinicUtils.ConvertGenderToInt(babyDetail.gender);
            PreferenceManager.SaveIntPreferences(this, "THEME", themeValue);
        }

        try {
            String formattedNow = Commons.formattedStringFromLocalLong( Calendar.getInstance().getTimeInMillis());

			/* check for changed before updating */
            if(initialBaby != null && babyDetail.equals(initialBaby)){
                result = 2;
            }else {
                long ID = 0;
                // A record without a local id is inserted with a creation time and the session's
                // parent ids, and takes the new id; otherwise it is updated in place.
                if (babyDetail.Id <= 0) {

                    babyDetail.modifiedAt = formattedNow;
                    babyDetail.parentId = AppSession.getInstance().parentId;
                    babyDetail.localParentId = AppSession.getInstance().localParentId;
                    babyDetail.createdAt = formattedNow;
                    ID = mDbManager.insertBabyDetail(babyDetail);
                    babyDetail.Id = ID;
                } else {
                    babyDetail.modifiedAt = formattedNow;
                    ID = mDbManager.insertOrUpdateBabyDetail(babyDetail);
                }
                // A negative id from either call is the failure signal.
                if (ID < 0) {
                    result = 0;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Copies the current field values into the given record without validating them and returns
     * it; null is returned unchanged. Weight or length text that is empty or does not parse leaves
     * the old value, and spinner position 0 stores the prompt string itself as the colour. The
     * name is also saved to preferences.
     */
    BabyDetail saveTemprary(BabyDetail tempBabyDetail){
        if(tempBabyDetail != null){
            tempBabyDetail.babyName = etvName.getText().toString();
            PreferenceManager.SaveStringPreferences(this, "BABY_NAME_KEY", tempBabyDetail.babyName);

            String strHeight = etvLength.getText().toString();
            try {
                if (!TextUtils.isEmpty(strHeight)) tempBabyDetail.length = Float.parseFloat(strHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String strWeight = etvWeight.getText().toString();
            try {
                if (!TextUtils.isEmpty(strWeight)) tempBabyDetail.weight = Float.parseFloat(strWeight);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final String tempArray[] = getResources().getStringArray(R.array.hair_colour);
            List<String> hairColorResArrayList = Arrays.asList(tempArray);

            int position = spinnerHairColorDisp.getSelectedItemPosition();
            tempBabyDetail.hairColor = hairColorResArrayList.get(position);

            final String tempArray1[] = getResources().getStringArray(R.array.eye_colour);
            List<String> eyeColorArraysList = Arrays.asList(tempArray1);
            position = spinnerEyeColorDisp.getSelectedItemPosition();
            tempBabyDetail.eyeColor = eyeColorArraysList.get(position);
            {
                // The birth date comes from displayedDateLong, so a picked date whose time was
                // never confirmed is not stashed.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(displayedDateLong);
                tempBabyDetail.birthDate =  Commons.formattedStringFromLocalLong(calendar.getTimeInMillis());
            }
        }
        return tempBabyDetail;
    }

    /**
     * Deletes the baby's existing vaccination entries and recalculates them from the birth date.
     */

    void addOrEditVactnationDates(){
        // Each existing vaccination is queued for deletion on the server using its ids before the
        // local rows are removed, and sync is started only when there was something to delete.
        ArrayList<Vaccination> vaccinations = mDbManager.getVaccinationByBabyId(localBabyID);
        if (!vaccinations.isEmpty())   {
            for (Vaccination vaccination : vaccinations) {
                mDbManager.insertOrUpdateSyncQueue(vaccination.Id, vaccination.objectId, "DELETE", SyncRecordType.Vaccination);
            }
            mDbManager.deleteVaccinationsByLocalBabyId(localBabyID);
            ConnectivityChangeReceiver.getInstance().doSynchronize();
        }

        // The schedule is rebuilt from the birth date that validateDetails stored in the record,
        // under localBabyID.
        long birthDateLong = Commons.getDateInMilli(babyDetail.birthDate, true);

        VaccineDateCalculation mVaccine = new VaccineDateCalculation(this, localBabyID, birthDateLong);
        mVaccine.calculatingVaccinationDates();
    }

    /**
     * Replaces the old baby name in the vaccination notes and re-registers
     * the upcoming reminder alarms with the updated notes.
     */
    void updatingVaccinationswithNewBabyName(String baby_oldname, String baby_newname) {
        // Repleacing Notes
        ArrayList<Vaccination> vaccDetails = mDbManager.getVaccinationByBabyId(localBabyID);
        /** Repleacing old babyname with new babyname */
        for (int i = 0; i < vaccDetails.size(); i++) {
            // String.replace swaps every case-sensitive occurrence of the old name; for example,
            // with old "Ann" and new "Eva", "Ann's BCG" becomes "Eva's BCG".
            String notes = vaccDetails.get(i).note;
            if (notes.contains(baby_oldname)) {
                vaccDetails.get(i).note = notes.replace(baby_oldname, baby_newname);
            }

        }
        // All notes are written back in one call for this baby id.
        mDbManager.replaceNamesinVaccNotesAndCalendarNotesNew(vaccDetails, localBabyID);

        Calendar cal = Calendar.getInstance();
        String dateUTC = Commons.formattedStringFromLocalLong(cal.getTimeInMillis());

        // re-register the alarms of upcoming vaccinations
        ArrayList<VaccinationBeanForFutureAlarms> vaccForFuture = mDbManager.getEventIDsforVaccAlarmInFutureNew(localBabyID, dateUTC);
        for (int i = 0; i < vaccForFuture.size(); i++) {
            VaccinationBeanForFutureAlarms vaccinationDetail = vaccForFuture.get(i);

            MediclinicUtils.unregisterAlarm(AddBabyDetailsActivity.this, vaccinationDetail.calendar_event_id);
            long dateLongLocalTime = Commons.getDateInMilli(vaccinationDetail.reminder_date, true);
            setOneTimeReminderAlarm(dateLongLocalTime, vaccinationDetail.calendar_event_id,vaccinationDetail.notes);
        }
    }
    /**
     * Schedules a one-shot reminder alarm.
     *
     * @param start
     *            alarm time in milliseconds.
     * @param eventId
     *            event id, also used as the request code.
     * @param message
     *            reminder message.
     */
    public void setOneTimeReminderAlarm(long start , int eventId , String message){
        Intent intent = new Intent(this, TimeAlarm.class);
        // The time shown by the alarm is built from hour 10 and minute 0, whatever start is.
        intent.putExtra("EVENT_TIME_KEY", MediclinicUtils.getTimeString(10, 0));
        intent.putExtra("EVENT_NAME_KEY","Notes");
        intent.putExtra("EVENT_EVENTID_KEY",eventId);
        intent.putExtra("EVENT_PLAYAGAIN_KEY",false);
        intent.putExtra("EVENT_MESSAGE_KEY",message);
        // One PendingIntent per event id, used as the request code; FLAG_ONE_SHOT lets it be sent
        // only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, eventId, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time given by start.
        am.set(AlarmManager.RTC_WAKEUP, start, pendingIntent);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The pickers open on calendarInstance's date; reading it here also refreshes day, month
        // and year, which the time listener checks.
        day = calendarInstance.get(Calendar.DAY_OF_MONTH);
        month = calendarInstance.get(Calendar.MONTH);
        year = calendarInstance.get(Calendar.YEAR);

        AlertDialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                // Kept in datePickerDig so that the default case can return it; closeDialog clears
                // it.
                datePickerDig = new DatePickerDialog(this, datePickerListener, year, month, day);
                datePickerDig.setCancelable(false);
                datePickerDig.setCanceledOnTouchOutside(false);

                dialog = datePickerDig;
                break;

            case TIME_DIALOG_ID:
                // The back key and touches outside do not close either picker.
                dialog = new TimePickerDialog(this, timePickerListener, sHour, sMin,false);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                break;

            default:
                dialog = datePickerDig;
                break;
        }
        return dialog;
    }

    /**
     * Time of the last accepted picker callback, or -1. A second callback less than one second
     * after the first is dropped and the marker reset.
     */
    private long mLastListnerTime = -1;

    private final TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
            // Example: a call at t records t; another call at t + 300 ms is ignored and clears the
            // marker; a call at t + 1500 ms instead goes through and keeps t.
            if (mLastListnerTime == -1) {
                mLastListnerTime = System.currentTimeMillis();
            } else {
                long timeGap = System.currentTimeMillis() - mLastListnerTime;
                if (timeGap < 1000) {
                    mLastListnerTime = -1;
                    return;
                }
            }


            // A true result from validDate is handled as a birth time later than now: the message
            // is shown and the picker is closed without changing the date.
            if(MediclinicUtils.validDate(day,month,year,selectedHour,selectedMinute)){
                MediclinicUtils.show_dialog(AddBabyDetailsActivity.this, "",
                        "Time of birth cannot exceed current time");
                closeDialog(TIME_DIALOG_ID);
            }else {
                // set selected time into the birth date button
                calendarInstance.set(Calendar.HOUR_OF_DAY, selectedHour);
                calendarInstance.set(Calendar.MINUTE, selectedMinute);
                sHour = selectedHour;
                sMin = selectedMinute;
                // Only a confirmed time updates the shown date, the button text and the record's
                // birth date.
                displayedDateLong = calendarInstance.getTimeInMillis();
                String strDob = MediclinicUtils.getDateTimeInString(calendarInstance.getTimeInMillis(), "@");
                btnBirthdate.setText(strDob);
                babyDetail.birthDate =Commons.formattedStringFromLocalLong(calendarInstance.getTimeInMillis());
                closeDialog(TIME_DIALOG_ID);
            }
        }
    };

    private final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            if (mLastListnerTime == -1) {
                mLastListnerTime = System.currentTimeMillis();
            } else {
                long timeGap = System.currentTimeMillis() - mLastListnerTime;
                if (timeGap < 1000) {
                    mLastListnerTime = -1;
                    return;
                }
            }
            // set selected date into variable
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // The picked date is set field by field, and normalizeCalandar adjusts the calendar
            // before the future check.
            calendarInstance.set(Calendar.DAY_OF_MONTH, selectedDay);
            calendarInstance.set(Calendar.MONTH, selectedMonth);
            calendarInstance.set(Calendar.YEAR, selectedYear);

            MediclinicUtils.normalizeCalandar(calendarInstance);
            long dateSet = calendarInstance.getTimeInMillis();

            // The reference is the time of the first accepted callback, not a fresh clock read;
            // dates more than one hour (3,600,000 ms) after it are refused.
            long currentDate = mLastListnerTime;
            long bufferMillis = 3600000;
            if (dateSet > currentDate + bufferMillis  ) {
                // After a refusal the marker stays set, so another choice made within one second
                // is dropped.
                MediclinicUtils.show_dialog(AddBabyDetailsActivity.this, "","Date of birth cannot exceed today's date.");
            }else {
                PreferenceManager.LoadLongPreferences(AddBabyDetailsActivity.this, "CALCULATE_DATE_ACTIVITY_TIMESTAMP_KEY");

                closeDialog(DATE_DIALOG_ID);
                // The marker is reset so that the time picker's first callback is accepted.
                mLastListnerTime = -1;
                showDialog(TIME_DIALOG_ID);
            }
        }
    };

    private DatePickerDialog datePickerDig = null;

    /**
     * Dismisses and removes the dialog so that the next showDialog builds a new one through
     * onCreateDialog with the current calendar values; datePickerDig is cleared even when it is
     * the time dialog that closes.
     */
    void closeDialog(int dialog){
        datePickerDig = null;
        dismissDialog(dialog);
        removeDialog(dialog);

    }

    @Override
    public void onBackPressed() {
        babyDetail = null;
        PreferenceManager.saveObject(babyBeenData_KEY, null, this);
        ApplicationClass.getApplicationClass().setFromBabyEditToKey(-1);
        if (From_Which_Actvity == 164
                ||  From_Which_Actvity == 165 || From_Which_Actvity == 169) {

            Intent next_intent = new Intent(this, CongratsActivity.class);
            startActivity(next_intent);
            finish();
        } else if (From_Which_Actvity == 168) {
            Intent next_intent = new Intent(this, YourBabyActivity.class);
            startActivity(next_intent);
            finish();
        }

    }

    /**
     * Routes after a save or after a failure message: editing (168) returns to YourBabyActivity,
     * an announce save goes to BirthAnnouncementActivity with source code 167, and an exit save
     * goes to CongratsActivity. The activity finishes in every case.
     */
    private void nextScreenPush(){

        babyDetail = null;
        PreferenceManager.saveObject(babyBeenData_KEY, null, this);

        if (From_Which_Actvity == 168) {
            Intent next_intent = new Intent(this, YourBabyActivity.class);
            startActivity(next_intent);
        } else if (!booleanExitBackFlag) {

            ApplicationClass.getApplicationClass().setFROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE(167);
            Intent next_intent = new Intent(this, BirthAnnouncementActivity.class);
            startActivity(next_intent);
        } else {
            Intent next_intent = new Intent(this, CongratsActivity.class);
            startActivity(next_intent);
        }
        finish();
    }

    /**
     * This Method Show Dialog with appropriate OkClick operation by using state variable
     *
     * @param stringId
     *            - For Showing dialog.
     * @param state
     *            - For Switching Conditions operations.
     */
    void showMsgDialog(int stringId, final int state) {
        // OK with state 1, -3, -2 or -99 moves on through nextScreenPush, vaccinationChange starts
        // the background save, and any other state, such as 9, only closes the message.
        final MediclinicCustomDialog dialogServerMsg = new MediclinicCustomDialog(this);
        String msg = getResources().getString(stringId);

        dialogServerMsg.setMessage(msg);
        dialogServerMsg.setCancelable(false);

        dialogServerMsg.setMiddleButton("OK", new OnClickListener() {

            public void onClick(View v) {

                switch (state){

                    case 1:
                    case -3:
                    case -2:
                    case -99:
                        nextScreenPush();
                        break;
                    case vaccinationChange:
                        //use asyncTask
                        saveVactnationAcyncTask = new SaveVactnationAcyncTask();
                        dialogServerMsg.dismiss();
                        // From Honeycomb on, the task runs on the shared thread pool from
                        // MediclinicUtils; earlier versions use plain execute.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            saveVactnationAcyncTask.executeOnExecutor(MediclinicUtils.getCommonThreadPoolExecutor());
                        } else {
                            saveVactnationAcyncTask.execute();
                        }

                        break;
                }
                dialogServerMsg.dismiss();
            }
        });
        dialogServerMsg.show();
    }

    /**
     * Asks whether to keep the changed birth date. This class passes only vaccinationChange, so
     * Yes starts the background save; any other state would move straight on.
     */
    void showVaccinationMsgDialog(final int state) {
        final MediclinicCustomDialog dialogServerMsg = new MediclinicCustomDialog(
                this);

        String msg = getResources().getString(
                R.string.msg_Vacnation_update_alert);

        dialogServerMsg.setMessage(msg);
        dialogServerMsg.setCancelable(false);

        dialogServerMsg.setLeftButton("Yes", new OnClickListener() {

            public void onClick(View v) {
                switch (state) {
                    case vaccinationChange:
                        //use asyncTask
                        saveVactnationAcyncTask = new SaveVactnationAcyncTask();
                        dialogServerMsg.dismiss();
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            saveVactnationAcyncTask
                                    .executeOnExecutor(MediclinicUtils.getCommonThreadPoolExecutor());
                        } else {
                            saveVactnationAcyncTask.execute();
                        }

                        break;

                    default:
                         nextScreenPush();
                        break;
                }
                dialogServerMsg.dismiss();

            }
        });

        // Setting rigt button and its text
        dialogServerMsg.setRightButton("No", new OnClickListener() {

            public void onClick(View v) {
                // No puts previousDobLong back into the shown date, the record and the button, and
                // saves nothing. Tapping save again then passes validation without this question,
                // because the two dates match.
                displayedDateLong = previousDobLong;

                {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(displayedDateLong);
                    babyDetail.birthDate = Commons.formattedStringFromLocalLong(calendar.getTimeInMillis());

                    String strDob = MediclinicUtils.getDateTimeInString(previousDobLong, "@");
                    btnBirthdate.setText(strDob);
                }

                dialogServerMsg.dismiss();
            }
        });
        // Showing Alert Message
        dialogServerMsg.show();

    }

    private enum SaveResultEnum{
        SaveFailed,
        SaveNormal,
        SaveAndExit,
    }

    /**
     * Saves the baby details and, on success, recalculates the vaccination dates.
     */

    class SaveVactnationAcyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * This task's own progress dialog, separate from the activity field of the same name.
         */
        private ProgressDialog progressDialog = null;
        boolean saveSucceeded = false;

        @Override
        protected void onPreExecute() {
            progressDialog = MediclinicUtils.showProgressDialog(AddBabyDetailsActivity.this, "Loading...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Vaccination dates are rebuilt only when the record was actually written; an
            // unchanged record (2) or a failure (0) skips them.
            int result = saveDetails();
            if(result == 1) {
                addOrEditVactnationDates();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // saveAndExit runs whatever saveDetails returned; the result is not passed on.
            saveAndExit();
        }

        @Override
        protected void onCancelled() {
            // A cancelled task only closes its progress dialog and does not call saveAndExit.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            super.onCancelled();
        }


    }

    /**
     * Shows the newest profile photo of the baby from the external-storage folder that matches its
     * photo type. When there is no photo or its file name is blank, it shows the theme's
     * placeholder icon instead.
     */
    private void themeBabyImage() {

        List<Photo> photoList = mDbManager.getPhotosByLocalBabyId(babyDetail.Id, Constants.PhotoType.BabyProfile.toString());
        String photoPath = "";
        if (photoList.size() > 0) {
            Photo photo = photoList.get(photoList.size() - 1);
            if (photo.fileName != null
                && !photo.fileName.trim().equalsIgnoreCase("")) {
                if (photo.photoType.equalsIgnoreCase(Constants.PhotoType.BabyProfile
                        .toString())) {
                    photoPath = Environment.getExternalStorageDirectory() + "/.MCAddBabyImages";
                } else if (photo.photoType.equalsIgnoreCase(Constants.PhotoType.Milestone
                        .toString())) {
                    photoPath = Environment.getExternalStorageDirectory() + "/.MediclinicMilestone";
                } else if (photo.photoType.equalsIgnoreCase(Constants.PhotoType.Gallery
                        .toString())) {
                    photoPath = Environment.getExternalStorageDirectory() + "/.MediClinic";
                }

                // A type that matches none of the three leaves only "/" plus the file name.
                photoPath = photoPath + "/" + photo.fileName;
            }
        }

        if (photoPath.trim().equalsIgnoreCase("")) {

            switch (mCurrentTheme) {
            case 101:
                ivBabyPhoto.setImageResource(R.drawable.small_baby_icon_blue);
                break;

            case 102:
                ivBabyPhoto.setImageResource(R.drawable.small_baby_icon_pink);
                break;

            case 103:
                ivBabyPhoto.setImageResource(R.drawable.small_baby_icon_yellow);
                break;

            default:
                break;
            }
        } else {


            // Same path-to-URI conversion as in onCreate.
            if (photoPath.startsWith("/")) {
                photoPath = "file://" + photoPath;
            } else if (!photoPath.startsWith("file:")) {
                photoPath = "file:///" + photoPath;
            }

            ApplicationClass.getApplicationClass();
            ApplicationClass.mImageLoader.displayImage(photoPath, ivBabyPhoto,
                                                       options, null);
        }
    }

    /**
     * Colours the labels and input fields, both text and hints, with the blue, pink or yellow text
     * colour for themes 101, 102 and 103; other themes keep the layout colours.
     */
    private void themeText(TextView tvAddphoto, TextView tv_Cm_text,
                           TextView tv_kg_text) {
        switch (mCurrentTheme) {
        case 101:
            tvAddphoto.setTextColor(resources.getColor(R.color.text_color_blue));
            etvName.setTextColor(resources.getColor(R.color.text_color_blue));
            tv_Cm_text.setTextColor(resources.getColor(R.color.text_color_blue));
            tv_kg_text.setTextColor(resources.getColor(R.color.text_color_blue));
            etvName.setHintTextColor(resources.getColor(R.color.text_color_blue));
            btnBirthdate.setTextColor(resources.getColor(R.color.text_color_blue));
            etvWeight.setTextColor(resources.getColor(R.color.text_color_blue));
            etvWeight.setHintTextColor(resources.getColor(R.color.text_color_blue));
            etvLength.setTextColor(resources.getColor(R.color.text_color_blue));
            etvLength.setHintTextColor(resources.getColor(R.color.text_color_blue));
            break;

        case 102:
            tvAddphoto.setTextColor(resources.getColor(R.color.text_color_pink));
            etvName.setTextColor(resources.getColor(R.color.text_color_pink));
            etvName.setHintTextColor(resources.getColor(R.color.text_color_pink));
            btnBirthdate.setTextColor(resources.getColor(R.color.text_color_pink));
            etvWeight.setTextColor(resources.getColor(R.color.text_color_pink));
            etvWeight.setHintTextColor(resources.getColor(R.color.text_color_pink));
            etvLength.setTextColor(resources.getColor(R.color.text_color_pink));
            etvLength.setHintTextColor(resources.getColor(R.color.text_color_pink));
            tv_Cm_text.setTextColor(resources.getColor(R.color.text_color_pink));
            tv_kg_text.setTextColor(resources.getColor(R.color.text_color_pink));
            break;
        case 103:
            tvAddphoto.setTextColor(resources.getColor(R.color.text_color_yellow));
            etvName.setTextColor(resources.getColor(R.color.text_color_yellow));
            etvName.setHintTextColor(resources.getColor(R.color.text_color_yellow));
            btnBirthdate.setTextColor(resources.getColor(R.color.text_color_yellow));
            etvWeight.setTextColor(resources.getColor(R.color.text_color_yellow));
            etvWeight.setHintTextColor(resources.getColor(R.color.text_color_yellow));
            etvLength.setTextColor(resources.getColor(R.color.text_color_yellow));
            etvLength.setHintTextColor(resources.getColor(R.color.text_color_yellow));
            tv_Cm_text.setTextColor(resources.getColor(R.color.text_color_yellow));
            tv_kg_text.setTextColor(resources.getColor(R.color.text_color_yellow));
            break;

        default:
            break;
        }
    }
}
