/*
 * Lets a newly registered parent confirm the emailed verification code, then logs them in, or asks
 * the server to send the code again. Each request runs on its own worker thread and shows a
 * progress dialog; the thread stores a numeric result code in a field, and a UI-thread handler
 * turns it into a dialog or the next step. Across the three handlers, 0 shows the no-connection
 * dialog, 1 the authentication-error dialog, 2 a server or validation message, and any other value
 * is success. A successful verify feeds the returned email and password into the login request. A
 * successful login runs StartPostLoginProcess, which re-tags legacy local records with the new
 * parent id and then opens either the database sync screen or the first onboarding screen.
 */
package com.quadalia.mediclinic.Activities.Register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadalia.mediclinic.Activities.CongratsActivity;
import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BabyGenderActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicButton;
import com.quadalia.mediclinic.UserControls.MediclinicEditText;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.Information;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.Utils.Models.BmiData;
import com.quadalia.mediclinic.Utils.Models.CalendarEvent;
import com.quadalia.mediclinic.Utils.Models.Milestone;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.Utils.Models.Vaccination;
import com.quadalia.mediclinic.WebService.ASyncDatabaseActivity;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.quadalia.mediclinic.WebService.AuthenticationErrorDialogMessage;
import com.quadalia.mediclinic.WebService.DeviceConnectivityHelper;
import com.quadalia.mediclinic.WebService.NoConnectionDialogMessage;
import com.quadalia.mediclinic.beans.ParentDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class VerificationCodeActivity extends MediclinicBaseActivity implements View.OnClickListener {
    Context context;
    MediclinicButton button_verify;
    MediclinicButton button_resend_verification_code;
    MediclinicEditText edittext_verification_code;
    ImageButton onebuttontitle_back_btn;

    /**
     * Written by the verify worker thread and read by the UI runnable posted after it; reset to 0
     * at the start of each attempt, so a failure before any branch runs still reports 0 (no
     * connection).
     */
    int verifyResult = 0;
    String verifyResultMessage = "";
    /**
     * Holds the server's Desc text when login returns UserId 0; processResult shows it in the
     * inline error view rather than a dialog.
     */
    String loginResultMessage = "";
    int loginResult = 0;
    /**
     * Result code of the resend request; it stays 0 when the device is offline, which
     * processRegisterResult shows as the no-connection dialog.
     */
    int registerResult = 0;
    String registerResultMessage;
    /**
     * Shared by all three requests; each one replaces it with a new dialog, and the final UI
     * runnable dismisses whichever instance is current if it is still showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Set to true only by a successful online login; StartPostLoginProcess reads it to choose
     * between starting a full sync and the offline path that needs static data already downloaded.
     */
    private boolean startSynchronizationProcess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verification_code);

        context = this;
        resources = context.getResources();

        edittext_verification_code = (MediclinicEditText) findViewById(R.id.edittext_verification_code);
        onebuttontitle_back_btn = (ImageButton) findViewById(R.id.onebuttontitle_back_btn);

        button_verify = (MediclinicButton) findViewById(R.id.button_verify);
        button_verify.setOnClickListener(this);
        button_resend_verification_code = (MediclinicButton) findViewById(R.id.button_resend);

        // Register listeners
        onebuttontitle_back_btn.setOnClickListener(this);

        // Loads the stored parent id and email into the shared session; the resend request depends
        // on this, because it only sends when the session's parentId is above 0.
        AppSession currentAppSession = AppSession.getInstance();
        SharedPreferences parentInfo = getSharedPreferences(Information.USER_FILENAME, Activity.MODE_PRIVATE);
        currentAppSession.parentId = parentInfo.getLong(Information.PARENT_ID, 0);
        currentAppSession.emailAddress = parentInfo.getString(Information.USER_EMAIL, "");

        MediclinicTextView emailText = (MediclinicTextView) findViewById(R.id.email_info);
        emailText.setText(currentAppSession.emailAddress);

        // Writes 135 under this key every time the screen is created; StartPostLoginProcess
        // replaces it with 131 only when the upgrade-in-progress flag is set.
        PreferenceManager.SaveIntPreferences(VerificationCodeActivity.this, "COMPLETE_INFO_AT_START_UP_KEY",
                135);

        // The resend button gets its listener after the session is filled in, so a resend tap
        // always sees the restored parent id.
        button_resend_verification_code.setOnClickListener(this);
    }

    /**
     * Routes taps by view id: verify checks the typed code, back returns to registration, and
     * resend sends the parent's details to the server again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_verify:
                onVerifyButtonClick();
                break;
            case R.id.onebuttontitle_back_btn:
                // Back goes to the registration form with FROM_VERIFICATION set and finishes this
                // screen, the same as the hardware back button in onBackPressed.
                Intent registerParentActivityIntent = new Intent(this, RegisterParentActivity.class);
                registerParentActivityIntent.putExtra("FROM_VERIFICATION", true);
                startActivity(registerParentActivityIntent);
                finish();
                break;
            case R.id.button_resend:
                onRegisterRequest();
                break;
        }
    }

    /**
     * Checks the input locally before any network call: an empty code or one of 3 characters or
     * fewer (for example "123") shows the empty-code dialog and refocuses the field, while "1234"
     * goes on to the server.
     */
    private void onVerifyButtonClick() {
        String verCode = edittext_verification_code.getText().toString();

        if (TextUtils.isEmpty(verCode) || verCode.length() <= 3) {
            String message = resources.getString(R.string.error_empty_verification_code);

            MediclinicUtils.show_dialog(VerificationCodeActivity.this, "", message);
            edittext_verification_code.requestFocus();
        } else {
            onVerifyCodeRequest(verCode);
        }
    }

    /**
     * Sends the code to the server on a background thread; the outcome reaches processVerifyResult
     * through verifyResult and verifyResultMessage.
     */
    private void onVerifyCodeRequest(final String vCode) {
        Thread loginThread = new Thread(new Runnable() {
            public void run() {
                // The dialog must be created on the UI thread, so it is posted there while the
                // network work goes on in this thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(getString(R.string.verifying_user_credentials));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }
                });

                try {
                    // Reset first so that an exception thrown before any branch runs, such as
                    // while building the JSON, leaves 0 and the user sees the no-connection
                    // dialog.
                    verifyResult = 0;
                    String temp;

                    AppSession currentAppSession = AppSession.getInstance();
                    SharedPreferences parentInfo = getSharedPreferences(Information.USER_FILENAME,
                            Activity.MODE_PRIVATE);
                    // The body carries the credentials stored at registration (user id, email,
                    // password, session key) along with an empty Desc; the code itself goes in the
                    // query string.
                    JSONObject requestJson = new JSONObject();
                    requestJson.put("UserId", parentInfo.getLong(Information.PARENT_ID, 0));
                    requestJson.put("EmailAddress", parentInfo.getString(Information.USER_EMAIL,""));
                    requestJson.put("Password", parentInfo.getString(Information.USER_PASSWORD,""));
                    requestJson.put("SessionKey", parentInfo.getString(Information.SESSION_KEY,""));
                    requestJson.put("Desc", "");
                    // The code is appended to the URL without encoding, so the request is a PUT to
                    // the auth endpoint with verifycode=<typed text>.
                    String authUrl = AppConfiguration.ApiEndpointUrl + "auth?verifycode=" + vCode;

                    //Check for internet connectivity
                    if (DeviceConnectivityHelper.getInstance().isInternetOn()) {
                        URL url = new URL(authUrl);
                        HttpURLConnection request = (HttpURLConnection) url.openConnection();
                        request.setRequestMethod("PUT");
                        request.setDefaultUseCaches(false);
                        request.setDoInput(true);
                        request.setDoOutput(true);
                        // Identifies the device with the session's deviceKey; this request does
                        // not load it from preferences the way the login request does.
                        request.setRequestProperty(Information.XClientId, AppSession.getInstance().deviceKey);
                        request.setRequestProperty("Content-Type", "application/json");
                        request.setConnectTimeout(AppConfiguration.DefaultConnectionTimeout);
                        request.setReadTimeout(AppConfiguration.DefaultSocketTimeout);

                        try {
                            StringEntity se = new StringEntity(requestJson.toString(), "UTF-8");
                            OutputStream outStream = request.getOutputStream();
                            se.writeTo(outStream);
                            outStream.flush();
                            int responseCode = request.getResponseCode();

                            // Only a 200 response with content is parsed; any other status, or an
                            // exception below, sets result 1 (authentication error).
                            if (request.getContent() != null && responseCode == HttpURLConnection.HTTP_OK) {
                                InputStream inStream = request.getInputStream();
                                BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
                                StringBuilder sb = new StringBuilder();

                                // readLine drops line breaks, so a multi-line reply is joined into
                                // one string before JSON parsing, which is fine for JSON.
                                while ((temp = br.readLine()) != null)
                                    sb.append(temp);

                                String result = sb.toString();
                                inStream.close();
                                request.disconnect();

                                // The reply overwrites the session's email, password, session key
                                // and parent id; getString/getLong throw if a field is missing,
                                // which the catch turns into result 1.
                                JSONObject json = new JSONObject(result);

                                currentAppSession.emailAddress = json.getString("EmailAddress");
                                currentAppSession.password = json.getString("Password");
                                currentAppSession.sessionKey = json.getString("SessionKey");
                                currentAppSession.parentId = json.getLong("UserId");

                                // UserId 0 means the server rejected the request, and its Desc
                                // text is shown as the message.
                                if (currentAppSession.parentId == 0) {
                                    verifyResult = 2;
                                    verifyResultMessage = json.getString("Desc");
                                } else if (currentAppSession.parentId != 0 && currentAppSession.sessionKey.equalsIgnoreCase("false")) {
                                    verifyResult = 2;
                                    verifyResultMessage = resources.getString(R.string.error_verification_code_no_match);
                                } else {
                                    verifyResult = 3;

                                    // Values 3 and 4 pass through and anything else maps to 100;
                                    // every one of them reaches the success branch of
                                    // processVerifyResult.
                                    verifyResult = verifyResult == 3 || verifyResult == 4 ? verifyResult : 100;

                                    //Finally update the user preferences
                                    SharedPreferences.Editor sharedUserPreferences = getSharedPreferences(Information.USER_FILENAME, Activity.MODE_PRIVATE).edit();
                                    // Saves the verified credentials, turns off demo mode and
                                    // marks the local database as not yet updated, so a later
                                    // offline login check fails until that flag is set to true
                                    // again.
                                    sharedUserPreferences.putString(Information.USER_EMAIL, currentAppSession.emailAddress);
                                    sharedUserPreferences.putLong(Information.PARENT_ID, currentAppSession.parentId);
                                    sharedUserPreferences.putString(Information.USER_PASSWORD, currentAppSession.password);
                                    sharedUserPreferences.putBoolean(Information.DEMO_MODE, false);
                                    sharedUserPreferences.putBoolean(Information.DB_UPDATE_SUCCESS, false);
                                    sharedUserPreferences.putBoolean(Information.KEEP_SIGNED_IN, true);
                                    sharedUserPreferences.putString(Information.SESSION_KEY, currentAppSession.sessionKey);
                                    sharedUserPreferences.apply();

                                    ParentDetails parentDetails = AppDBManager.getInstance().getParentDetails();
                                    // The local parent id is copied into its own preference only
                                    // when a parent row exists and its id is non-zero.
                                    if (parentDetails != null && parentDetails.PARENT_LOCAL_ID != 0) {
                                        PreferenceManager.SaveLongPreferences(
                                                VerificationCodeActivity.this,
                                                "PARENT_LOCAL_ID_KEY",
                                                parentDetails.PARENT_LOCAL_ID
                                        );
                                    }
                                }
                            } else {
                                verifyResult = 1;
                            }
                        } catch (Exception e) {
                            // Network, stream and JSON failures inside the connection block all
                            // report result 1, not the no-connection result.
                            Log.d("Code verification", "Exception occurred " + e.getMessage());
                            verifyResult = 1;
                        }
                    } else {
                        // With no connection, no request is sent and result 0 brings up the
                        // no-connection dialog.
                        verifyResult = 0;
                    }
                } catch (Exception e) {
                    // Errors outside the inner try are only printed; verifyResult keeps its
                    // earlier value, 0 from the reset.
                    e.printStackTrace();
                }

                // The dialog is dismissed and the result handled on the UI thread, since this code
                // is still on the worker thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        processVerifyResult(verifyResult);
                    }
                });
            }
        });

        loginThread.start();
    }

    /**
     * Maps the login result code to UI: 0 no-connection dialog, 1 authentication dialog, 2 inline
     * error text, and anything else (3 or 100) starts the post-login work.
     */
    public void processResult(final int _loginResult) {
        // Nothing is shown once the activity is finishing, so no dialog or navigation is started
        // on a screen that is going away.
        if (isFinishing() == false) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (_loginResult == 0) {
                        NoConnectionDialogMessage noConnectionMessage = new NoConnectionDialogMessage();
                        noConnectionMessage.show(getFragmentManager(), "NoConnectionDialogMessage");
                    } else if (_loginResult == 1) {
                        AuthenticationErrorDialogMessage authenticationErrorDialogMessage = new AuthenticationErrorDialogMessage();
                        authenticationErrorDialogMessage.show(getFragmentManager(), "AuthenticationErrorDialogMessage");
                    } else if (_loginResult == 2) {
                        // The inline error text is only set when both the view and the message
                        // exist.
                        TextView loginError = (TextView) findViewById(R.id.verification_error_text_message);
                        if (loginError != null && loginResultMessage != null) {
                            loginError.setText(loginResultMessage);
                        }
                    } else {
                        StartPostLoginProcess();
                    }
                }
            });
        }
    }

    /**
     * Same code scheme as processResult, but code 2 shows verifyResultMessage in a dialog, and
     * success goes on to the login request.
     */
    public void processVerifyResult(final int result) {
        if (isFinishing() == false) {
            final int _verifyResult = result;
            runOnUiThread(new Runnable() {
                public void run() {
                    if (_verifyResult == 0) {
                        NoConnectionDialogMessage noConnectionMessage = new NoConnectionDialogMessage();
                        noConnectionMessage.show(getFragmentManager(), "NoConnectionDialogMessage");
                    } else if (_verifyResult == 1) {
                        AuthenticationErrorDialogMessage authenticationErrorDialogMessage = new AuthenticationErrorDialogMessage();
                        authenticationErrorDialogMessage.show(getFragmentManager(), "AuthenticationErrorDialogMessage");
                    } else if (_verifyResult == 2) {
                        MediclinicUtils.show_dialog(VerificationCodeActivity.this, "", verifyResultMessage);
                    } else {
                        // The session now holds the email and password returned by the verify
                        // reply, so login uses what the server confirmed, not what was typed at
                        // registration.
                        AppSession currentAppSession = AppSession.getInstance();
                        onLoginRequest(currentAppSession.emailAddress, currentAppSession.password);
                    }
                }
            });
        }
    }

    /**
     * Hardware back behaves like the title-bar back button: return to registration flagged as
     * coming from verification.
     */
    @Override
    public void onBackPressed() {
        Intent registerParentActivityIntent = new Intent(this, RegisterParentActivity.class);
        registerParentActivityIntent.putExtra("FROM_VERIFICATION", true);
        startActivity(registerParentActivityIntent);
        finish();
    }

    /**
     * Logs in on a worker thread, online through the VerifyByPost endpoint or offline against
     * stored credentials, and hands loginResult to processResult.
     */
    private void onLoginRequest(final String _emailAddr, final String _user_password) {
        final String _email = _emailAddr;
        final String _password = _user_password;

        Thread loginThread = new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(getString(R.string.verifying_user_credentials));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }
                });

                try
                {
                    // Reset so that every attempt starts from the no-connection result.
                    loginResult = 0;

                    AppSession currentAppSession = AppSession.getInstance();
                    SharedPreferences deviceInfo = getSharedPreferences(Information.DEVICE_FILENAME, Activity.MODE_PRIVATE);
                    currentAppSession.deviceKey = deviceInfo.getString(Information.DEVICE_KEY, "");
                    // A missing stored device key falls back to the value from
                    // MediclinicUtils.findingDeviceIMEInum; that key is saved to device
                    // preferences after a successful login.
                    if (currentAppSession.deviceKey.length() == 0)
                        currentAppSession.deviceKey = MediclinicUtils.findingDeviceIMEInum(context);

                    String authUrl = AppConfiguration.ApiEndpointUrl + "auth/VerifyByPost";

                    // The email and password are set on the session before toJSON is called, so
                    // they are part of the posted body.
                    currentAppSession.emailAddress = _email;
                    currentAppSession.password = _password;

                    //Check for internet connectivity
                    if (DeviceConnectivityHelper.getInstance().isInternetOn()) {
                        URL url = new URL(authUrl);
                        HttpURLConnection request = (HttpURLConnection) url.openConnection();
                        request.setRequestMethod("POST");
                        request.setDefaultUseCaches(false);
                        request.setDoInput(true);
                        request.setDoOutput(true);
                        request.setRequestProperty(Information.XClientId, currentAppSession.deviceKey);
                        request.setRequestProperty("Content-Type", "application/json");
                        request.setConnectTimeout(AppConfiguration.DefaultConnectionTimeout);
                        request.setReadTimeout(AppConfiguration.DefaultSocketTimeout);

                        try
                        {
                            // The body is the session serialised by its own toJSON, unlike the
                            // verify call, which builds its JSON by hand.
                            StringEntity se = new StringEntity(currentAppSession.toJSON(), "UTF-8");
                            OutputStream outStream = request.getOutputStream();

                            String temp;

                            se.writeTo(outStream);
                            outStream.flush();
                            int responseCode = request.getResponseCode();

                            if (request.getContent() != null && responseCode == HttpURLConnection.HTTP_OK)
                            {
                                InputStream inStream = request.getInputStream();
                                BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
                                StringBuilder sb = new StringBuilder();

                                while ((temp = br.readLine()) != null)
                                    sb.append(temp);

                                String result = sb.toString();
                                inStream.close();
                                request.disconnect();

                                JSONObject json = new JSONObject(result);

                                currentAppSession.emailAddress = json.getString("EmailAddress");
                                // The password is kept from the argument rather than the reply,
                                // since it is then written back to preferences as the user's
                                // password.
                                currentAppSession.password = _password;
                                currentAppSession.sessionKey = json.getString("SessionKey");
                                currentAppSession.parentId = json.getLong("UserId");

                                // UserId 0 means the login was refused; result 2 shows the
                                // server's Desc inline.
                                if (currentAppSession.parentId == 0)
                                {
                                    loginResult = 2;
                                    loginResultMessage = json.getString("Desc");
                                }
                                else
                                {
                                    // canContinue is always true here, so every non-zero UserId
                                    // takes the success path with result 3.
                                    boolean canContinue = true;
                                    loginResult = 3;

                                    if (canContinue) {
                                        loginResult = loginResult == 3 || loginResult == 4 ? loginResult : 100;

                                        // Marks that this was an online login, so
                                        // StartPostLoginProcess starts a full database sync
                                        // instead of using cached static data.
                                        startSynchronizationProcess = true;

                                        //Finally update the device preferences
                                        SharedPreferences.Editor sharedUserPreferences = getSharedPreferences(Information.USER_FILENAME, Activity.MODE_PRIVATE).edit();
                                        SharedPreferences.Editor devicePreferencesEditor = deviceInfo.edit();

                                        // The parent id is written under two keys, the string
                                        // resource name and Information.PARENT_ID, so code reading
                                        // either key finds it.
                                        sharedUserPreferences.putLong(getString(R.string.parent_id), currentAppSession.parentId);
                                        sharedUserPreferences.putString(Information.USER_EMAIL, _email);
                                        sharedUserPreferences.putString(Information.USER_PASSWORD, _password);
                                        sharedUserPreferences.putBoolean(Information.DEMO_MODE, false);
                                        sharedUserPreferences.putBoolean(Information.DB_UPDATE_SUCCESS, false);
                                        sharedUserPreferences.putBoolean(Information.KEEP_SIGNED_IN, true);
                                        sharedUserPreferences.putString(Information.SESSION_KEY, currentAppSession.sessionKey);
                                        sharedUserPreferences.putLong(Information.PARENT_ID, currentAppSession.parentId);
                                        // Saving the device key lets the next login reuse it
                                        // instead of deriving it again.
                                        devicePreferencesEditor.putString(Information.DEVICE_KEY, currentAppSession.deviceKey);
                                        sharedUserPreferences.apply();
                                        devicePreferencesEditor.apply();
                                    }
                                }
                            }
                            else
                            {
                                // A non-200 response or an empty body is an authentication error.
                                loginResult = 1;
                            }
                        }
                        catch (Exception e)
                        {
                            Log.d("Authentication", "Exception occurred " + e.getMessage());
                            loginResult = 1;
                        }
                    }
                    else
                    {
                        //Check the local data - On the basis of locally stored username and password
                        SharedPreferences userInfo = getSharedPreferences(Information.USER_FILENAME, Activity.MODE_PRIVATE);
                        // Offline login succeeds only if the typed email and password exactly
                        // equal the stored ones and the last database update is marked successful.
                        String checkEmail = userInfo.getString(Information.USER_EMAIL, "");
                        String checkPassword = userInfo.getString(Information.USER_PASSWORD, "");
                        boolean dbUpdateSuccess = userInfo.getBoolean(Information.DB_UPDATE_SUCCESS, false);

                        if(checkEmail.equals(_email) && checkPassword.equals(_password) && dbUpdateSuccess)
                        {
                            // The stored session key and parent id restore the session without the
                            // server; result 100 then follows the success path with
                            // startSynchronizationProcess left false.
                            currentAppSession.sessionKey = userInfo.getString(Information.SESSION_KEY,"");
                            currentAppSession.parentId = userInfo.getLong(Information.PARENT_ID,0);
                            loginResult = 100;
                        }
                        else
                        {
                            // Offline without a matching, fully synced account counts as no
                            // connection.
                            loginResult = 0;
                        }
                    }
                }
                catch (Exception e) {
                    // Unlike the verify thread, an exception here reports result 1 rather than
                    // keeping 0.
                    Log.d("Authentication", "Exception occurred " + e.getMessage());
                    loginResult = 1;
                }

                // The dialog is dismissed and the result handed to processResult on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }

                        processResult(loginResult);
                    }
                });
            }
        });

        loginThread.start();
    }

    /**
     * Runs on the UI thread after a successful login: it moves any legacy database records to the
     * new parent id, clears the upgrade flag, then picks the next screen.
     */
    private void StartPostLoginProcess()
    {
        AppDBManager dbManager = null;

        //Check if old DB still exist or not
        if (AppDBManager.getInstance().isOldDatabase()) {
            // The old tables are deleted first; the remaining records are then re-tagged with the
            // session's parent id from the login reply.
            dbManager = AppDBManager.getInstance();
            dbManager.deleteAllOldTables();

            AppSession currentAppSession = AppSession.getInstance();
            ParentDetails parent = dbManager.getParentDetails();
            List<BabyDetail> babyDetailList = dbManager.getAllBabyDetail();

            // Each baby gets the new parent id, and then so do its milestones and vaccinations,
            // looked up by the baby's local Id.
            for (BabyDetail baby : babyDetailList) {
                //Set the parent ID
                baby.parentId = currentAppSession.parentId;
                // The baby row is saved before its children are read, so the later updates do not
                // depend on its previous parent id.
                dbManager.updateBabyDetail(baby);

                //Update all milestones for child
                List<Milestone> milestoneList = dbManager.getMilestonesByLocalBabyId(baby.Id);

                for (Milestone milestone : milestoneList) {
                    milestone.parentId = currentAppSession.parentId;
                    dbManager.insertOrUpdateMilestone(milestone);
                }

                List<Vaccination> vaccinationList = dbManager.getVaccinationByBabyId(baby.Id);
                for (Vaccination vaccination : vaccinationList) {
                    vaccination.parentId = currentAppSession.parentId;
                    dbManager.insertOrUpdateVaccination(vaccination);
                }
            }

            // BMI data and calendar events are not tied to a baby, so all of them are updated in
            // bulk.
            List<BmiData> bmiDataList = dbManager.getAllBmiData();
            for (BmiData bmiData : bmiDataList) {
                bmiData.parentId = currentAppSession.parentId;
                dbManager.insertOrUpdateBmiData(bmiData);
            }

            ArrayList<CalendarEvent> calendarEventArrayList = dbManager.getAllCalendarEvents();
            for (CalendarEvent calendarEvent : calendarEventArrayList) {
                calendarEvent.parentId = currentAppSession.parentId;
                dbManager.insertOrUpdateCalendarEvent(calendarEvent);
            }

            //Update the parent ID of all the photos
            List<Photo> photoList = dbManager.getPhotosByType(Constants.PhotoType.Gallery.toString());
            // Photos are loaded one type at a time (gallery, baby profile, milestone), and each
            // set gets the new parent id.
            for (Photo photo : photoList) {
                photo.parentId = currentAppSession.parentId;
                dbManager.insertOrUpdatePhoto(photo);
            }

            photoList = dbManager.getPhotosByType(Constants.PhotoType.BabyProfile.toString());
            for (Photo photo : photoList) {
                photo.parentId = currentAppSession.parentId;
                dbManager.insertOrUpdatePhoto(photo);
            }

            photoList = dbManager.getPhotosByType(Constants.PhotoType.Milestone.toString());
            for (Photo photo : photoList) {
                photo.parentId = currentAppSession.parentId;
                dbManager.insertOrUpdatePhoto(photo);
            }
        }

        // When an upgrade is flagged, the flag is cleared and the start-up key is set to 131,
        // replacing the 135 written in onCreate.
        if(PreferenceManager.LoadBooleanPreferences(context, "UPGRADE_IN_PROGRESS_KEY")) {
            PreferenceManager.SaveBooleanPreferences(
                    context,
                    "UPGRADE_IN_PROGRESS_KEY",
                    false);

            PreferenceManager.SaveIntPreferences(
                    VerificationCodeActivity.this,
                    "COMPLETE_INFO_AT_START_UP_KEY",
                    131
            );
        }

        // Online login: the session's startup routine runs and the database screen opens without
        // static entities, and this screen finishes.
        if (startSynchronizationProcess) {
            AppSession currentAppSession = AppSession.getInstance();
            currentAppSession.onStartup();
            startDatabaseActivity(false);
        } else {
            //Continue only if static data has already been downloaded
            SharedPreferences userInfo = getSharedPreferences(Information.USER_FILENAME, Activity.MODE_PRIVATE);
            // Offline login can only continue if static data was downloaded before; otherwise the
            // no-connection dialog is shown and the user stays here.
            boolean staticDataDownloaded = userInfo.getBoolean(Information.STATIC_DATA_UPDATED, false);

            if (!staticDataDownloaded) {
                NoConnectionDialogMessage noConnectionMessage = new NoConnectionDialogMessage();
                noConnectionMessage.show(getFragmentManager(), "NoConnectionDialogMessage");
            } else {
                startNextActivity();
            }
        }
    }

    /**
     * Opens the async database screen; the flag is passed as the STATIC_ENTITIES extra, and this
     * screen is finished so back does not return to it.
     */
    private void startDatabaseActivity(boolean getStaticEntities) {
        Intent databaseUpdateActivityIntent = new Intent(this, ASyncDatabaseActivity.class);
        databaseUpdateActivityIntent.putExtra("STATIC_ENTITIES", getStaticEntities);
        startActivity(databaseUpdateActivityIntent);
        finish();
    }

    private void startNextActivity()
    {
        // A THEME preference equal to -1 is taken as onboarding not done, so the gender screen
        // opens with its back button hidden; any other value goes to the congratulations screen.
        int theme = PreferenceManager.LoadIntPreferences(this, "THEME");
        if(theme == -1) {
            Intent intent =  new Intent(this, BabyGenderActivity.class);
            intent.putExtra("SHOW_BACK_ON_GENDER_KEY", false);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, CongratsActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Resending the code re-submits the parent's registration details with a PUT to the auth
     * endpoint, and the outcome is handled by processRegisterResult.
     */
    private void onRegisterRequest() {
        Thread loginThread = new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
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

                // Stays 0 when offline, because the network block below is skipped, and that gives
                // the no-connection dialog.
                registerResult = 0;
                String registerUrl = AppConfiguration.ApiEndpointUrl + "auth";

                Log.i("registerUrl", registerUrl);

                //Check for internet connectivity
                if (DeviceConnectivityHelper.getInstance().isInternetOn()) {
                    URL url = null;
                    try {
                        url = new URL(registerUrl);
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
                        request.setRequestMethod("PUT");
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                    }
                    request.setDefaultUseCaches(false);
                    request.setDoInput(true);
                    request.setDoOutput(true);
                    // For the client-id header, this request uses the numeric device id from
                    // findingDeviceIMEInuminLong as a string, not the session deviceKey.
                    request.setRequestProperty(Information.XClientId, String.valueOf(MediclinicUtils.findingDeviceIMEInuminLong(context)));
                    request.setRequestProperty("Content-Type", "application/json");
                    request.setConnectTimeout(AppConfiguration.DefaultConnectionTimeout);
                    request.setReadTimeout(AppConfiguration.DefaultSocketTimeout);

                    try {
                        // Only sent when a parent id was restored from preferences in onCreate;
                        // with parentId 0 no request body is written and the result is 1.
                        if (currentAppSession.parentId > 0) {
                            AppDBManager dbManager = AppDBManager.getInstance();
                            ParentDetails parentDetail = dbManager.getParentDetails();
                            JSONObject jsonObject = parentDetail.topPutJSON();

                            // adding password
                            SharedPreferences parentInfo = getSharedPreferences(Information.USER_FILENAME,
                                    Activity.MODE_PRIVATE);
                            // The parent's JSON from the local database gets the stored password
                            // added, and the result is sent as UTF-8.
                            jsonObject.put("Password", parentInfo.getString(Information.USER_PASSWORD, ""));

                            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
                            OutputStream outStream = request.getOutputStream();

                            se.writeTo(outStream);
                            outStream.flush();

                            int responseCode = request.getResponseCode();

                            String temp;
                            if (request.getContent() != null && responseCode == HttpURLConnection.HTTP_OK) {
                                InputStream inStream = request.getInputStream();
                                BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
                                StringBuilder sb = new StringBuilder();

                                while ((temp = br.readLine()) != null)
                                    sb.append(temp);

                                String result = sb.toString();
                                inStream.close();
                                request.disconnect();

                                JSONObject json = new JSONObject(result);

                                // A reply without UserId defaults to the current parent id, so it
                                // counts as success; only an explicit 0 is a rejection, and its
                                // Desc is shown.
                                if (json.optLong("UserId", currentAppSession.parentId) == 0) {
                                    registerResult = 2;
                                    registerResultMessage = json.getString("Desc");
                                } else {
                                    // registerResult is 0 at this point, so this always yields
                                    // 100, which processRegisterResult shows as the "code resent"
                                    // message.
                                    registerResult = registerResult == 3 || registerResult == 4 ? registerResult : 100;
                                }
                            }
                        } else {
                            registerResult = 1;
                        }
                    } catch (Exception e) {
                        Log.d("Authentication", "Exception occurred " + e.getMessage());
                        registerResult = 1;
                    }
                }

                // The progress dialog is dismissed and the result reported on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        processRegisterResult(registerResult);
                    }
                });
            }
        });

        loginThread.start();
    }

    /**
     * Same code scheme as the other handlers, but success only confirms the resend in a dialog and
     * the user stays on this screen.
     */
    public void processRegisterResult(final int _loginResult) {
        if (isFinishing() == false) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (_loginResult == 0) {
                        NoConnectionDialogMessage noConnectionMessage = new NoConnectionDialogMessage();
                        noConnectionMessage.show(getFragmentManager(), "NoConnectionDialogMessage");
                    } else if (_loginResult == 1) {
                        AuthenticationErrorDialogMessage authenticationErrorDialogMessage = new AuthenticationErrorDialogMessage();
                        authenticationErrorDialogMessage.show(getFragmentManager(), "AuthenticationErrorDialogMessage");
                    } else if (_loginResult == 2) {
                        // Code 2 shows the server's Desc text from the resend reply.
                        MediclinicUtils.show_dialog(VerificationCodeActivity.this, "", registerResultMessage);
                    } else {
                        String message = resources.getString(R.string.verification_code_resent);

                        MediclinicUtils.show_dialog(VerificationCodeActivity.this, "", message);
                    }
                }
            });
        }
    }
}
