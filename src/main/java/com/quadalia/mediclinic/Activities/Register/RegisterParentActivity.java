/*
 * Collects a parent's sign-up details, validates them and sends them as a JSON PUT to the server's
 * auth endpoint, then opens VerificationCodeActivity on success. Country, region and hospital come
 * from the local AppDBManager tables: the stored country picks the regions, and a chosen region
 * reloads the hospital spinner, whose listeners write into the shared parent_registration_data
 * map. onCreate and onResume prefill the form from any stored ParentDetails, or send the user to
 * download missing reference data. The network call runs on a worker thread, reports through the
 * registerResult code, and processResult maps that code to a dialog or to navigation on the UI
 * thread.
 */
package com.quadalia.mediclinic.Activities.Register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.SelectCountryActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.LocalDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicButton;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.UserControls.MediclinicEditText;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Information;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.Country;
import com.quadalia.mediclinic.Utils.Models.Parent;
import com.quadalia.mediclinic.WebService.ASyncDatabaseActivity;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.quadalia.mediclinic.WebService.AuthenticationErrorDialogMessage;
import com.quadalia.mediclinic.WebService.DeviceConnectivityHelper;
import com.quadalia.mediclinic.WebService.NoConnectionDialogMessage;
import com.quadalia.mediclinic.adapters.MySpinnerAdapter;
import com.quadalia.mediclinic.beans.HospitalBean;
import com.quadalia.mediclinic.beans.ParentDetails;
import com.quadalia.mediclinic.beans.RegionBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class RegisterParentActivity extends MediclinicBaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate; used later as the Context for the progress dialog and the
     * device-id lookup on the worker thread.
     */
    Context context;
    MediclinicEditText edittext_parentname, edittext_parentsurname, edittext_emailaddress, edittext_parent_password, edittext_confirm_parent_password,
            edittext_cellnumber;

    private Spinner spinner_hospital, spinner_region;
    /**
     * Holds the hospitals of the selected region, kept in the same order as the hospital spinner
     * minus its placeholder, so spinner position i maps to index i - 1.
     */
    private ArrayList<HospitalBean> hospital_list;

    MediclinicButton button_register;

    private Button button_viasms, button_viaemail;
    /**
     * flag_sms and flag_email track the two promotion channel toggles; flag_notification says
     * promotions are on, which makes choosing at least one channel a validation rule.
     */
    private boolean flag_sms, flag_email, flag_notification;
    private Resources resources;

    /**
     * Request payload shared by the spinner listeners, onCreate, setExistingParentDetails and
     * onRegisterButtonCLick; its keys become the JSON field names sent to the server.
     */
    HashMap<String, String> parent_registration_data = new HashMap<String, String>();
    /**
     * Outcome code of the last request: 0 no connection, 1 failed request or unusable reply, 2
     * server refusal with a message, 100 success; processResult switches on it.
     */
    int registerResult = 0;

    String registerResultMessage = "";

    private ProgressDialog progressDialog;
    LocalDBManager dbManager;
    ImageButton onebuttontitle_back_btn;

    private String serverMessage;
    /**
     * True when the screen was opened with FROM_VERIFICATION; the region and hospital loaders then
     * preselect the stored parent's choices once.
     */
    private boolean fromVerification;
    private ArrayList<RegionBean> region_list;
    String countryName;
    LinearLayout promotionContactContainer;
    boolean promotionSelectionEnabled;
    LinearLayout regionHospitalContainer;
    /**
     * When false, as for the "other" country, region and hospital are not required by validation.
     */
    private boolean regionHospitalSelectionEnabled;
    /**
     * Set in onCreate when the stored country has no local row; onResume then shows the download
     * dialog instead of prefilling.
     */
    private boolean getStaticEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_parent);
        context = this;
        resources = getResources();
        onebuttontitle_back_btn = (ImageButton) findViewById(R.id.onebuttontitle_back_btn);
        onebuttontitle_back_btn.setOnClickListener(this);
        button_register = (MediclinicButton) findViewById(R.id.button_register);
        button_register.setOnClickListener(this);
        //If promotions flag is set to true, display promotion selection control
        promotionContactContainer = (LinearLayout) findViewById(R.id.radiogroup_contact);
        regionHospitalContainer = (LinearLayout) findViewById(R.id.region_hospital_container);
        // Both branches store NOTIFICATION_ENABLED_KEY as true; only the visibility of the channel
        // buttons and flag_notification differ.
        promotionSelectionEnabled = PreferenceManager.LoadBooleanPreferences(this, "PROMOTIONS_SELECTED_KEY");
        if(promotionSelectionEnabled) {
            promotionContactContainer.setVisibility(View.VISIBLE);
            flag_notification = true;
            PreferenceManager.SaveBooleanPreferences(this, "NOTIFICATION_ENABLED_KEY", true);
        } else {
            promotionContactContainer.setVisibility(View.GONE);
            flag_notification = false;
            PreferenceManager.SaveBooleanPreferences(this, "NOTIFICATION_ENABLED_KEY", true);
        }

        edittext_parentname = (MediclinicEditText) findViewById(R.id.edittext_parentname);
        edittext_parentsurname = (MediclinicEditText) findViewById(R.id.edittext_parentsurname);
        edittext_emailaddress = (MediclinicEditText) findViewById(R.id.edittext_emailaddress);
        edittext_parent_password = (MediclinicEditText) findViewById(R.id.edittext_parent_password);
        edittext_confirm_parent_password = (MediclinicEditText) findViewById(R.id.edittext_confirm_parent_password);
        edittext_cellnumber = (MediclinicEditText) findViewById(R.id.edittext_cellnumber);
        spinner_region = (Spinner) findViewById(R.id.spinner_region);
        spinner_hospital = (Spinner) findViewById(R.id.spinner_hospital);
        // Both spinners stay disabled until resetRegions or resetHospitals gives them data.
        spinner_region.setEnabled(false);
        spinner_hospital.setEnabled(false);

        button_viasms = (Button) findViewById(R.id.button_viasms);
        button_viaemail = (Button) findViewById(R.id.button_viaemail);

        button_viasms.setOnClickListener(this);
        button_viaemail.setOnClickListener(this);

        region_list = new ArrayList<RegionBean>();
        hospital_list = new ArrayList<HospitalBean>();
        // The stored value may be a country code or a name; after the lookup below countryName
        // holds a name whenever the code matched a country.
        countryName = PreferenceManager.LoadStringPreferences(this, "COUNTRY_SELECTED");
        // SelectCountry's buttons store the code ("ZA", "NA", "O"), its spinner the name: look up by name below.
        Country selectedByCode = AppDBManager.getInstance().getCountryByCode(countryName);
        if (selectedByCode != null) countryName = selectedByCode.countryName;
        // Moves focus from the surname field to the region spinner instead of the next text field.
        edittext_parentsurname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A hardware Enter only moves focus; the IME Next action, or a null event, also
                // opens the region dropdown via performClick below. Returning false lets the
                // default editor handling run as well.
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(edittext_parentsurname.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    edittext_parentsurname.clearFocus();
                    spinner_region.setFocusable(true);
                    spinner_region.setFocusableInTouchMode(true);
                    spinner_region.requestFocus();

                } else if (actionId == EditorInfo.IME_ACTION_NEXT || event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(edittext_parentsurname.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    edittext_parentsurname.clearFocus();
                    spinner_region.setFocusable(true);
                    spinner_region.setFocusableInTouchMode(true);
                    spinner_region.requestFocus();

                    spinner_region.performClick();
                }
                return false;
            }
        });

        // Prefilling and country setup happen only on a fresh start with no extras; a restored
        // instance just recovers fromVerification from the saved bundle.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                fromVerification = false;
                //Load the existing info from database
                AppDBManager appDBManager = AppDBManager.getInstance();
                // Only data from an older local database is used to prefill here; without it the
                // fields are left empty for setExistingParentDetails in onResume.
                if (appDBManager.isOldDatabase()) {
                    ParentDetails parentDetails = appDBManager.getParentDetails();

                    edittext_parentname.setText(parentDetails.getPARENT_NAME());
                    edittext_parentsurname.setText(parentDetails.getPARENT_SUR_NAME());

                    edittext_cellnumber.setText(parentDetails.getPARENT_CELLULAR_NUMBER());
                    edittext_emailaddress.setText(parentDetails.PARENT_EMAIL_ID);

                    // CreateDate and ModifiedDate get today's date in the app's record format;
                    // onRegisterButtonCLick sets them again just before sending.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConfiguration.PreferredRecordDateFormat);
                    Calendar cal = Calendar.getInstance();
                    String currentDate = simpleDateFormat.format(cal.getTime());
                    parent_registration_data.put("DateOfBirth", AppConfiguration.MinimumBaseDate);
                    parent_registration_data.put("CreateDate", currentDate);
                    parent_registration_data.put("ModifiedDate", currentDate);

                    // Each flag is forced false before its toggle is called, so the toggle always
                    // ends with the flag true and the button drawn as selected.
                    if (parentDetails.isPARENT_RECEIVE_PROMOTIONS()) {
                        if (parentDetails.isPARENT_PROMOTIONS_EMAIL()) {
                            flag_email = false;
                            setEmailButton();
                        }
                        if (parentDetails.isPARENT_PROMOTIONS_SMS()) {
                            flag_sms = false;
                            setSmsButton();
                        }
                    }
                    // The "other" country skips region and hospital entirely and stores empty
                    // values for them so the payload still carries both keys.
                    if (countryName.equalsIgnoreCase("other")) {
                        regionHospitalSelectionEnabled = false;
                        regionHospitalContainer.setVisibility(View.GONE);
                        parent_registration_data.put("Country", countryName);
                        parent_registration_data.put("Hospital", "");
                        parent_registration_data.put("Region", "");
                    } else {
                        Country country = appDBManager.getCountryByName(countryName);
                        // A named country with no local row means the reference tables are
                        // missing; onResume then shows the download dialog.
                        if(country == null) {
                            getStaticEntities = true;
                        } else {
                            getStaticEntities = false;
                            regionHospitalSelectionEnabled = true;
                            regionHospitalContainer.setVisibility(View.VISIBLE);
                            AppDBManager.getInstance().openDatabase();
                            parent_registration_data.put("Country", countryName);

                            // Loads the regions of this country, which in turn enables hospital
                            // loading when a region is picked.
                            resetRegions(country.objectId);
                        }
                    }
                }
            } else {
                // Any extras mean the caller is the verification flow or similar; no prefill
                // happens here and onResume does it instead.
                fromVerification = extras.getBoolean("FROM_VERIFICATION");

            }
        } else {
            fromVerification = savedInstanceState.getBoolean("FROM_VERIFICATION");
        }

    }

    /**
     * Refills the region spinner from the local database for the given country and installs the
     * listener that drives hospital loading.
     */
    private void resetRegions(long countryId) {
        spinner_region.setEnabled(true);
        region_list = AppDBManager.getInstance().getRegionBeanssByCountryId(countryId);
        ArrayList<String> spinnerArray = new ArrayList<String>();
        // Position 0 is the "please select" prompt, so region_list index is always spinner
        // position minus one.
        spinnerArray.add(getResources().getString(R.string.pleaseselectregion));
        for (int i = 1; i <= region_list.size(); i++) {
            spinnerArray.add(region_list.get(i - 1).getRegionName());
        }
        final MySpinnerAdapter regionSpinnerAdapter = new MySpinnerAdapter(RegisterParentActivity.this, R.layout.spinner_item_text_darkblue, spinnerArray);
        spinner_region.setAdapter(regionSpinnerAdapter);
        spinner_region.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A real region (position above 0) reloads the hospital list and records the
                // region name; the prompt disables the hospital spinner and blanks the Region
                // entry so validation fails until one is chosen.
                if (i > 0) {
                    resetHospitals(region_list.get(i - 1).getObjectId());
                    parent_registration_data.put("Region", String.valueOf(region_list.get(i - 1).getRegionName()));

                } else {
                    spinner_hospital.setEnabled(false);
                    hospital_list.clear();
                    parent_registration_data.put("Region", "");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // When returning from verification, the stored region name is matched against the adapter
        // and selected without animation.
        if (fromVerification) {
            ApplicationClass applicationClass = ApplicationClass.getApplicationClass();
            SharedPreferences currentUserInfo = applicationClass.getSharedPreferences(Information.USER_FILENAME,
                    Context.MODE_PRIVATE);
            currentUserInfo.getLong(Information.PARENT_ID, 0);
            //Get the parent info
            AppDBManager appDBManager = AppDBManager.getInstance();
            appDBManager.openDatabase();
            ParentDetails parentDetails = appDBManager.getParentDetails();
            String name = parentDetails.getPARENT_REGION_NAME();
            if (parentDetails != null && name != null) {
                int spinnerPosition = regionSpinnerAdapter.getPosition(name);
                spinner_region.setSelection(spinnerPosition, false);

            }

        }
    }

    /**
     * Same pattern as resetRegions for hospitals, with a placeholder at position 0 and an entry
     * named exactly "Other" moved to the end.
     */
    private void resetHospitals(int regionId) {
        spinner_hospital.setEnabled(true);
        hospital_list = AppDBManager.getInstance().getHospitalsByRegionId(regionId);
        ArrayList<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add(getResources().getString(R.string.pleaseselectmediclinic));
        for (int i = 1; i <= hospital_list.size(); i++) {
            spinnerArray.add(hospital_list.get(i - 1).getHospitalName());
        }
        // Move the "Other" entry to the end of the list
        String searchHospital = "Other";
        // searchIndex is the position in the spinner list; searchIndexInDA is the matching index
        // in hospital_list, one lower because of the placeholder. When "Other" is missing, indexOf
        // gives -1 and neither list is changed.
        int searchIndex = spinnerArray.indexOf(searchHospital);
        int searchIndexInDA = searchIndex - 1;
        // Example: spinner [prompt, A, Other, B] has searchIndex 2 below the last index 3, so it
        // becomes [prompt, A, B, Other]. An "Other" already at the end is left alone.
        if (spinnerArray.size() > 0 && searchIndex > 0 && searchIndex < spinnerArray.size() - 1)
            spinnerArray.add(spinnerArray.remove(searchIndex));
        // The same move on hospital_list: [A, Other, B] with index 1 becomes [A, B, Other],
        // keeping it aligned with the spinner.
        if (hospital_list.size() > 0 && searchIndexInDA >= 0 && searchIndexInDA < hospital_list.size() - 1)
            hospital_list.add(hospital_list.remove(searchIndexInDA));
        final MySpinnerAdapter hospitalSpinnerAdapter = new MySpinnerAdapter(RegisterParentActivity.this, R.layout.spinner_item_text_darkblue, spinnerArray);
        spinner_hospital.setAdapter(hospitalSpinnerAdapter);
        spinner_hospital.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The bounds checks guard against a position beyond the list; any other case,
                // including the prompt, stores an empty Hospital so validation reports it.
                if (i > 0 && hospital_list != null && hospital_list.size() > 0 && i - 1 <= hospital_list.size() - 1) {

                    parent_registration_data.put("Hospital", String.valueOf(hospital_list.get(i - 1).getHospitalName()));
                } else {

                    parent_registration_data.put("Hospital", "");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Preselects the stored preferred hospital by its display name when coming back from
        // verification.
        if (fromVerification) {
            ApplicationClass applicationClass = ApplicationClass.getApplicationClass();
            SharedPreferences currentUserInfo = applicationClass.getSharedPreferences(Information.USER_FILENAME,
                    Context.MODE_PRIVATE);
            currentUserInfo.getLong(Information.PARENT_ID, 0);
            //Get the parent info
            AppDBManager appDBManager = AppDBManager.getInstance();
            appDBManager.openDatabase();
            ParentDetails parentDetails = appDBManager.getParentDetails();

            if (parentDetails.getPARENT_PREFMEDICLINIC() != null) {
                int spinnerPosition = hospitalSpinnerAdapter.getPosition(parentDetails.getPARENT_PREFMEDICLINIC());
                spinner_hospital.setSelection(spinnerPosition, false);
            }
            // Clearing the flag makes the preselection happen once; later region changes show a
            // fresh hospital list without forcing the stored choice.
            fromVerification = false;
        }
    }


    /**
     * One listener serves the register, both promotion channel buttons and the title bar back
     * button.
     */
    @Override
    public void onClick(View vw) {

        switch (vw.getId()) {
            case R.id.button_register:
                onRegisterButtonCLick();
                break;
            case R.id.button_viasms:
                setSmsButton();
                break;
            case R.id.button_viaemail:
                setEmailButton();
                break;
            case R.id.onebuttontitle_back_btn:
                onBackButtonPress();
                break;

        }
    }

    /**
     * Toggles the SMS channel and swaps the radio-style drawable to match; the flag is read by
     * validation and sent as PromoViaSms.
     */
    void setSmsButton() {
        if (!flag_sms) {
            flag_sms = true;
            button_viasms.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.radiobutton_darkblue_selected),
                    null, null, null);
        } else {
            flag_sms = false;
            button_viasms.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.radiobutton_darkblue_unselected),
                    null, null, null);
        }

    }

    /**
     * Toggles the email channel the same way as setSmsButton; its flag is sent as PromoViaEmail.
     */
    void setEmailButton() {
        if (!flag_email) {
            flag_email = true;
            button_viaemail.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.radiobutton_darkblue_selected),
                    null, null, null);
        } else {
            flag_email = false;
            button_viaemail.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.radiobutton_darkblue_unselected),
                    null, null, null);
        }

    }

    void setNotificationButton() {

    }

    /**
     * Validates the form, fills parent_registration_data and starts the request only when every
     * check passes.
     */
    void onRegisterButtonCLick() {

        int error = 0;
        String Errormessage = "";
        String parentName = edittext_parentname.getText().toString();
        String parentSurname = edittext_parentsurname.getText().toString();

        String parentEmailAddress = edittext_emailaddress.getText().toString();
        String parentPassword = edittext_parent_password.getText().toString();
        String confirmParentPassword = edittext_confirm_parent_password.getText().toString();
        String parentCellNumber = edittext_cellnumber.getText().toString();

        // Each failed check overwrites Errormessage and bumps error; with exactly one failure its
        // own message is shown, with two or more only a generic fill-all-details message.
        if (TextUtils.isEmpty(parentName)) {
            Errormessage = resources.getString(R.string.error_validfirstname);
            error++;
        }

        if (TextUtils.isEmpty(parentSurname)) {
            Errormessage = resources.getString(R.string.error_validsurname);
            error++;
        }


        if (TextUtils.isEmpty(parentEmailAddress)) {

            Errormessage = resources.getString(R.string.error_validemail);
            error++;
        }

        // A mismatch takes precedence over the length rule; matching passwords shorter than four
        // characters, such as "abc" and "abc", fail the length check.
        if (!parentPassword.equals(confirmParentPassword)) {
            Errormessage = resources.getString(R.string.error_mismatchpassword);
            error++;
        } else if (parentPassword.length() < 4) {
            Errormessage = resources.getString(R.string.error_password_length);
            error++;
        }

        // Country is set only by the country setup in onCreate or setExistingParentDetails; if
        // neither stored it, this check fails.
        if(TextUtils.isEmpty(parent_registration_data.get("Country"))) {
            Errormessage = resources.getString(R.string.error_selectcountry);
            error++;
        }

        // Region and hospital are required only when the country has region data, not for "other".
        if(regionHospitalSelectionEnabled) {
            if (TextUtils.isEmpty(parent_registration_data.get("Region"))) {
                Errormessage = resources.getString(R.string.error_selectregion);
                error++;
            }

            if (TextUtils.isEmpty(parent_registration_data.get("Hospital"))) {
                Errormessage = resources.getString(R.string.error_selectprefmediclinic);
                error++;

            }
        }

        // With promotions on, at least one of SMS or email must be selected.
        if(flag_notification && !flag_sms && !flag_email){
            Errormessage = resources.getString(R.string.error_select_promotion_method);
            error++;
        }
        // Example: empty name and empty surname give error 2, so the generic message is shown
        // rather than either specific one.
        if (error == 1) {

            MediclinicUtils.show_dialog(this, "", Errormessage);
        } else if (error > 1) {

            MediclinicUtils.show_dialog(this, "", resources.getString(R.string.error_fillalldetails));

        }
        // Checking emailaddress validation
        else if (!MediclinicUtils.emailValidator(parentEmailAddress)) {
            // The email format is checked only after all counted checks pass, so a bad format is
            // reported alone.
            Errormessage = resources.getString(R.string.error_validemail);

            MediclinicUtils.show_dialog(this, "", Errormessage);
            edittext_emailaddress.requestFocus();
        } else {

            // Stored details from an older database supply gender, date of birth, weight, height
            // and id number; otherwise fixed defaults are sent.
            ParentDetails parentDetails = AppDBManager.getInstance().getParentDetails();
            parent_registration_data.put("Name", parentName.trim());
            parent_registration_data.put("Surname", parentSurname.trim());
            parent_registration_data.put("Email", parentEmailAddress.trim());
            parent_registration_data.put("Password", parentPassword.trim());
            parent_registration_data.put("Mobile", parentCellNumber.trim());
            parent_registration_data.put("PromoFlag", String.valueOf(flag_notification));
            parent_registration_data.put("PromoViaSms", String.valueOf(flag_sms));
            parent_registration_data.put("PromoViaEmail", String.valueOf(flag_email));
            // The device identifier goes both in the body as DeviceCode and in the request's
            // XClientId header.
            parent_registration_data.put("DeviceCode", String.valueOf(MediclinicUtils.findingDeviceIMEInuminLong(context)));
            parent_registration_data.put("DeviceLanguage", "en");
            parent_registration_data.put("OS", "android");
            parent_registration_data.put("Hospital", parent_registration_data.get("Hospital"));
            parent_registration_data.put("Country", parent_registration_data.get("Country"));
            parent_registration_data.put("Region", parent_registration_data.get("Region"));
            if (AppDBManager.getInstance().isOldDatabase()) {
                parent_registration_data.put("Gender", parentDetails.getPARENT_GENDER());
                parent_registration_data.put("DateOfBirth", parentDetails.getPARENT_DOB());
                parent_registration_data.put("Weight", parentDetails.PARENT_WEIGHT);
                parent_registration_data.put("Height", parentDetails.PARENT_HEIGHT);
                parent_registration_data.put("IdNumber", parentDetails.PARENT_ID_NUMBER);
            } else {
                parent_registration_data.put("Gender", "Unknown");
                parent_registration_data.put("DateOfBirth", AppConfiguration.MinimumBaseDate);
                parent_registration_data.put("Weight", "0.0");
                parent_registration_data.put("Height", "0.0");
                parent_registration_data.put("IdNumber", "");
            }

            // Both dates are set to now on every attempt.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConfiguration.PreferredRecordDateFormat);
            Calendar cal = Calendar.getInstance();
            String currentDate = simpleDateFormat.format(cal.getTime());
            parent_registration_data.put("CreateDate", currentDate);
            parent_registration_data.put("ModifiedDate", currentDate);
            // ObjectId is sent only when the stored parent already has a positive server id.
            if (parentDetails != null && parentDetails.getPARENT_SERVER_ID() > 0)
                parent_registration_data.put("ObjectId", String.valueOf(parentDetails.getPARENT_SERVER_ID()));
            // Runs asynchronously; this method returns before the server answers.
            onRegisterRequest();

        }

    }

    private void onRegisterRequest() {

        // Log the request without the password
        JSONObject logData = new JSONObject(parent_registration_data);
        logData.remove("Password");
        Log.i("parent_reg_data_json", logData.toString());
        // Network work runs on a new thread; the progress dialog and result handling are posted to
        // the UI thread around it.
        Thread loginThread = new Thread(new Runnable() {

            @Override
            public void run() {

                // The dialog is posted to the UI thread because views cannot be touched from the
                // worker thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(getString(R.string.registering_user));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }
                });

                AppSession currentAppSession = AppSession.getInstance();
                // Reset per attempt; if the device is offline the block below is skipped and the
                // code stays 0, giving the no-connection dialog.
                registerResult = 0;
                String serverUrl = AppConfiguration.ApiEndpointUrl + "auth";
                Log.i("registerUrl", serverUrl);

                URL url = null;
                if (DeviceConnectivityHelper.getInstance().isInternetOn() == true) {

                    try {
                        url = new URL(serverUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    HttpURLConnection request = null;
                    try {
                        request = (HttpURLConnection) url.openConnection();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // PUT with a JSON body to ApiEndpointUrl + "auth"; the connect and read
                        // timeouts come from AppConfiguration.
                        request.setRequestMethod("PUT");
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                    }
                    request.setDefaultUseCaches(false);
                    request.setDoInput(true);
                    request.setDoOutput(true);
                    request.setRequestProperty(Information.XClientId, String.valueOf(MediclinicUtils.findingDeviceIMEInuminLong(RegisterParentActivity.this.context)));
                    request.setRequestProperty("Content-Type", "application/json");
                    request.setConnectTimeout(AppConfiguration.DefaultConnectionTimeout);
                    request.setReadTimeout(AppConfiguration.DefaultSocketTimeout);
                    try {

                        // The whole map, password included, is serialized as the body and later
                        // reused to sync the parent locally.
                        JSONObject requestData = new JSONObject(parent_registration_data);
                        StringEntity userTokenPostData = new StringEntity(requestData.toString(), "UTF-8");


                        OutputStream outStream = request.getOutputStream();
                        userTokenPostData.writeTo(outStream);
                        outStream.flush();

                        int responseCode = request.getResponseCode();


                        // Only an HTTP 200 with content is parsed; any other status gives code 1.
                        if (request.getContent() != null && responseCode == HttpURLConnection.HTTP_OK) {

                            InputStream inStream = request.getInputStream();


                            BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
                            String result_string;
                            StringBuilder sb = new StringBuilder();
                            // Lines are joined without separators, which is enough for a JSON
                            // reply.
                            while ((result_string = br.readLine()) != null) {
                                sb.append(result_string);
                            }
                            result_string = sb.toString();

                            inStream.close();

                            request.disconnect();
                            JSONObject json = new JSONObject(result_string);

                            // A nonzero UserId means registration succeeded; the session takes the
                            // server's email, session key and user id, plus the password sent.
                            if(json.has("UserId") && json.getLong("UserId") != 0) {

                                currentAppSession.emailAddress = json.getString("EmailAddress");
                                currentAppSession.password = requestData.getString("Password");
                                currentAppSession.sessionKey = json.getString("SessionKey");
                                currentAppSession.parentId = json.getLong("UserId");
                                if (currentAppSession.parentId == 0) {
                                    registerResult = 2;
                                    registerResultMessage = json.getString("Desc");
                                } else {
                                    // The server id is added to the request data before syncing,
                                    // so the local parent row carries it as ObjectId.
                                    requestData.put("ObjectId", currentAppSession.parentId);
                                    Parent.syncFromJson(requestData); //Sync parent information to database
                                    // registerResult is still 0 at this point, so it always
                                    // becomes 100 here, which processResult treats as success.
                                    registerResult = registerResult != 3 && registerResult != 4 ? 100 : registerResult;
                                    //Store user info
                                    SharedPreferences applicationPreferences = getSharedPreferences(
                                            Information.USER_FILENAME, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor prefEditor = applicationPreferences.edit();

                                    // The parent id is written under two keys, the parent_id
                                    // string resource and Information.PARENT_ID, alongside the
                                    // email and password.
                                    prefEditor.putLong(RegisterParentActivity.this.getString(R.string.parent_id), currentAppSession.parentId);
                                    prefEditor.putString(Information.USER_EMAIL, parent_registration_data.get("Email"));
                                    prefEditor.putLong(Information.PARENT_ID, currentAppSession.parentId);
                                    prefEditor.putString(Information.USER_PASSWORD, parent_registration_data.get("Password"));
                                    prefEditor.apply();
                                    //Store device info
                                    SharedPreferences devicePreferences = getSharedPreferences(
                                            Information.DEVICE_FILENAME, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor deviceprefEditor = devicePreferences.edit();
                                    // Stores the session's device key under the device preferences
                                    // file.
                                    deviceprefEditor.putString(Information.DEVICE_KEY, currentAppSession.deviceKey);
                                    deviceprefEditor.apply();
                                }
                            } else if(json.has("UserId") && json.getLong("UserId") == 0) {
                                // UserId 0 is a refusal; the server's Desc, or the generic
                                // registration text, becomes the message shown for code 2.
                                if(json.has("Desc"))
                                    serverMessage = json.getString("Desc");
                                else
                                    serverMessage = getResources().getString(R.string.registration);
                                registerResult = 2;
                            } else {
                                // A reply without UserId is treated as a failed request.
                                registerResult = 1;
                            }

                        } else {
                            registerResult = 1;
                        }
                    } catch (Exception e) {
                        Log.d("Authentication", "Exception occurred " + e.getMessage());

                        // Any exception while writing, reading or parsing, including JSON errors,
                        // gives code 1.
                        registerResult = 1;
                    }

                }
                // Back on the UI thread the progress dialog is closed before the result is acted
                // on.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (progressDialog != null && progressDialog.isShowing()) {

                            progressDialog.dismiss();
                        }
                        processResult(registerResult);

                    }
                });
            }
        });

        loginThread.start();
    }

    /**
     * Maps the request code to the UI: 0 no-connection dialog, 1 authentication error dialog, 2
     * server message dialog, anything else opens verification and finishes this screen.
     */
    public void processResult(int result) {
        final int loginResult = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (loginResult == 0) {
                    NoConnectionDialogMessage noConnectionMessage = new NoConnectionDialogMessage();
                    noConnectionMessage.show(getFragmentManager(), "NoConnectionDialogMessage");
                } else if (loginResult == 1) {

                    AuthenticationErrorDialogMessage authenticationErrorDialogMessage = new AuthenticationErrorDialogMessage();
                    authenticationErrorDialogMessage.show(getFragmentManager(), "AuthenticationErrorDialogMessage");

                } else if(loginResult == 2) {
                    MediclinicUtils.show_dialog(RegisterParentActivity.this, "", serverMessage);

                } else {

                    // Success finishes this activity, so back navigation from verification does
                    // not return to the filled form.
                    Intent homeIntent = new Intent(RegisterParentActivity.this, VerificationCodeActivity.class);
                    startActivity(homeIntent);
                    finish();

                }
            }
        });

    }

    /**
     * Called from onResume to fill the form from the stored parent and the saved password, then
     * set up country, region and hospital for the stored countryName.
     */
    public void setExistingParentDetails() {
        ApplicationClass applicationClass = ApplicationClass.getApplicationClass();
        SharedPreferences currentUserInfo = applicationClass.getSharedPreferences(Information.USER_FILENAME,
                Context.MODE_PRIVATE);
        currentUserInfo.getLong(Information.PARENT_ID, 0);

        AppDBManager appDBManager = AppDBManager.getInstance();
        appDBManager.openDatabase();

        ParentDetails parentDetails = appDBManager.getParentDetails();
        if (parentDetails != null) {
            // The password comes from the user preferences file written after a successful
            // registration; empty if none was saved.
            String password = currentUserInfo.getString(Information.USER_PASSWORD, "");

            edittext_parentname.setText(parentDetails.getPARENT_NAME());
            edittext_parentsurname.setText(parentDetails.getPARENT_SUR_NAME());
            edittext_parent_password.setText(password);
            edittext_confirm_parent_password.setText(password);

            edittext_cellnumber.setText(parentDetails.getPARENT_CELLULAR_NUMBER());
            edittext_emailaddress.setText(parentDetails.PARENT_EMAIL_ID);

            // Same force-then-toggle pattern as in onCreate, ending with each stored channel
            // selected.
            if (parentDetails.isPARENT_RECEIVE_PROMOTIONS()) {
                if (parentDetails.isPARENT_PROMOTIONS_EMAIL()) {
                    flag_email = false;
                    setEmailButton();
                }
                if (parentDetails.isPARENT_PROMOTIONS_SMS()) {
                    flag_sms = false;
                    setSmsButton();
                }
            }


        } else {
            // With no stored parent there is nothing to preselect, so the verification
            // preselection is turned off.
            fromVerification = false;
        }

        // An empty country name skips the setup, leaving Country unset so validation asks for a
        // country.
        if(countryName.length() > 0) {

            if (countryName.equalsIgnoreCase("other")) {
                regionHospitalSelectionEnabled = false;
                regionHospitalContainer.setVisibility(View.GONE);
                parent_registration_data.put("Country", countryName);
                parent_registration_data.put("Hospital", "");
                parent_registration_data.put("Region", "");
            } else {
                Country country = appDBManager.getCountryByName(countryName);
                if(country == null) {
                    // Unlike onCreate, a missing country row here shows the download dialog right
                    // away.
                    showDataUnavailableDialog();
                } else {
                    regionHospitalSelectionEnabled = true;
                    regionHospitalContainer.setVisibility(View.VISIBLE);
                    AppDBManager.getInstance().openDatabase();
                    parent_registration_data.put("Country", countryName);
                    resetRegions(country.objectId);
                }
            }
        }
    }

    /**
     * Runs after onCreate and on every return to the screen, so prefill and country setup repeat
     * each time the activity resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // getStaticEntities is only set in onCreate, when the stored country had no local data.
        if(getStaticEntities) {
            showDataUnavailableDialog();
        } else {
            setExistingParentDetails();
        }
    }

    @Override
    public void onBackPressed() {
        onBackButtonPress();
    }

    /**
     * Keeps fromVerification across recreation; onCreate reads it back when savedInstanceState is
     * present.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("FROM_VERIFICATION", fromVerification);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns to the screen that came before in the flow: the offers screen when promotions are
     * enabled, otherwise country selection with FROM_POST_COUNTRY_SELECT set.
     */
    public void onBackButtonPress() {
        if(promotionSelectionEnabled) {
            startActivity(new Intent(RegisterParentActivity.this, ExclusiveOffersActivity.class));
            finish();
        } else {
            Intent intent = new Intent(RegisterParentActivity.this, SelectCountryActivity.class);
            intent.putExtra("FROM_POST_COUNTRY_SELECT", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Tells the user the reference data is missing and, on OK, starts ASyncDatabaseActivity with
     * STATIC_ENTITIES set and closes this screen.
     */
    public void showDataUnavailableDialog() {
        final MediclinicCustomDialog dialog = new MediclinicCustomDialog(this);
        dialog.setMessage("Data required for registration not available, download will be attempted.");
        dialog.setMiddleButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(RegisterParentActivity.this, ASyncDatabaseActivity.class);
                intent.putExtra("STATIC_ENTITIES", true);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }
}
