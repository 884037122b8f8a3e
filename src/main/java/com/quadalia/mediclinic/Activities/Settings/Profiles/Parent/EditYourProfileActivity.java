/*
 * Shows the parent's stored profile as an editable form and saves any changes. onCreate reads the
 * parent record twice from AppDBManager: one copy receives the edits and the other stays as the
 * baseline. It fills the text fields, gender and country buttons, promotion check marks and the
 * region and hospital spinners from that record, then wires the listeners. On save,
 * validateDetails checks the form and calls saveDetails, which copies every field into
 * parentDetails. If isSameProfileData finds a difference, saveDetails writes the record, queues an
 * UPDATE sync and starts synchronisation; otherwise it leaves the screen. The gender, country and
 * check-mark visuals all branch on mCurrentTheme, choosing blue, pink or yellow drawables for
 * theme 101, 102 or 103.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Parent;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.Country;
import com.quadalia.mediclinic.Utils.Models.Hospital;
import com.quadalia.mediclinic.Utils.Models.Region;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;
import com.quadalia.mediclinic.WebService.DeviceDetailsBean;
import com.quadalia.mediclinic.adapters.MySpinnerAdapter;
import com.quadalia.mediclinic.beans.ParentDetails;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity is its own click listener for the back button, gender buttons, field rows, date
 * button, promotion check marks, reset and save. The three country buttons get their own anonymous
 * listeners in onCreate instead.
 */
public class EditYourProfileActivity extends MediclinicBaseActivity implements View.OnClickListener

{
    private Context context;
    /**
     * parentDetails receives the form values in saveDetails. parentDetailsOriginal is the
     * untouched record that isSameProfileData compares it against.
     */
    private ParentDetails parentDetails = null, parentDetailsOriginal;
    private Button btn_male = null, btn_female = null, button_save = null, button_Reset = null, btn_dob;
    private Spinner spinner_region = null, spinner_hospital;
    private EditText textViewNameValue, textViewSurnameValue, textViewEmailValue, textViewCellNoValue, textViewIdNoValue;
    private Resources resources;
    /**
     * Holds -1 when no gender is chosen, 101 for male and 102 for female, matching the values
     * onClick assigns and setGenderButton tests.
     */
    private int intFlagGender = -1;
    private MediclinicCustomDialog dialogServerMsg;
    private AppDBManager appDBManager;
    private Calendar calendarInstance = null;
    private ProgressDialog progressDialog = null;
    /**
     * Timestamp used by datePickerListener to drop a repeated onDateSet call; -1 means no call is
     * being timed.
     */
    private long mLastListnerTime = -1;
    private boolean promptedPermission = false;

    TextView iv_checkBoxSMS, iv_checkBoxEmail, iv_checkBoxPromosnal;
    /**
     * flagReceivePromo gates flagSMS and flagEmail: turning it off clears both and makes their
     * check marks unclickable. The "Original" copy keeps the value loaded from the record.
     */
    private boolean flagReceivePromo = false, flagEmail, flagSMS, flagReceivePromoOriginal;
    // region
    private ArrayList<Region> regionData;
    /**
     * Region spinner labels: index 0 is the "please select" prompt and index i holds
     * regionData[i-1], so spinner positions are one ahead of regionData.
     */
    private ArrayList<String> regionNames;
    private ArrayList<Hospital> hospitalList_array;
    /**
     * The current selections. REGION_ID is the region's objectId as text, and REGION_ID and
     * REGION_NAME become "" when the prompt row is picked. COUNTRY_ID holds "ZA", "NA", "O" or the
     * code read from the stored country.
     */
    private String REGION_NAME, COUNTRY_ID, REGION_ID, HOSPITAL_NAME;
    private Button button_southafrica, button_namibia, button_other;
    /**
     * setCountryTheme and setDefaultCountry set exactly one of these to true. saveDetails turns
     * them into the stored country code, and stores "" when all three are still false.
     */
    private boolean flag_southafrica, flag_namibia, flag_other;
    private long longCountryId;
    /**
     * countryNameCurrent follows the button last tapped ("South Africa", "Namibia" or "Other").
     * The validators and saveDetails test it to decide whether region, hospital and cell number
     * apply.
     */
    private String countryNameCurrent, countryNameOriginal;
    /**
     * Starts false so that the first region selection callback, which reports the region restored
     * in onCreate, does not rebuild the hospital adapter. Any later selection finds it true and
     * reloads hospitals.
     */
    private boolean flag_listener;
    private String gender;

    //dialog
    private DatePickerDialog datePickerDig;
    /**
     * Seed values for the date picker. onCreate, resetDate and an accepted onDateSet keep them in
     * step with calendarInstance.
     */
    private int month, day, year;
    /**
     * Request code for the managed date dialog used by showDialog, onCreateDialog and closeDialog.
     */
    private static final int DATE_DIALOG_ID = 777;


    /**
     * Builds the whole form from the stored parent record. Order matters here: the field values,
     * gender and promotion flags are restored first. Then the country row is looked up by its
     * stored name to get its code and id, which decide whether the region and hospital spinners
     * are filled. The spinner listeners are attached only after the restored selections are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_edit_your_profile);

        mActivityId = Constants.ACTIVITY_ID.EDIT_YOUR_PROFILE;
        setBackButtonInTwoButtonTitleBar(112);
        setRightButtonInVisibile();
        calendarInstance = Calendar.getInstance();
        ImageButton backButtonImage = (ImageButton) findViewById(R.id.twobnt_titlebar_button1);
        backButtonImage.setOnClickListener(this);
        resources = getResources();
        appDBManager = AppDBManager.getApplicationDBManager(this);
        //-------------get Profile data------------------
        parentDetails = appDBManager.getParentDetails();
        // A second read of the same record. It is kept apart from parentDetails so that, after
        // saveDetails overwrites parentDetails from the form, isSameProfileData still has the
        // loaded values to compare with.
        parentDetailsOriginal = appDBManager.getParentDetails();
        //--------------get all ID-----------------------
        btn_female = (Button) findViewById(R.id.button_female);
        btn_male = (Button) findViewById(R.id.button_male);
        button_save = (Button) findViewById(R.id.button_save);
        button_Reset = (Button) findViewById(R.id.button_Reset);

        //----------- Name --------
        LinearLayout ll_your_name = (LinearLayout) findViewById(R.id.yourname_relativelayout);
        ll_your_name.setOnClickListener(this);
        textViewNameValue = (EditText) findViewById(R.id.value_your_profie_Name);
        String parentName = parentDetails.getPARENT_NAME();
        if (null != parentName && !parentName.trim().equalsIgnoreCase("")) {
            textViewNameValue.setText(parentName);
        } else {
            textViewNameValue.setText("");
        }

        //----------- Surname --------
        LinearLayout ll_your_surname = (LinearLayout) findViewById(R.id.yoursurname_relativelayout);
        ll_your_surname.setOnClickListener(this);
        textViewSurnameValue = (EditText) findViewById(R.id.value_your_profie_Surname);
        String parent_sur_name = parentDetails.getPARENT_SUR_NAME();
        if (null != parent_sur_name && !parent_sur_name.trim().equalsIgnoreCase("")) {
            textViewSurnameValue.setText(parent_sur_name);
        } else {
            textViewSurnameValue.setText("");
        }

        //---------------Email---------------
        LinearLayout ll_your_email = (LinearLayout) findViewById(R.id.youremail_relativelayout);
        ll_your_email.setOnClickListener(this);
        textViewEmailValue = (EditText) findViewById(R.id.value_your_profie_Email);
        String parent_email_id = parentDetails.getPARENT_EMAIL_ID();
        if (null != parent_email_id && !parent_email_id.trim().equalsIgnoreCase("") && !TextUtils.isEmpty(parent_email_id)) {
            textViewEmailValue.setText(parent_email_id);
        } else {
            textViewEmailValue.setText("");
        }
        //-----------------Date Of Birth ---------------
        LinearLayout ll_your_dob = (LinearLayout) findViewById(R.id.relativelayout_date);
        ll_your_dob.setOnClickListener(this);
        btn_dob = (Button) findViewById(R.id.value_your_profie_Date);
        btn_dob.setOnClickListener(this);
        // The stored birth date is formatted as local date and time; the text before the first
        // space is its date part.
        String dob = Commons.formatDateTimeLocal(parentDetails.getPARENT_DOB(), true);
        if (calendarInstance != null) {
            // A date part equal to AppConfiguration.MinimumBaseDate counts as "no birth date", as
            // does an empty string. In that case the calendar starts at the current time, so the
            // picker opens on today's date.
            if (dob.length() > 0 && !dob.split(" ")[0].equalsIgnoreCase(AppConfiguration.MinimumBaseDate)) {
                calendarInstance.setTimeInMillis(Commons.getDateInMilli(dob, true));
            } else
                calendarInstance.setTimeInMillis(System.currentTimeMillis());
        }
        // These three seeds come from calendarInstance. With no stored date they are today's year,
        // month and day.
        year = calendarInstance.get(Calendar.YEAR);
        month = calendarInstance.get(Calendar.MONTH);
        day = calendarInstance.get(Calendar.DAY_OF_MONTH);
        if (dob.length() > 0 && !dob.split(" ")[0].equalsIgnoreCase(AppConfiguration.MinimumBaseDate)) {
            btn_dob.setText(dob.split(" ")[0]);
        } else {
            btn_dob.setText("");
        }
        //-----------------Gender-----------------
        intFlagGender = MediclinicUtils.ConvertGenderToInt(parentDetails.getPARENT_GENDER());
        if ((intFlagGender == 101) || (intFlagGender == 102)) {
            gender = parentDetails.getPARENT_GENDER();
            setGenderButton(intFlagGender);
        } else {
            resetGenderButton();
        }

        //----------- flagReceivePromo --------

        flagReceivePromoOriginal = parentDetails.isPARENT_RECEIVE_PROMOTIONS();
        // flagReceivePromoOriginal is left as read, while flagReceivePromo is the value the check
        // mark toggles.
        flagReceivePromo = flagReceivePromoOriginal;


        //--------------Country selection ----------
        countryNameOriginal = parentDetails.getPARENT_COUNTRY_NAME();
        countryNameCurrent = countryNameOriginal;
        final RelativeLayout rlBasedOnCountrySelection = (RelativeLayout) findViewById(R.id.relativelayout_basedon_countryselection);
        // An empty country or "Other" hides the block of fields shown only for a named country.
        if (TextUtils.isEmpty(countryNameCurrent) || countryNameCurrent.equalsIgnoreCase("Other")) {
            // other countries
            rlBasedOnCountrySelection.setVisibility(View.GONE);
        }

        // buttons
        btn_female.setOnClickListener(this);
        btn_male.setOnClickListener(this);
        button_save.setOnClickListener(this);
        button_Reset.setOnClickListener(this);

//        ---------- Cell number-----------------
        LinearLayout ll_your_cellnumber = (LinearLayout) findViewById(R.id.cellnumber_relativelayout);
        ll_your_cellnumber.setOnClickListener(this);
        textViewCellNoValue = (EditText) findViewById(R.id.value_your_profie_Cell);
        String parent_cellular_number = parentDetails.getPARENT_CELLULAR_NUMBER();
        if (null != parent_cellular_number && !parent_cellular_number.trim().equalsIgnoreCase("")) {
            textViewCellNoValue.setText(parent_cellular_number);
        } else {
            textViewCellNoValue.setText("");
        }

        //---------------- ID Number-----------------------
        LinearLayout ll_your_idnumber = (LinearLayout) findViewById(R.id.idnumber_relativelayout);
        ll_your_idnumber.setOnClickListener(this);
        textViewIdNoValue = (EditText) findViewById(R.id.value_your_profie_ID);
        String id_number = parentDetails.getPARENT_ID_NUMBER();
        if (null != id_number && !id_number.trim().equalsIgnoreCase("")) {
            textViewIdNoValue.setText(id_number);
        } else {
            textViewIdNoValue.setText("");
        }


//--------------"receive promotions"-----------------------------

        iv_checkBoxPromosnal = (TextView) findViewById(R.id.tv_receivepromotions);
        imageCheckBoxSelected(iv_checkBoxPromosnal, flagReceivePromo);
        iv_checkBoxPromosnal.setOnClickListener(this);

        iv_checkBoxSMS = (TextView) findViewById(R.id.tv_receivepromotionsviasms);
        flagSMS = parentDetails.isPARENT_PROMOTIONS_SMS();
        imageCheckBoxSelected(iv_checkBoxSMS, flagSMS);
        iv_checkBoxSMS.setOnClickListener(this);

        iv_checkBoxEmail = (TextView) findViewById(R.id.tv_receivepromotionsviaemail);
        flagEmail = parentDetails.isPARENT_PROMOTIONS_EMAIL();
        imageCheckBoxSelected(iv_checkBoxEmail, flagEmail);
        iv_checkBoxEmail.setOnClickListener(this);
        // With promotions off, the SMS and email marks start unclickable. The "receive promotions"
        // toggle in onClick enables them again.
        if (!flagReceivePromo) {
            iv_checkBoxSMS.setClickable(false);
            iv_checkBoxEmail.setClickable(false);
        }


        //-------------- region spinner ----------------

        Country country = appDBManager.getCountryByName(countryNameOriginal);
        // COUNTRY_ID and longCountryId come from the country row found by the stored name.
        // COUNTRY_ID decides below whether the spinners are filled at all.
        COUNTRY_ID = country.code;
        longCountryId = country.objectId;

        //-------------spinners-----------------
        spinner_region = (Spinner) findViewById(R.id.spinner_region);
        spinner_hospital = (Spinner) findViewById(R.id.spinner_hospital);


        //-------------Spin Region-----------------
        if (TextUtils.isEmpty(COUNTRY_ID)) {
            // With no country code, both spinners are disabled and get no adapter. The code "O"
            // also skips the filling below, leaving the spinners without adapters.
            spinner_region.setEnabled(false);
            spinner_hospital.setEnabled(false);
        } else if (!COUNTRY_ID.equals("O")) {

            // Regions are loaded by the country's objectId. The prompt string goes in position 0
            // ahead of the names.
            regionData = appDBManager.getRegionsByCountryId(longCountryId);

            regionNames = new ArrayList<String>();
            regionNames.add(getResources().getString(R.string.pleaseselectregion));

            // i runs from 1 to size so each name lands at position i, one ahead of its regionData
            // index. For example, regions [A, B] give [prompt, A, B].
            for (int i = 1; i <= regionData.size(); i++) {
                regionNames.add(regionData.get(i - 1).name);
            }


            spinner_region.setAdapter(new MySpinnerAdapter(this, R.layout.spinner_item_text_themebased, regionNames));

            REGION_NAME = parentDetails.getPARENT_REGION_NAME();
            // Restores the saved region by looking up its name in the label list. Its objectId,
            // found by name, becomes REGION_ID, and REGION_ID selects which hospitals to list.
            spinner_region.setSelection(regionNames.indexOf(REGION_NAME));
            Region region = appDBManager.getRegionByName(REGION_NAME);
            if (region != null) {
                REGION_ID = String.valueOf(region.objectId);
            }

            //-------------Spin Hospital-----------------
            ArrayList<String> hospitalNames = new ArrayList<String>();
            // With a known region, the hospital list is that region's hospitals behind a prompt
            // row, built so the saved hospital can be selected below.
            if (!TextUtils.isEmpty(REGION_ID)) {
                hospitalList_array = appDBManager.getHospitalsByRegion(Integer.valueOf(REGION_ID));

                hospitalNames.add(getResources().getString(R.string.pleaseselectmediclinic));

                for (int i = 1; i <= hospitalList_array.size(); i++) {
                    hospitalNames.add(hospitalList_array.get(i - 1).name);
                }
                spinner_hospital.setAdapter(new MySpinnerAdapter(this, R.layout.spinner_item_text_themebased, hospitalNames));
            } else {
                hospitalNames.add(getResources().getString(R.string.pleaseselectmediclinic));
                spinner_region.setSelection(0);
                spinner_hospital.setAdapter(new MySpinnerAdapter(this, R.layout.spinner_item_text_themebased, hospitalNames));
                // With no region there is no restored selection to protect, so the next non-prompt
                // region choice may rebuild the hospital list straight away.
                flag_listener = true;
            }

            HOSPITAL_NAME = parentDetails.getPARENT_PREFMEDICLINIC();
            // The saved hospital is selected by its name's position in hospitalNames, and the
            // spinner is enabled. With no saved name, the hospital spinner keeps its current
            // enabled state.
            if (!TextUtils.isEmpty(HOSPITAL_NAME)) {
                spinner_hospital.setSelection(hospitalNames.indexOf(HOSPITAL_NAME));
                spinner_hospital.setEnabled(true);
            }
        }


        //------------------Spinner Region ------------------
        spinner_region.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Keeps the region state and the hospital spinner in line with the region shown. The
            // prompt row clears the region and disables the hospital spinner. A real region
            // reloads that region's hospitals, except on the first callback after onCreate
            // restored a selection.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the prompt. The region and hospital text views are greyed, if
                // present, to look unselected.
                if (position == 0) {
                    REGION_NAME = "";
                    REGION_ID = "";
                    TextView tv = (TextView) parent.getChildAt(0);
                    if (tv != null) {
                        tv.setTextColor(resources.getColor(R.color.gray));
                    }
                    spinner_hospital.setSelection(0);
                    spinner_hospital.setEnabled(false);
                    TextView tv_hospital = (TextView) spinner_hospital.getChildAt(0);
                    if (tv_hospital != null) {
                        tv_hospital.setTextColor(resources.getColor(R.color.gray));
                    }
                    flag_listener = true;
                } else {
                    // False only on the first callback after onCreate set up a saved region.
                    // Skipping the reload then keeps the restored hospital selection;
                    // flag_listener is set true afterwards either way.
                    if (flag_listener) {

                        REGION_ID = Long.toString(regionData.get(position - 1).objectId);
                        REGION_NAME = regionData.get(position - 1).name;
                        // The country code is taken again from whichever country flag is set. That
                        // code matches the country whose regions fill regionData, since
                        // loadRegionData runs each time a country button changes it.
                        if (flag_namibia) {
                            COUNTRY_ID = "NA";
                        } else if (flag_southafrica) {
                            COUNTRY_ID = "ZA";
                        } else if (flag_other) {
                            COUNTRY_ID = "O";
                        }


                        // Each pick rebuilds the hospital adapter behind a prompt row and enables
                        // the spinner. The hospital selection therefore goes back to the prompt,
                        // and the user must choose again.
                        hospitalList_array = appDBManager.getHospitalsByRegion(Long.valueOf(REGION_ID));
                        ArrayList<String> hospitalNames = new ArrayList<String>();
                        hospitalNames.add(getResources().getString(R.string.pleaseselectmediclinic));

                        for (int i = 1; i <= hospitalList_array.size(); i++) {
                            hospitalNames.add(hospitalList_array.get(i - 1).name);
                        }
                        spinner_hospital.setEnabled(true);
                        spinner_hospital.setAdapter(new MySpinnerAdapter(EditYourProfileActivity.this, R.layout.spinner_item_text_themebased, hospitalNames));


                    }
                    flag_listener = true;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_hospital.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Position p above 0 maps to hospitalList_array[p-1], as the prompt occupies position
            // 0. The prompt clears HOSPITAL_NAME and greys the shown text.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    HOSPITAL_NAME = "";
                    TextView tv = (TextView) parent.getChildAt(0);
                    if (tv != null) {
                        tv.setTextColor(resources.getColor(R.color.gray));
                    }
                } else {
                    // The size check covers the case where no hospitals are loaded, for example
                    // when hospitalList_array is still empty.
                    if(hospitalList_array.size() > 0)
                    HOSPITAL_NAME = hospitalList_array.get(position - 1).name;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //----------- "South Africa" / "Namibia" /"Other"--------
        button_southafrica = (Button) findViewById(R.id.button_southafrica);
        button_namibia = (Button) findViewById(R.id.button_namibia);
        button_other = (Button) findViewById(R.id.button_other);

        // A stored country name is shown using the code found for it. With no name the form falls
        // back to "Other" through setDefaultCountry.
        if (!TextUtils.isEmpty(countryNameCurrent)) {
            setCountryTheme(COUNTRY_ID);
        } else {
            setDefaultCountry();
        }

        button_southafrica.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Acts only when the country actually changes. It shows the country-specific
                // fields, selects the South Africa button and reloads that country's regions,
                // which also empties and disables the hospital spinner.
                if (TextUtils.isEmpty(countryNameCurrent) || !countryNameCurrent.equals("South Africa")) {
                    rlBasedOnCountrySelection.setVisibility(View.VISIBLE);
                    countryNameCurrent = "South Africa";
                    setCountryTheme("ZA");
                    Country country = appDBManager.getCountryByCode("ZA");
                    loadRegionData(country.objectId);
                }


            }
        });

        button_namibia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (TextUtils.isEmpty(countryNameCurrent) || !countryNameCurrent.equals("Namibia")) {
                    rlBasedOnCountrySelection.setVisibility(View.VISIBLE);
                    countryNameCurrent = "Namibia";
                    setCountryTheme("NA");
                    Country country = appDBManager.getCountryByCode("NA");
                    loadRegionData(country.objectId);
                }

            }
        });

        button_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Choosing "Other" hides the country-specific fields. It also clears the region,
                // hospital, cell number, ID number and every promotion flag and check mark,
                // because none of these apply without a named country.
                flagReceivePromo = false;

                rlBasedOnCountrySelection.setVisibility(View.GONE);
                spinner_region.setSelection(0);
                spinner_hospital.setSelection(0);
                textViewCellNoValue.setText("");
                textViewIdNoValue.setText("");
                flagEmail = false;
                flagSMS = false;
                countryNameCurrent = "Other";
                setCountryTheme("O");
                imageCheckBoxSelected(iv_checkBoxSMS, false);
                imageCheckBoxSelected(iv_checkBoxEmail, false);
                imageCheckBoxSelected(iv_checkBoxPromosnal, false);


            }
        });


    }


    /**
     * Clears every field and flag to blank, including the birth date in parentDetails, and selects
     * "Other". Nothing is written to the database until the user saves.
     */
    void resetScreen() {

        textViewNameValue.setText("");
        textViewSurnameValue.setText("");
        textViewEmailValue.setText("");

        // resetDate empties PARENT_DOB as well as the button. That is the case saveDetails needs
        // before it will store an empty birth date.
        resetDate();
        resetGenderButton();

        //receive promotion
        textViewIdNoValue.setText("");
        imageCheckBoxSelected(iv_checkBoxSMS, false);
        imageCheckBoxSelected(iv_checkBoxEmail, false);
        imageCheckBoxSelected(iv_checkBoxPromosnal, false);
        flagReceivePromo = false;
        flagSMS = false;
        flagEmail = false;
        iv_checkBoxSMS.setClickable(false);
        iv_checkBoxEmail.setClickable(false);


        textViewCellNoValue.setText("");

        spinner_region.setSelection(0);
        spinner_hospital.setSelection(0);
        spinner_hospital.setEnabled(false);
        setDefaultCountry();

    }

    /**
     * Returns true only after saveDetails has run. Each failing check shows one message dialog and
     * returns false, and the checks run in a fixed order: general blanks, then name, then surname,
     * then the promotion-dependent rules.
     */
    boolean validateDetails() {

        String extract;


        // More than one blank gets a single general message. For example, empty name and surname
        // count 2 and show "Please enter all the required fields.", while an empty name alone
        // counts 1 and falls through to "Please enter your name."
        if (countBlankField() > 1) {
            MediclinicUtils.show_dialog(EditYourProfileActivity.this, "", "Please enter all the required fields.");

        } else {

            extract = textViewNameValue.getText().toString();
            if (extract.trim().equalsIgnoreCase("")) {
                MediclinicUtils.show_dialog(EditYourProfileActivity.this, "", "Please enter your name.");

            } else if (textViewSurnameValue.getText().toString().trim().equalsIgnoreCase("")) {
                MediclinicUtils.show_dialog(EditYourProfileActivity.this, "", "Please enter your surname.");

            } else {


                // With promotions on, email is required and must be valid when the email channel
                // is chosen. For a named country, region, hospital and, with SMS, cell number are
                // also required, plus at least one channel.
                if (flagReceivePromo) {

                    extract = textViewEmailValue.getText().toString();
                    if (flagEmail) {
                        if (extract.trim().equalsIgnoreCase("")) {
                            MediclinicUtils.show_dialog(EditYourProfileActivity.this, "", "Please enter your email address.");
                            return false;
                        } else if (!extract.trim().equalsIgnoreCase("") && !MediclinicUtils.emailValidator(extract.trim())) {
                            MediclinicUtils.show_dialog(EditYourProfileActivity.this, "", "Please enter a valid email address.");
                            return false;
                        }

                    }

                    // Region and hospital are tested by spinner position. Position 0 is the prompt
                    // row, so 0 means nothing was chosen.
                    if (!countryNameCurrent.equalsIgnoreCase("Other")) {

                        // missing Region
                        if (spinner_region.getSelectedItemPosition() == 0) {
                            MediclinicUtils.show_dialog(EditYourProfileActivity.this, "", "Please select your region.");
                            return false;
                        }
                        // Missing Mediclinic
                        else if (spinner_hospital.getSelectedItemPosition() == 0) {
                            MediclinicUtils.show_dialog(EditYourProfileActivity.this, "", "Please select your preferred Mediclinic.");
                            return false;
                        }
                        // The cell number is needed only when SMS is chosen. After that, having
                        // neither SMS nor email fails the "at least one contact method" check.
                        extract = textViewCellNoValue.getText().toString();
                        if (flagSMS && extract.trim().equalsIgnoreCase("")) {
                            MediclinicUtils.show_dialog(EditYourProfileActivity.this, "", "Please enter your cell number.");
                            return false;
                        }

                        // contact methods
                        if (flagReceivePromo && (!flagEmail && !flagSMS)) {
                            MediclinicUtils.show_dialog(EditYourProfileActivity.this, "", "Please select at least one contact method.");
                            return false;

                        }

                    }


                } else {

                    // Without promotions, a given email address must still be valid
                    extract = textViewEmailValue.getText().toString();

                    // Without promotions, an empty email passes; only a non-empty, invalid one is
                    // rejected.
                    if (!extract.trim().equalsIgnoreCase("") && !MediclinicUtils.emailValidator(extract.trim())) {
                        MediclinicUtils.show_dialog(EditYourProfileActivity.this, "", "Please enter a valid email address.");
                        return false;
                    }
                }

                // The save runs only after every check above has passed.
                saveDetails();

                return true;
            }

        }

        return false;
    }


    /**
     * Copies the form into parentDetails and mirrors name and surname into preferences. If
     * anything differs from the loaded record, it saves it, queues it for sync and shows a success
     * dialog. If nothing changed, it returns straight to the previous screen.
     */
    void saveDetails() {
        String extractText;

        extractText = textViewNameValue.getText().toString();
        parentDetails.setPARENT_NAME(extractText);
        PreferenceManager.SaveStringPreferences(EditYourProfileActivity.this, "NAME_KEY", extractText);

        extractText = textViewSurnameValue.getText().toString();
        parentDetails.setPARENT_SUR_NAME(extractText);
        PreferenceManager.SaveStringPreferences(EditYourProfileActivity.this, "SURNAME_KEY", extractText);


        extractText = textViewEmailValue.getText().toString();
        parentDetails.setPARENT_EMAIL_ID(extractText);

        // An empty stored birth date and an empty button mean the date was never set or was reset,
        // so the date stays empty.
        if (parentDetails.getPARENT_DOB().length() == 0 && btn_dob.getText().toString().equalsIgnoreCase("")) {
            parentDetails.setPARENT_DOB("");
        } else {
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);

            Calendar selectedDOB = Calendar.getInstance();
            selectedDOB.setTimeInMillis(calendarInstance.getTimeInMillis());
            int selectedYear = selectedDOB.get(Calendar.YEAR);

            // A date in the current year is stored as AppConfiguration.MinimumBaseDate, the same
            // value onCreate treats as "no birth date". This covers a calendar still at today's
            // date from onCreate or resetDate. Any other year is stored as a formatted local date
            // and time.
            if (selectedYear == year) {
                parentDetails.setPARENT_DOB(AppConfiguration.MinimumBaseDate);
            } else {
                parentDetails.setPARENT_DOB(Commons.formattedStringFromLocalLong(calendarInstance.getTimeInMillis()));
            }

        }

        //-----------------Gender-----------------
        parentDetails.setPARENT_GENDER(gender);

        // Country


        if (flag_namibia) {
            // The country code follows whichever flag is set; with none set, the code and name are
            // both stored empty.
            parentDetails.setPARENT_COUNTRY_ID("NA");

        } else if (flag_southafrica) {
            parentDetails.setPARENT_COUNTRY_ID("ZA");


        } else if (flag_other) {
            parentDetails.setPARENT_COUNTRY_ID("O");


        } else {
            parentDetails.setPARENT_COUNTRY_ID("");

        }

        // The country name is derived from the code through MediclinicUtils.getCountryName, not
        // taken from countryNameCurrent.
        if (!TextUtils.isEmpty(parentDetails.getPARENT_COUNTRY_ID())) {
            parentDetails.setPARENT_COUNTRY_NAME(MediclinicUtils.getCountryName(parentDetails.getPARENT_COUNTRY_ID()));
        } else {
            parentDetails.setPARENT_COUNTRY_NAME("");
        }


        // Region, region name and hospital are kept only for a named country; for "Other" or a
        // null name they are blanked.
        if ((countryNameCurrent != null) && !countryNameCurrent.equalsIgnoreCase("Other")) {
            parentDetails.setPARENT_REGION_ID(REGION_ID);
            parentDetails.setPARENT_REGION_NAME(REGION_NAME);
            parentDetails.setPARENT_PREFMEDICLINIC(HOSPITAL_NAME);
        } else {
            parentDetails.setPARENT_REGION_ID("");
            parentDetails.setPARENT_REGION_NAME("");
            parentDetails.setPARENT_PREFMEDICLINIC("");
        }

        extractText = textViewCellNoValue.getText().toString();
        parentDetails.setPARENT_CELLULAR_NUMBER(extractText);

        extractText = textViewIdNoValue.getText().toString();
        parentDetails.setPARENT_ID_NUMBER(extractText);

        parentDetails.setPARENT_PROMOTIONS_SMS(flagSMS);
        parentDetails.setPARENT_PROMOTIONS_EMAIL(flagEmail);
        parentDetails.setPARENT_RECEIVE_PROMOTIONS(flagReceivePromo);
        // The promotion flag is also passed to Commons.setPromotionalFlag, separately from the
        // database record.
        new Commons().setPromotionalFlag(EditYourProfileActivity.this, flagReceivePromo);

        // isSameProfileData compares the updated parentDetails with parentDetailsOriginal. Only a
        // real change stamps the modified date, writes the record and queues the sync.
        if (!isSameProfileData()) {
            String formattedNow = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
            parentDetails.PARENT_MODIFIED_DATE = formattedNow;
            appDBManager.insertOrUpdateParentDetails(parentDetails);
            // The sync queue entry pairs the record's local and server ids with "UPDATE" and the
            // Parent record type. doSynchronize is then asked to start sending queued changes.
            AppDBManager.getInstance().insertOrUpdateSyncQueue(parentDetails.PARENT_LOCAL_ID, parentDetails.PARENT_SERVER_ID, "UPDATE", SyncRecordType.Parent);
            ConnectivityChangeReceiver.getInstance().doSynchronize();
            showMsgDialog(R.string.sync_promotion_success, 1);
        } else {
            onBackPressed();
        }
    }


    /**
     * Handles every view that registered this activity as its listener. Tapping a field's row
     * opens the keyboard on that field's EditText, so the whole row acts as the input target.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.twobnt_titlebar_button1:
                onBackPressed();

                break;
            //----------------gender----------------
            case R.id.button_female:
                // The gender string and intFlagGender change together. saveDetails stores the
                // string, and setGenderButton draws from the number.
                intFlagGender = 102;
                gender = "Female";
                setGenderButton(intFlagGender);
                break;

            case R.id.button_male:
                intFlagGender = 101;
                gender = "Male";
                setGenderButton(intFlagGender);
                break;

            //----------------Name----------------
            case R.id.yourname_relativelayout:

                MediclinicUtils.onRowClickOpenKeyboard(textViewNameValue, this);
                break;

            //----------------Surname----------------
            case R.id.yoursurname_relativelayout:
                MediclinicUtils.onRowClickOpenKeyboard(textViewSurnameValue, this);
                break;

            //----------------Email address----------------
            case R.id.youremail_relativelayout:
                MediclinicUtils.onRowClickOpenKeyboard(textViewEmailValue, this);
                break;

            //----------------Date of birth----------------
            case R.id.relativelayout_date:
            case R.id.value_your_profie_Date:
                showDialog(DATE_DIALOG_ID);
                break;

            //----------------Cell number----------------

            case R.id.cellnumber_relativelayout:
                MediclinicUtils.onRowClickOpenKeyboard(textViewCellNoValue, this);
                break;

            //----------------ID number----------------
            case R.id.idnumber_relativelayout:
                MediclinicUtils.onRowClickOpenKeyboard(textViewIdNoValue, this);

                break;
            //----------------Buttons----------------

            //----- "receive promotions" ------
            case R.id.tv_receivepromotions:
                // Turning promotions off also unchecks SMS and email and makes them unclickable.
                // Turning it on only makes them clickable; neither is checked for the user.
                flagReceivePromo = !flagReceivePromo;
                imageCheckBoxSelected(iv_checkBoxPromosnal, flagReceivePromo);
                if (!flagReceivePromo) {
                    flagEmail = false;
                    flagSMS = false;
                    imageCheckBoxSelected(iv_checkBoxEmail, false);
                    imageCheckBoxSelected(iv_checkBoxSMS, false);
                    iv_checkBoxSMS.setClickable(false);
                    iv_checkBoxEmail.setClickable(false);

                } else {
                    iv_checkBoxSMS.setClickable(true);
                    iv_checkBoxEmail.setClickable(true);
                }
                break;

            //----- "receive promotions via SMS" ------
            case R.id.tv_receivepromotionsviasms:
                flagSMS = !flagSMS;
                imageCheckBoxSelected(iv_checkBoxSMS, flagSMS);
                break;
            //----- "receive promotions via Email" ------

            case R.id.tv_receivepromotionsviaemail:
                flagEmail = !flagEmail;
                imageCheckBoxSelected(iv_checkBoxEmail, flagEmail);
                break;


            //-------------------Reset Button---------------------
            case R.id.button_Reset:
                resetScreen();

                break;
            //--------------------save button----------------------
            case R.id.button_save:
                // The boolean result is not used here. validateDetails shows its own messages and
                // saveDetails handles leaving the screen.
                validateDetails();
                break;


            default:
                break;

        }

    }

    //----------- Choose  Gender ---------
    private void resetGenderButton() {
        // Both buttons get their unselected look. intFlagGender and gender go back to -1 and
        // "Unknown".
        btn_female.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
        btn_male.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
        btn_female.setTextColor(resources.getColor(R.color.gray));
        btn_male.setTextColor(resources.getColor(R.color.gray));
        intFlagGender = -1;
        gender = "Unknown";
    }

    /**
     * Highlights the chosen gender button in the current theme's colour and greys the other. A
     * flag other than 101 or 102, or a theme outside 101 to 103, leaves the buttons unchanged.
     */
    void setGenderButton(int FlagGender) {
        switch (mCurrentTheme) {

            case 101:

                if (FlagGender == 102) {

                    btn_female.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttontransparent_blue));
                    btn_male.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                    btn_female.setTextColor(resources.getColor(R.color.white));
                    btn_male.setTextColor(resources.getColor(R.color.gray));
                } else if (FlagGender == 101) {

                    btn_female.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
                    btn_male.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegendertransparent_blue));
                    btn_female.setTextColor(resources.getColor(R.color.gray));
                    btn_male.setTextColor(resources.getColor(R.color.white));
                }

                break;
            case 102:
                if (FlagGender == 102) {

                    btn_female.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttontransparent_pink));
                    btn_male.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                    btn_female.setTextColor(resources.getColor(R.color.white));
                    btn_male.setTextColor(resources.getColor(R.color.gray));
                } else if (FlagGender == 101) {

                    btn_female.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
                    btn_male.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegendertransparent_pink));
                    btn_female.setTextColor(resources.getColor(R.color.gray));
                    btn_male.setTextColor(resources.getColor(R.color.white));
                }
                break;
            case 103:
                if (FlagGender == 102) {

                    btn_female.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttontransparent_yellow));
                    btn_male.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                    btn_female.setTextColor(resources.getColor(R.color.white));
                    btn_male.setTextColor(resources.getColor(R.color.gray));
                } else if (FlagGender == 101) {

                    btn_female.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
                    btn_male.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegendertransparent_yellow));
                    btn_female.setTextColor(resources.getColor(R.color.gray));
                    btn_male.setTextColor(resources.getColor(R.color.white));
                }
                break;
        }

    }


//---------------- Choose date of birth -----------

    void resetDate() {
        btn_dob.setText("");
        // The stored birth date is cleared too, and the picker seeds return to today.
        parentDetails.setPARENT_DOB("");
        calendarInstance.setTimeInMillis(System.currentTimeMillis());
        year = calendarInstance.get(Calendar.YEAR);
        month = calendarInstance.get(Calendar.MONTH);
        day = calendarInstance.get(Calendar.DAY_OF_MONTH);

    }


    /**
     * Sets the country flags and highlights the chosen button for "ZA", "NA" or "O". It enables
     * the region spinner for any non-empty code; an empty code changes nothing at all.
     */
    void setCountryTheme(String countryselected) {

        if (!TextUtils.isEmpty(countryselected)) {
            spinner_region.setEnabled(true);
            if (countryselected.equals("ZA")) {

                flag_southafrica = true;
                flag_namibia = false;
                flag_other = false;

                switch (mCurrentTheme) {

                    case 101:

                        button_southafrica.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttontransparent_blue));
                        break;
                    case 102:
                        button_southafrica.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttontransparent_pink));
                        break;
                    case 103:
                        button_southafrica.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttontransparent_yellow));
                        break;

                }
                button_namibia.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttonwithshadow));
                button_other.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                button_southafrica.setTextColor(resources.getColor(R.color.white));
                button_namibia.setTextColor(resources.getColor(R.color.gray));
                button_other.setTextColor(resources.getColor(R.color.gray));
            } else if (countryselected.equals("NA")) {

                flag_southafrica = false;
                flag_namibia = true;
                flag_other = false;

                switch (mCurrentTheme) {

                    case 101:

                        button_namibia.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttontransparent));
                        break;
                    case 102:
                        button_namibia.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttontransparent_pink));
                        break;
                    case 103:
                        button_namibia.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttontransparent_yellow));
                        break;

                }


                button_southafrica.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
                button_other.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));

                button_southafrica.setTextColor(resources.getColor(R.color.gray));
                button_namibia.setTextColor(resources.getColor(R.color.white));
                button_other.setTextColor(resources.getColor(R.color.gray));
            } else if (countryselected.equals("O")) {

                flag_southafrica = false;
                flag_namibia = false;
                flag_other = true;


                switch (mCurrentTheme) {

                    case 101:

                        button_other.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegendertransparent_blue));
                        break;
                    case 102:
                        button_other.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegendertransparent_pink));
                        break;
                    case 103:
                        button_other.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegendertransparent_yellow));
                        break;

                }
                button_southafrica.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
                button_namibia.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttonwithshadow));

                button_southafrica.setTextColor(resources.getColor(R.color.gray));
                button_namibia.setTextColor(resources.getColor(R.color.gray));
                button_other.setTextColor(resources.getColor(R.color.white));
            }
        }

    }

    /**
     * Marks a promotion option by placing a theme-coloured dot as the text view's right-hand
     * drawable, or a white button when unchecked.
     */
    void imageCheckBoxSelected(TextView textView, boolean isChecked) {

        switch (mCurrentTheme) {

            case 101:

                if (isChecked) {

                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_dot_image, 0);
                } else {

                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.white_button, 0);
                }
                break;
            case 102:
                if (isChecked) {

                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pink_dot_image, 0);
                } else {

                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.white_button, 0);
                }
                break;
            case 103:
                if (isChecked) {

                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yellow_dot_image, 0);
                } else {

                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.white_button, 0);
                }
                break;
            // A theme outside 101 to 103 falls back to the blue dot.
            default:
                if (isChecked) {

                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_dot_image, 0);
                } else {

                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.white_button, 0);
                }

                break;
        }

    }

    private void syncParent() {
        DeviceDetailsBean deviceDetailsBean = new DeviceDetailsBean();
        long lDeviceId = MediclinicUtils.findingDeviceIMEInuminLong(this);
        deviceDetailsBean.setlDeviceId(lDeviceId);
        String sDeviceInfo = MediclinicUtils.getDeviceName();
        deviceDetailsBean.setsDeviceDescription(sDeviceInfo);
        deviceDetailsBean.setsOS("Android");
        new Commons();
        int iSyncParentResult = 0;
        if (iSyncParentResult == -5) {
            showMsgDialog(R.string.msg_No_Internet_network_available, -99);
        }
    }

    void deleteParent() {

        new Commons();
        int iDeleteParentResult = 0;
        if (iDeleteParentResult == -5) {
            showMsgDialog(R.string.msg_No_Internet_network_available, -99);
        }
    }

    /**
     * Shows a non-cancelable message from a string resource. Its single OK button goes back from
     * this screen and then dismisses the dialog.
     */
    void showMsgDialog(int stringId, final int state) {

        dialogServerMsg = new MediclinicCustomDialog(EditYourProfileActivity.this);
        String msg = getResources().getString(stringId);
        dialogServerMsg.setMessage(msg);
        dialogServerMsg.setCancelable(false);

        dialogServerMsg.setMiddleButton("OK", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();

                dialogServerMsg.dismiss();
            }
        });


        dialogServerMsg.show();
    }

    /**
     * Rebuilds the region spinner for a newly chosen country, with the prompt at position 0. It
     * resets the hospital spinner to a disabled prompt-only list, so a hospital from the old
     * country cannot stay selected.
     */
    void loadRegionData(long country_id) {

        regionData = appDBManager.getRegionsByCountryId(country_id);

        regionNames = new ArrayList<String>();
        regionNames.add(getResources().getString(R.string.pleaseselectregion));

        for (int i = 1; i <= regionData.size(); i++) {
            regionNames.add(regionData.get(i - 1).name);
        }


        spinner_region.setAdapter(new MySpinnerAdapter(this, R.layout.spinner_item_text_themebased, regionNames));

        //-------------Spin Hospital-----------------
        ArrayList<String> hospitalNames = new ArrayList<String>();
        hospitalNames.add(getResources().getString(R.string.pleaseselectmediclinic));
        spinner_hospital.setAdapter(new MySpinnerAdapter(this, R.layout.spinner_item_text_themebased, hospitalNames));
        spinner_hospital.setEnabled(false);

    }

    /* ---------- Date picker ---------------*/

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // Accepts a picked date only if it is not in the future. It then copies the date into
        // calendarInstance and the picker seeds, and shows it on the button formatted with "." as
        // separator.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            // Ignore a second callback arriving within a second of the first
            if (mLastListnerTime == -1) {
                // Timing of repeated calls: the first call records the time and carries on. A
                // second call within 1000 ms clears the timestamp and returns, and the next call
                // then counts as a first call again.
                mLastListnerTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - mLastListnerTime < 1000) {
                    mLastListnerTime = -1;
                    return;
                }
            }

            // The new calendar keeps the current time of day, so picking today stays at or before
            // now and passes. Picking tomorrow is ahead of now and is rejected.
            Calendar currentCal = Calendar.getInstance();
            currentCal.set(Calendar.DAY_OF_MONTH, selectedDay);
            currentCal.set(Calendar.MONTH, selectedMonth);
            currentCal.set(Calendar.YEAR, selectedYear);

            if (currentCal.getTimeInMillis() > System.currentTimeMillis()) {
                closeDialog(DATE_DIALOG_ID);
                MediclinicUtils.show_dialog(EditYourProfileActivity.this, "", "Birth date cannot exceed today's date.");
            } else {
                year = currentCal.get(Calendar.YEAR);
                month = currentCal.get(Calendar.MONTH);
                day = currentCal.get(Calendar.DAY_OF_MONTH);
                // calendarInstance holds the value saveDetails turns into the stored birth date.
                // Its time of day is not changed here.
                calendarInstance.set(Calendar.DAY_OF_MONTH, day);
                calendarInstance.set(Calendar.MONTH, month);
                calendarInstance.set(Calendar.YEAR, year);
                String strDob = MediclinicUtils.getDateInString(calendarInstance
                        .getTimeInMillis(), ".");
                btn_dob.setText(strDob);

                closeDialog(DATE_DIALOG_ID);
            }
        }
    };

    /**
     * The dialog is built from the year, month and day seeds each time it is created, and it can
     * only be closed by a date choice.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                datePickerDig = new DatePickerDialog(this, datePickerListener, year, month, day);

                datePickerDig.setCancelable(false);
                datePickerDig.setCanceledOnTouchOutside(false);
                break;
        }
        return datePickerDig;
    }

    /**
     * Dismissing and then removing the managed dialog makes the next showDialog call
     * onCreateDialog again. The picker then opens on the latest seeds instead of a cached dialog.
     */
    private void closeDialog(int id) {
        datePickerDig = null;
        // dismiss and remove dialog
        dismissDialog(id);
        // Without removeDialog, the activity would reuse the old dialog and its old date.
        removeDialog(id);
    }

    /**
     * Returns true when the edited record matches the loaded one field by field. For each text
     * field, two empty values count as equal, whether null or blank.
     */
    private boolean isSameProfileData() {
        // The checks are nested so that any differing field falls through to the final return
        // false. Name, surname, email, birth date, gender and country name must all match first.
        if ((TextUtils.isEmpty(parentDetails.getPARENT_NAME()) && TextUtils.isEmpty(parentDetailsOriginal.getPARENT_NAME()))
                || parentDetails.getPARENT_NAME().equals(parentDetailsOriginal.getPARENT_NAME()))
                if ((TextUtils.isEmpty(parentDetails.getPARENT_SUR_NAME()) && TextUtils.isEmpty(parentDetailsOriginal.getPARENT_SUR_NAME()))
                        || parentDetails.getPARENT_SUR_NAME().equals(parentDetailsOriginal.getPARENT_SUR_NAME()))
                    if ((TextUtils.isEmpty(parentDetails.getPARENT_EMAIL_ID()) && TextUtils.isEmpty(parentDetailsOriginal.getPARENT_EMAIL_ID()))
                            || parentDetails.getPARENT_EMAIL_ID().equals(parentDetailsOriginal.getPARENT_EMAIL_ID()))
                        if (TextUtils.equals(parentDetails.getPARENT_DOB(), parentDetailsOriginal.getPARENT_DOB()))


                            if (TextUtils.equals(parentDetails.getPARENT_GENDER(), parentDetailsOriginal.getPARENT_GENDER()))
                                if ((TextUtils.isEmpty(parentDetails.getPARENT_COUNTRY_NAME()) && TextUtils.isEmpty(parentDetailsOriginal.getPARENT_COUNTRY_NAME()))
                                        || parentDetails.getPARENT_COUNTRY_NAME().equals(parentDetailsOriginal.getPARENT_COUNTRY_NAME()))

                            {
                                // When the original country was "Other", region, hospital, cell
                                // number and ID number are not compared
                                // at all. Region ID, region name and hospital are compared
                                // ignoring case.
                                if (((parentDetailsOriginal.getPARENT_COUNTRY_NAME().equalsIgnoreCase("Other")) ||
                                        (((TextUtils.isEmpty(parentDetails.getPARENT_REGION_ID()) && TextUtils.isEmpty(parentDetailsOriginal.getPARENT_REGION_ID()))
                                                || parentDetails.getPARENT_REGION_ID().equalsIgnoreCase(parentDetailsOriginal.getPARENT_REGION_ID()))

                                                && ((TextUtils.isEmpty(parentDetails.getPARENT_REGION_NAME()) && TextUtils.isEmpty(parentDetailsOriginal.getPARENT_REGION_NAME()))
                                                || parentDetails.getPARENT_REGION_NAME().equalsIgnoreCase(parentDetailsOriginal.getPARENT_REGION_NAME()))
                                                && ((TextUtils.isEmpty(parentDetails.getPARENT_PREFMEDICLINIC()) && TextUtils.isEmpty(parentDetailsOriginal.getPARENT_PREFMEDICLINIC()))
                                                || parentDetails.getPARENT_PREFMEDICLINIC().equalsIgnoreCase(parentDetailsOriginal.getPARENT_PREFMEDICLINIC()))


                                                && ((TextUtils.isEmpty(parentDetails.getPARENT_CELLULAR_NUMBER()) && TextUtils.isEmpty(parentDetailsOriginal.getPARENT_CELLULAR_NUMBER()))
                                                || parentDetails.getPARENT_CELLULAR_NUMBER().equals(parentDetailsOriginal.getPARENT_CELLULAR_NUMBER()))
                                                && ((TextUtils.isEmpty(parentDetails.getPARENT_ID_NUMBER()) && TextUtils.isEmpty(parentDetailsOriginal.getPARENT_ID_NUMBER()))
                                                || parentDetails.getPARENT_ID_NUMBER().equals(parentDetailsOriginal.getPARENT_ID_NUMBER()))))
                                                && (parentDetails.isPARENT_RECEIVE_PROMOTIONS() == parentDetailsOriginal.isPARENT_RECEIVE_PROMOTIONS())
                                                && (parentDetails.isPARENT_PROMOTIONS_SMS() == parentDetailsOriginal.isPARENT_PROMOTIONS_SMS())
                                                && (parentDetails.isPARENT_PROMOTIONS_EMAIL() == parentDetailsOriginal.isPARENT_PROMOTIONS_EMAIL())) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }

        return false;
    }

    /**
     * Selects "Other" as both the current country and COUNTRY_ID, highlights its button and hides
     * the country-specific fields. It is used when no country is stored and by resetScreen.
     */
    private void setDefaultCountry() {

        countryNameCurrent = "Other";
        COUNTRY_ID = "O";
        flag_southafrica = false;
        flag_namibia = false;
        flag_other = true;

        switch (mCurrentTheme) {

            case 101:

                button_other.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegendertransparent_blue));
                break;
            case 102:
                button_other.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegendertransparent_pink));
                break;
            case 103:
                button_other.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegendertransparent_yellow));
                break;

        }
        button_southafrica.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
        button_namibia.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttonwithshadow));

        button_southafrica.setTextColor(resources.getColor(R.color.gray));
        button_namibia.setTextColor(resources.getColor(R.color.gray));
        button_other.setTextColor(resources.getColor(R.color.white));

        // The block is looked up again by id, because the local in onCreate holding it is not a
        // field.
        RelativeLayout rlBasedOnCountrySelection = (RelativeLayout) findViewById(R.id.relativelayout_basedon_countryselection);
        rlBasedOnCountrySelection.setVisibility(View.GONE);

    }

    /**
     * Counts the required fields that are still empty under the same rules validateDetails
     * applies. Name and surname always count; the rest count only when promotions are on.
     */
    int countBlankField() {

        int noOfBlankField = 0;
        String extract;
        extract = textViewNameValue.getText().toString();
        if (extract.trim().equalsIgnoreCase("")) {
            noOfBlankField++;
        }
        if (textViewSurnameValue.getText().toString().trim().equalsIgnoreCase("")) {
            noOfBlankField++;
        }

        // receive promotion
        if (flagReceivePromo) {
            // Email is counted only when the email channel is chosen.
            extract = textViewEmailValue.getText().toString();
            if (flagEmail) {
                if (extract.trim().equalsIgnoreCase("")) {
                    noOfBlankField++;
                }
            }

            // For a named country, an unselected region and an unselected hospital each add one,
            // and an empty cell number adds one when SMS is chosen.
            if (!countryNameCurrent.equalsIgnoreCase("Other")) {
                // missing Region
                if (spinner_region.getSelectedItemPosition() == 0) {
                    noOfBlankField++;
                }
                // Missing Mediclinic
                if (spinner_hospital.getSelectedItemPosition() == 0) {
                    noOfBlankField++;
                }
                extract = textViewCellNoValue.getText().toString();
                if (flagSMS && extract.trim().equalsIgnoreCase("")) {
                    noOfBlankField++;
                }

            }
        }
        return noOfBlankField;
    }

}
