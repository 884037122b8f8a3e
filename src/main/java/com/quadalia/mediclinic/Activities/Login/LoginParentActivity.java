/*
 * Drives the parent sign-in screen. It validates the email and password fields, makes sure
 * phone-state and storage permissions are granted, then authenticates on a background thread. That
 * check goes to the cloud API when online, or to the credentials saved in shared preferences when
 * offline. The worker thread writes a numeric outcome into the shared loginResult field and hands
 * it back to the UI thread. There processResult picks an error dialog, an inline message, or the
 * post-login route to the database sync, reset-password, gender or congrats screen. The
 * forgot-password flow reuses the same result fields and progress dialog, and registration wipes
 * stored user and device preferences and the session first.
 */
package com.quadalia.mediclinic.Activities.Login;

import android.Manifest;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalia.mediclinic.Activities.CongratsActivity;
import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BabyGenderActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.SelectCountryActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicButton;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.UserControls.MediclinicEditText;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Information;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.WebService.ASyncDatabaseActivity;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.quadalia.mediclinic.WebService.AuthenticationErrorDialogMessage;
import com.quadalia.mediclinic.WebService.DeviceConnectivityHelper;
import com.quadalia.mediclinic.WebService.NoConnectionDialogMessage;
import com.quadalia.mediclinic.beans.CountryBean;
import com.quadalia.mediclinic.beans.ParentDetails;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Also receives the forgot-password dialog's positive and negative button callbacks through
 * NoticeDialogListener, so the reset request starts from this activity rather than from the
 * dialog.
 */
public class LoginParentActivity extends MediclinicBaseActivity implements View.OnClickListener,ForgotPasswordDialogFragment.NoticeDialogListener
{
    private MediclinicEditText edittext_youremail;
    private MediclinicEditText edittext_yourpassword;
    private MediclinicButton button_register;
    private MediclinicButton button_login;
    private MediclinicButton button_forgotpassword;
    private MediclinicTextView textview_forgot_password;
    private Resources resources;
    /**
     * A single progress dialog slot shared by the login and reset threads; each run creates a new
     * one on the UI thread, and the closing runnable dismisses whichever one is current.
     */
    private ProgressDialog progressDialog;
    Context context;

    /**
     * Outcome code written by the login and reset worker threads and read back on the UI thread: 0
     * no connection, 1 request or parsing failure, 2 message to show inline, and any other value
     * success (3 after an online login, 100 after an offline login or a reset request).
     */
    int loginResult = 0;
    /**
     * Text shown in the error_text_message view when the code is 2; holds the server's Desc field
     * for a rejected login and a fixed "email not found" for a failed reset.
     */
    String loginResultMessage = "";
    /**
     * Set to true only after a successful online login and never cleared in this class, so
     * StartPostLoginProcess sends such logins to the database sync instead of checking the
     * static-data flag.
     */
    private boolean startSynchronizationProcess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login_parent);
        context = this;
        resources = getResources();

        edittext_youremail = (MediclinicEditText) findViewById(R.id.emailAddress);
        edittext_yourpassword = (MediclinicEditText) findViewById(R.id.password);
        button_register = (MediclinicButton) findViewById(R.id.button_register);
        button_login = (MediclinicButton) findViewById(R.id.button_login);
        button_forgotpassword = (MediclinicButton) findViewById(R.id.button_forgotpassword);

        edittext_youremail.clearFocus();
        PreferenceManager.SaveIntPreferences(this,"COMPLETE_INFO_AT_START_UP_KEY",134);

        // When AppDBManager reports an older local database, the saved parent's email is prefilled
        // so the user only has to type the password.
        AppDBManager appdbmanager = AppDBManager.getInstance();
        if(appdbmanager.isOldDatabase())
        {
            ParentDetails localParent = appdbmanager.getParentDetails();
            edittext_youremail.setText(localParent.getPARENT_EMAIL_ID());
        }

        edittext_youremail.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done on the email keyboard moves focus to the password field; other actions
                // return false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edittext_yourpassword.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });

        edittext_yourpassword.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done on the password keyboard submits through the same validation path as the
                // login button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onLoginButtonClick();
                    handled = true;
                }
                return handled;
            }
        });

        button_register.setOnClickListener(this);
        button_login.setOnClickListener(this);
        button_forgotpassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three buttons share this listener, and any other view id is ignored.
        switch(v.getId())
        {
            case R.id.button_forgotpassword:
                onForgotPasswordButtonClick();
                break;

            case R.id.button_register:
                startRegistrationActivity();
                break;

            case R.id.button_login:
                onLoginButtonClick();
                break;
        }
    }

    /**
     * Validates only the email address, then gates the reset dialog on the same three permissions
     * as login. It uses request code 6 so onRequestPermissionsResult can tell this flow apart from
     * login's code 5.
     */
    void onForgotPasswordButtonClick()
    {
        String error_message;

        String emailAddress = edittext_youremail.getText().toString().trim();
        String user_password = edittext_yourpassword.getText().toString().trim();

        // An empty email and a badly formed email get separate messages; both return focus to the
        // email field and go no further.
        if(TextUtils.isEmpty(emailAddress))
        {
            error_message = resources.getString(R.string.error_selectemail);
            MediclinicUtils.show_dialog(this, "", error_message);
            edittext_youremail.requestFocus();
        }
        else if (!MediclinicUtils.emailValidator(emailAddress))
        {
            error_message = resources.getString(R.string.error_validemail);
            MediclinicUtils.show_dialog(this, "", error_message);
            edittext_youremail.requestFocus();
        }
        else
        {
            int phoneStatePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            int writeExtStoragePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readExtStoragePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            // The dialog opens directly only when all three permissions are already granted;
            // otherwise it is opened from onRequestPermissionsResult once the user answers.
            if(phoneStatePermissionCheck == PackageManager.PERMISSION_GRANTED && writeExtStoragePermissionCheck == PackageManager.PERMISSION_GRANTED && readExtStoragePermissionCheck == PackageManager.PERMISSION_GRANTED)
            {
                DialogFragment dialog = new ForgotPasswordDialogFragment();
                dialog.show(getFragmentManager(), "ForgotPasswordDialogFragment");
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
            }
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog)
    {
        // The reset is requested for whatever is in the email field at the moment the positive
        // button is pressed, trimmed, without validating it again here.
        onPasswordResetRequest(edittext_youremail.getText().toString().trim());
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog)
    {
        // Cancelling only informs the user; no request is sent and no preference changes.
        MediclinicUtils.show_dialog(this, "", "Forget Password reset has been cancelled.");
    }

    /**
     * Counts empty fields so the message fits the case: one empty field shows that field's own
     * message, and two show the fill-all-details message. The email format is checked only when
     * both fields are filled.
     */
    void onLoginButtonClick()
    {
        int validationErrors = 0;
        String error_message = "";

        String emailAddress = edittext_youremail.getText().toString().trim();
        String user_password = edittext_yourpassword.getText().toString().trim();

        if(TextUtils.isEmpty(emailAddress))
        {
            error_message = resources.getString(R.string.error_selectemail);
            validationErrors++;
            edittext_youremail.requestFocus();
        }

        // Example: with both fields blank, validationErrors ends at 2 and focus lands on the
        // password field, because its requestFocus runs last.
        if(TextUtils.isEmpty(user_password))
        {
            error_message = resources.getString(R.string.error_selectpassword);
            validationErrors++;
            edittext_yourpassword.requestFocus();
        }

        // A single error keeps the message chosen above, whichever field it came from.
        if(validationErrors == 1)
        {
            MediclinicUtils.show_dialog(this, "", error_message);
        }
        else if(validationErrors == 2)
        {
            error_message = resources.getString(R.string.error_fillalldetails);
            MediclinicUtils.show_dialog(this, "", error_message);
        }
        else if (!MediclinicUtils.emailValidator(emailAddress))
        {
            error_message = resources.getString(R.string.error_validemail);
            MediclinicUtils.show_dialog(this, "", error_message);
            edittext_youremail.requestFocus();
        }
        else
        {
            int phoneStatePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            int writeExtStoragePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readExtStoragePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            // With every permission granted the request starts at once. Otherwise request code 5
            // is used, and the login resumes from onRequestPermissionsResult with the field values
            // read again at that time.
            if(phoneStatePermissionCheck == PackageManager.PERMISSION_GRANTED && writeExtStoragePermissionCheck == PackageManager.PERMISSION_GRANTED && readExtStoragePermissionCheck == PackageManager.PERMISSION_GRANTED)
            {
                onLoginRequest(emailAddress, user_password);
            }
            else
            {
               ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
            }
        }
    }

    /**
     * Authentication runs on a new thread so the network call stays off the UI thread. The
     * arguments are copied into finals so the anonymous Runnable can capture them, and the
     * progress dialog is shown and dismissed through runOnUiThread at the start and end of that
     * thread.
     */
    private void onLoginRequest(String _emailAddr, String _user_password)
    {
        final String _email = _emailAddr;
        final String _password = _user_password;

        final Thread loginThread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                // The dialog is posted rather than shown inline, so it may appear after the
                // network work has already begun; the closing runnable checks isShowing before
                // dismissing it.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //show progress dialog
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(getString(R.string.verifying_user_credentials));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }
                });

                // result codes: 0 = no connection, 1 = API error, 2 = error message from API, 3/100 = logged in
                try
                {
                    // Cleared at the start so a code left over from an earlier attempt or a reset
                    // request cannot leak into this run.
                    loginResult = 0;
                    AppSession c_session = AppSession.getInstance();
                    // The device key comes from the device preference file. When it is missing,
                    // MediclinicUtils.findingDeviceIMEInum supplies it, and it is written back
                    // only after a successful online login.
                    SharedPreferences device_preferences = getSharedPreferences(Information.DEVICE_FILENAME, Context.MODE_PRIVATE);
                    c_session.deviceKey = device_preferences.getString(Information.DEVICE_KEY,"");
                    if(c_session.deviceKey.length() == 0)
                    {
                        c_session.deviceKey = MediclinicUtils.findingDeviceIMEInum(context);
                    }

                    String authUrl = AppConfiguration.ApiEndpointUrl + "auth/VerifyByPost";
                    // Credentials are placed in the shared session before the request because the
                    // request body is the session's own JSON.
                    c_session.emailAddress = _email;
                    c_session.password = _password;

                    // Connectivity picks the branch: online checks the credentials with the API,
                    // offline compares them with the ones stored after an earlier login.
                    boolean result_status = DeviceConnectivityHelper.getInstance().isInternetOn();
                    if(result_status)
                    {
                        // verify user credentials on cloud
                        URL url = new URL(authUrl);
                        HttpURLConnection request = (HttpURLConnection) url.openConnection();
                        // POST with a JSON body; caching is off and both input and output are
                        // enabled, since the call writes a body and reads a reply.
                        request.setRequestMethod("POST");

                        request.setDefaultUseCaches(false);
                        request.setDoInput(true);
                        request.setDoOutput(true);

                        // The device key travels in the Information.XClientId header, and both
                        // timeouts come from AppConfiguration.
                        request.setRequestProperty(Information.XClientId, c_session.deviceKey);
                        request.setRequestProperty("Content-Type", "application/json");

                        request.setConnectTimeout(AppConfiguration.DefaultConnectionTimeout);
                        request.setReadTimeout(AppConfiguration.DefaultSocketTimeout);

                        try {
                            // convert session to json and send it
                            StringEntity se = new StringEntity(c_session.toJSON(), "UTF-8");
                            OutputStream outStream = request.getOutputStream();
                            se.writeTo(outStream);
                            outStream.flush();

                            // get response from web server
                            int statusCode = request.getResponseCode();
                            Object content = request.getContent();
                            // The body is read only when the status is 200 and getContent returned
                            // something; any other status, or null content, gives code 1.
                            if(content != null && statusCode == HttpURLConnection.HTTP_OK)
                            {
                                // get data from inStream
                                InputStream inStream = request.getInputStream();
                                BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
                                String result;

                                StringBuilder sb = new StringBuilder();

                                // readLine drops line breaks, so a multi-line body is joined into
                                // one string before being parsed as JSON.
                                while ((result = br.readLine()) != null)
                                {
                                    sb.append(result);
                                }
                                result = sb.toString();
                                inStream.close();
                                request.disconnect();

                                // save result to session
                                JSONObject json = new JSONObject(result);
                                // EmailAddress, SessionKey and UserId must all be present, because
                                // a missing key throws JSONException and the catch below turns
                                // that into code 1. The session keeps the server's email value,
                                // not the typed one.
                                c_session.emailAddress = json.getString("EmailAddress");
                                c_session.password = _password;
                                c_session.sessionKey = json.getString("SessionKey");
                                c_session.parentId = json.getLong("UserId");

                                // A UserId of 0 means the server refused the login, and its Desc
                                // text is shown inline through code 2.
                                if(c_session.parentId == 0)
                                {
                                    loginResult = 2;
                                    loginResultMessage = json.getString("Desc");
                                }
                                else
                                {
                                    boolean canContinue = true;
                                    loginResult = 3;

                                    if(canContinue)
                                    {
                                        loginResult = loginResult != 3 && loginResult != 4 ? 100 : loginResult;
                                        // start synchronization
                                        startSynchronizationProcess = true;

                                        // save device data
                                        SharedPreferences.Editor deviceEditor = device_preferences.edit();
                                        // Persisting the device key lets later logins reuse the
                                        // same client id instead of computing it again.
                                        deviceEditor.putString(Information.DEVICE_KEY, c_session.deviceKey);
                                        deviceEditor.apply();

                                        // save user data
                                        SharedPreferences userPreferences = getSharedPreferences(Information.USER_FILENAME, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor sharedUserPreferences = userPreferences.edit();

                                        // The parent id is stored under two keys, the parent_id
                                        // string resource and Information.PARENT_ID; the offline
                                        // branch below reads only the latter.
                                        sharedUserPreferences.putLong(getString(R.string.parent_id), c_session.parentId);
                                        sharedUserPreferences.putString(Information.USER_EMAIL, _email);
                                        sharedUserPreferences.putString(Information.USER_PASSWORD, _password);
                                        sharedUserPreferences.putBoolean(Information.DEMO_MODE, false);
                                        // DB_UPDATE_SUCCESS is set to false on every online login,
                                        // and the offline branch accepts stored credentials only
                                        // while it is true.
                                        sharedUserPreferences.putBoolean(Information.DB_UPDATE_SUCCESS, false);
                                        sharedUserPreferences.putBoolean(Information.KEEP_SIGNED_IN, true);
                                        sharedUserPreferences.putString(Information.SESSION_KEY, c_session.sessionKey);
                                        sharedUserPreferences.putLong(Information.PARENT_ID, c_session.parentId);
                                        sharedUserPreferences.apply();

                                    }
                                }
                            }
                            else
                            {
                                loginResult = 1;
                            }
                        }
                        catch (Exception e)
                        {
                            Log.d("Authentication", "Exception occurred " + e.getMessage());
                            // Any failure while sending, reading or parsing yields code 1, which
                            // shows the authentication error dialog.
                            loginResult = 1;
                        }
                    }
                    else
                    {
                        // verify user credentials against locally stored ones
                        SharedPreferences userPreferences = getSharedPreferences(Information.USER_FILENAME, Context.MODE_PRIVATE);
                        // Offline login succeeds only when the typed email and password exactly
                        // match the saved ones and DB_UPDATE_SUCCESS is true. The session then
                        // takes the saved session key and parent id, and the code becomes 100.
                        String checkEmail = userPreferences.getString(Information.USER_EMAIL,"");
                        String checkUserPassword = userPreferences.getString(Information.USER_PASSWORD,"");
                        boolean applicationDBUpdateFlag = userPreferences.getBoolean(Information.DB_UPDATE_SUCCESS,false);

                        if(checkEmail.equals(_email) && checkUserPassword.equals(_password) && applicationDBUpdateFlag)
                        {
                            c_session.sessionKey = userPreferences.getString(Information.SESSION_KEY,"");
                            c_session.parentId = userPreferences.getLong(Information.PARENT_ID,0);
                            loginResult = 100;
                        }
                        else
                        {
                            // A mismatch while offline reports code 0, so the user sees the
                            // no-connection dialog rather than a wrong-password message.
                            loginResult = 0;
                        }
                    }
                }
                catch (Exception e)
                {
                    // Catches failures outside the inner request block, such as errors creating
                    // the URL or opening the connection, and reports code 1.
                    Log.d("Authentication", "Exception occurred " + e.getMessage());
                    loginResult = 1;
                }

                //hide progress dialog
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // processResult receives the field's value as read on the UI thread, after
                        // the worker thread has finished writing it.
                        processResult(loginResult);
                    }
                });
            }
        });

        loginThread.start();
    }

    /**
     * Returns early once the activity is finishing, so no dialog is shown on a closing window. The
     * parameter shadows the field of the same name. Because this is called from a UI-thread
     * runnable, runOnUiThread runs its body immediately.
     */
    public void processResult(final int loginResult) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes 0 and 1 map to dialog fragments, and code 2 writes loginResultMessage into
                // error_text_message. Any other value, in practice 3 or 100, continues to the
                // post-login routing.
                if(loginResult == 0)
                {
                    NoConnectionDialogMessage dialog = new NoConnectionDialogMessage();
                    dialog.show(getFragmentManager(), "NoConnectionDialogMessage");
                }
                else if(loginResult == 1) {
                    AuthenticationErrorDialogMessage dialog2 = new AuthenticationErrorDialogMessage();
                    dialog2.show(getFragmentManager(), "AuthenticationErrorDialogMessage");
                }
                else if(loginResult == 2)
                {
                    TextView loginError = (TextView) findViewById(R.id.error_text_message);
                    loginError.setText(loginResultMessage);
                }
                else
                {
                    StartPostLoginProcess();
                }
            }
        });
    }

    /**
     * Online logins initialise the session and go straight to the database sync. Offline logins
     * continue only if STATIC_DATA_UPDATED was stored earlier; otherwise they show the
     * no-connection dialog, since static data cannot be fetched without a connection.
     */
    private void StartPostLoginProcess()
    {
        if(startSynchronizationProcess)
        {
            // initialize app session values
            AppSession c_session = AppSession.getInstance();
            c_session.onStartup();

            // start database update activity
            startDatabaseActivity(false);
        }
        else
        {
            // return not connected dialog if static data is not downloaded else continue with next activity
            SharedPreferences userPreferences = getSharedPreferences(Information.USER_FILENAME, Context.MODE_PRIVATE);
            // Example: an offline login that returns 100 on a device where STATIC_DATA_UPDATED was
            // never stored reads false here and stops at the no-connection dialog.
            boolean putStaticEntitiesFlag = userPreferences.getBoolean(Information.STATIC_DATA_UPDATED,false);
            if(!putStaticEntitiesFlag)
            {
                NoConnectionDialogMessage dialog = new NoConnectionDialogMessage();
                dialog.show(getFragmentManager(), "NoConnectionDialogMessage");
            }
            else
            {
                startNextActivity();
            }
        }
    }

    /**
     * The STATIC_ENTITIES extra tells ASyncDatabaseActivity whether to fetch static data: login
     * passes false and registration passes true. finish removes this screen so back does not
     * return to it.
     */
    private void startDatabaseActivity(boolean getStaticEntities)
    {
        Intent in = new Intent(this, ASyncDatabaseActivity.class);
        in.putExtra("STATIC_ENTITIES", getStaticEntities);
        startActivity(in);
        finish();
    }

    /**
     * The order of checks matters: a pending reset from the forgot-password flow wins over the
     * theme check. A THEME of -1 goes to BabyGenderActivity with its back option hidden, and any
     * other value goes to CongratsActivity. Each branch finishes this activity.
     */
    private void startNextActivity()
    {
        int theme = PreferenceManager.LoadIntPreferences(this,"THEME");
        boolean resetPasswordPending = PreferenceManager.LoadBooleanPreferences(this,"RESETPASSWORD_KEY");

        // RESETPASSWORD_KEY is set by processForgotPasswordResult after a successful reset
        // request.
        if(resetPasswordPending)
        {
            Intent in = new Intent(this, ResetPasswordActivity.class);
            startActivity(in);
            finish();
        }
        else if (theme == -1)
        {
            //No theme set, start Baby Gender Activity
            Intent in = new Intent(this, BabyGenderActivity.class);
            in.putExtra("SHOW_BACK_ON_GENDER_KEY", false);
            startActivity(in);
            finish();
        } else
        {
            //Theme set, start Congrats Activity
            Intent intent = new Intent(this, CongratsActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Request code 5 belongs to login (including the re-request from checkAndRequestPermissions)
     * and 6 to forgot password; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        Map<String, Integer> permissionsResults = new HashMap<>();

        String email = null;
        String user_password = null;

        switch (requestCode) {
            case 5:

                // Initialize the map with all permissions
                permissionsResults.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                permissionsResults.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                permissionsResults.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // An empty grantResults array, which Android delivers when the request is
                // interrupted, leaves the login untouched.
                if (grantResults.length > 0) {

                    // Fill with actual results from user
                    for (int index = 0; index < permissions.length; index++) {
                        // Assumes permissions and grantResults have equal length, as the platform
                        // delivers them.
                        permissionsResults.put(permissions[index], grantResults[index]);
                    }

                    // Check for phone and storage permissions
                    if (permissionsResults.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED&& permissionsResults.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED&& permissionsResults.get(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED)
                    {
                        // All Permissions Granted
                        Log.d("Storage", "Phone and storage permissions granted");
                        email = edittext_youremail.getText().toString().trim();
                        user_password = edittext_yourpassword.getText().toString().trim();
                        onLoginRequest(email, user_password);
                    }
                    else
                    {
                        Log.d("Storage", "Some permissions are not granted ask again ");
                        // When Android would show a rationale for any of the three permissions,
                        // the explanation dialog appears. Otherwise, for instance after the user
                        // chose not to be asked again, the login goes ahead anyway with the
                        // fields' current values.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)||ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                        {
                            showDialogPermission();
                        } else
                        {
                            email = edittext_youremail.getText().toString().trim();
                            user_password = edittext_yourpassword.getText().toString().trim();
                            onLoginRequest(email, user_password);
                        }
                    }
                }
                break;
            case 6:
                // Any non-empty result opens the reset dialog, whether or not the permissions were
                // granted.
                if (grantResults.length > 0) {
                    DialogFragment dialog = new ForgotPasswordDialogFragment();
                    dialog.show(getFragmentManager(), "ForgotPasswordDialogFragment");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starting registration discards the stored user and device preferences and clears the session
     * before moving on, so a following login has to compute the device key again.
     */
    public void startRegistrationActivity()
    {
        // open database connection
        AppDBManager.getApplicationDBManager(this).openDatabase();

        // The database is opened first so the country query can run; its result decides where
        // registration starts.
        ArrayList<CountryBean> allCountries = AppDBManager.getApplicationDBManager(this).getAllCountries();

        SharedPreferences userPreferences = context.getSharedPreferences(Information.USER_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor userPreferencesEditor = userPreferences.edit();
        // commit is used instead of apply so both wipes are written before the next activity
        // starts.
        userPreferencesEditor.clear();
        userPreferencesEditor.commit();

        SharedPreferences deviceInfoPreferences = context.getSharedPreferences(Information.DEVICE_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor deviceEditor = deviceInfoPreferences.edit();
        deviceEditor.clear();
        deviceEditor.commit();

        AppSession.getInstance().ClearSession();

        // A non-empty country table goes straight to country selection, while an empty one runs
        // ASyncDatabaseActivity with STATIC_ENTITIES true first. Either way this activity
        // finishes.
        if(allCountries.size() > 0)
        {
            // countries are already in the local database
            Intent in = new Intent(this, SelectCountryActivity.class);
            startActivity(in);
        }
        else
        {
            Intent in = new Intent(this, ASyncDatabaseActivity.class);
            in.putExtra("STATIC_ENTITIES", true);
            startActivity(in);
        }
        finish();
    }

    /**
     * Mirrors onLoginRequest on its own thread, reusing the progressDialog, loginResult and
     * loginResultMessage fields and reporting through processForgotPasswordResult.
     */
    public void onPasswordResetRequest(String _emailAddr)
    {
        final String _email = _emailAddr;

        final Thread ResetThread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //show progress dialog
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(getString(R.string.reset_user_password));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }
                });

                // result codes: 0 = no connection, 1 = error, 2 = email not found, 100 = reset requested
                try
                {
                    // Starts at 100 (success) and is lowered only on failure: 0 when offline, 2
                    // for a non-200 status or a failure during the request, and 1 for a failure
                    // before it.
                    loginResult = 100;

                    String resetUrl = AppConfiguration.ApiEndpointUrl + "auth/ForgotPassword?emailAddress="+URLEncoder.encode(_email, "UTF-8");

                    boolean result_status = DeviceConnectivityHelper.getInstance().isInternetOn();
                    if(result_status)
                    {
                        // request password reset on cloud
                        URL url = new URL(resetUrl);
                        HttpURLConnection request = (HttpURLConnection) url.openConnection();
                        // PUT with a JSON body, without the client id header that the login POST
                        // sends.
                        request.setRequestMethod("PUT");
                        request.setDefaultUseCaches(false);
                        request.setDoInput(true);
                        request.setDoOutput(true);
                        request.setRequestProperty("Content-Type", "application/json");

                        request.setConnectTimeout(AppConfiguration.DefaultConnectionTimeout);
                        request.setReadTimeout(AppConfiguration.DefaultSocketTimeout);

                        try
                        {
                            // convert email address to json and send it
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("emailAddress",_email);

                            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
                            OutputStream outStream = request.getOutputStream();
                            se.writeTo(outStream);
                            outStream.flush();

                            // get response from web server
                            int statusCode = request.getResponseCode();
                            request.getContent();
                            // Only status 200 counts as success; the response body is fetched but
                            // never read.
                            if(statusCode == HttpURLConnection.HTTP_OK)
                            {
                                // disconnect
                                request.disconnect();
                            }
                            else
                            {
                                // Any other status is shown inline as "email not found", whatever
                                // the server's actual reason.
                                loginResult = 2;
                                loginResultMessage = "email not found";
                            }
                        }
                        catch (Exception e)
                        {
                            Log.d("ResetPassword", "Exception occurred " + e.getMessage());
                            loginResult = 2;
                            loginResultMessage = "email not found";
                        }
                    }
                    else
                    {
                        // No connectivity gives code 0, so no request is attempted.
                        loginResult = 0;
                    }
                }
                catch (Exception e)
                {
                    Log.d("ResetPassword", "Exception occurred " + e.getMessage());
                    // Failures before the request is set up, such as URL encoding or building the
                    // URL, give code 1.
                    loginResult = 1;
                }

                //hide progress dialog
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        processForgotPasswordResult(loginResult);
                    }
                });
            }
        });

        ResetThread.start();
    }

    /**
     * Handles codes 0, 1 and 2 the same way as processResult, but without the isFinishing check.
     */
    public void processForgotPasswordResult(final int loginResult)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(loginResult == 0)
                {
                    NoConnectionDialogMessage dialog = new NoConnectionDialogMessage();
                    dialog.show(getFragmentManager(), "NoConnectionDialogMessage");
                }
                else if(loginResult == 1)
                {
                    AuthenticationErrorDialogMessage dialog2 = new AuthenticationErrorDialogMessage();
                    dialog2.show(getFragmentManager(), "AuthenticationErrorDialogMessage");
                }
                else if(loginResult == 2) {
                    TextView loginError = (TextView) findViewById(R.id.error_text_message);
                    loginError.setText(loginResultMessage);
                }
                else
                {
                    // The stored flag makes startNextActivity route the next successful login to
                    // ResetPasswordActivity.
                    PreferenceManager.SaveBooleanPreferences(LoginParentActivity.this,"RESETPASSWORD_KEY",true);
                    MediclinicUtils.show_dialog(LoginParentActivity.this, "", "You will receive email containing your new password.");
                }
            }
        });
    }

    /**
     * Back asks for confirmation instead of leaving at once; CANCEL only closes the dialog.
     */
    @Override
    public void onBackPressed() {

        // custom dialog
        final MediclinicCustomDialog dialog = new MediclinicCustomDialog(this);
        dialog.setMessage("Are you sure you want to exit?");


        dialog.setRightButton("CANCEL", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // OK finishes this activity, and finishAffinity also closes the activities below it in the
        // same task.
        dialog.setLeftButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                finishAffinity();
            }
        });

        dialog.show();
    }

    /**
     * Explains why storage access is needed; the user's choice decides whether permissions are
     * requested again before the login continues.
     */
    private void showDialogPermission() {
        // custom dialog
        String text = "Storage access is required to allow the application to save photos.";

        final MediclinicCustomDialog dialog = new MediclinicCustomDialog(this);
        dialog.setMessage(text);

        // CANCEL continues the login with the current field values without requesting any
        // permission again.
        dialog.setRightButton("CANCEL", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String email = edittext_youremail.getText().toString().trim();
                String user_password = edittext_yourpassword.getText().toString().trim();
                onLoginRequest(email, user_password);
            }
        });

        // OK requests only the storage permissions again under code 5, which loops back through
        // onRequestPermissionsResult.
        dialog.setLeftButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkAndRequestPermissions(false);
            }
        });

        dialog.show();
    }

    /**
     * Collects only the permissions not yet granted, including READ_PHONE_STATE only when Phone is
     * true. It returns true when nothing is missing; otherwise it requests the missing ones under
     * code 5 and returns false.
     */
    private boolean checkAndRequestPermissions(boolean Phone) {
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (Phone) {
            int phonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (phonePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
            }
        }
        int external_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_external_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (external_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (read_external_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // When nothing is missing no request is made, so onRequestPermissionsResult is not called
        // and the login does not continue from here.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 5);
            return false;
        }

        return true;
    }
}
