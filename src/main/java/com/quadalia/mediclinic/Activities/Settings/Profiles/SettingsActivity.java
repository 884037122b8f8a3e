/*
 * Drives a settings screen: onCreate binds its buttons, reads three boolean preferences into flag
 * fields, and attaches listeners that either open other screens or flip a flag, save it and
 * repaint its on/off pair through the matching set...Button method. The repaint methods pick
 * drawables and text colours from the inherited mCurrentTheme and the current flag, so a flag must
 * be set before its repaint method runs. Resetting goes through a confirmation dialog and then
 * deleteParentWebServiceCall, which either clears local data at once or runs deleteParent on a
 * worker thread. deleteParent reports back through showMsgDialog on the UI thread, and that
 * dialog's OK button decides whether clearAppData and moveToNextScreen run.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.quadalia.mediclinic.Activities.Login.LoginParentActivity;
import com.quadalia.mediclinic.Activities.Mediclinic.DisclaimerActivity;
import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.RearService.ImageDownloadQueueService;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.WebService.DeviceConnectivityHelper;
import com.quadalia.mediclinic.WebService.WebApiCallResult;
import com.quadalia.mediclinic.WebService.WebApiSynchronizationService;

import java.io.File;

/**
 * The Class SettingsActivity.
 */
public class SettingsActivity extends MediclinicBaseActivity {
    /**
     * Each setting has an on button and an off button. For themes 101, 102 and 103, the
     * set...Button methods draw one button of each pair with a transparent background and white
     * text and the other with a shadow background and grey text.
     */
    Button notificationon_button;
    Button notificationoff_button;
    Button savephotoson_button;
    Button savephotosoff_button;
    Button savecloudon_button;
    Button savecloudoff_button;
    Button sendfeedback_button;
    Button tellafriend_button;
    Button ratethisapp_button;
    Button disclaimer_button;
    Button manageprofile_button;
    Resources mResources;
    /**
     * In-memory copies of the stored preferences. Every toggle listener writes the field and the
     * preference together so the two stay equal, and the repaint methods read only the field.
     */
    boolean flag_notification, flag_savephotos;
    boolean flag_savephotostocloud;
    Button resetallinfo_button;
    /**
     * Reused for the reset confirmation. Its buttons are set again on every press of the reset
     * button, and clearAppData dismisses it once more.
     */
    MediclinicCustomDialog dialog = null;
    /**
     * Shows the outcome of deleteParent. showMsgDialog sets its message and OK handler before each
     * show.
     */
    MediclinicCustomDialog dialogServerMsg = null;
    /**
     * Created on the UI thread inside deleteParent and dismissed by whichever result runnable
     * runs. It is null until the first server delete.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds this activity so the runnables inside deleteParent can build the ProgressDialog.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mActivityId = Constants.ACTIVITY_ID.SETTINGS_ACTIVITY;

        // Must come before setContentView, because Android rejects window features requested after
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_settings);

        mResources = getResources();

        registerToolsBtn();
        registerMediclinicBtn();
        registerTitlebarImageBtn();

        dialog = new MediclinicCustomDialog(this);
        dialogServerMsg = new MediclinicCustomDialog(this);

        // The shared title bar's third button gets the settings selector drawable while this
        // screen is shown.
        Button settingsBtn = (Button) findViewById(R.id.titlebar_button3);
        settingsBtn.setBackgroundDrawable(mResources.getDrawable(R.drawable.transparent_circular_selector_setting));

        manageprofile_button = (Button) findViewById(R.id.button_manageProfile);
        ratethisapp_button = (Button) findViewById(R.id.button_ratethisapp);
        notificationon_button = (Button) findViewById(R.id.button_notificationon);
        notificationoff_button = (Button) findViewById(R.id.button_notificationoff);
        savephotoson_button = (Button) findViewById(R.id.button_savephotoson);
        savephotosoff_button = (Button) findViewById(R.id.button_savephotosoff);

        savecloudon_button = (Button) findViewById(R.id.button_savecloudon);
        savecloudoff_button = (Button) findViewById(R.id.button_savecloudoff);

        sendfeedback_button = (Button) findViewById(R.id.button_sendfeedback);
        tellafriend_button = (Button) findViewById(R.id.button_tellafriend);
        disclaimer_button = (Button) findViewById(R.id.button_disclaimer);
        resetallinfo_button = (Button) findViewById(R.id.button_resetallinformation);

        // First read of the flags. The notification and cloud values are read again further down
        // after their defaults are written, while the photo flag keeps whatever this call returns.
        flag_notification = PreferenceManager.LoadBooleanPreferences(SettingsActivity.this, "NOTIFICATION_ENABLED_KEY");
        flag_savephotos = PreferenceManager.LoadBooleanPreferences(SettingsActivity.this, "SAVEPHOTO_ENABLED_KEY");
        flag_savephotostocloud = PreferenceManager.LoadBooleanPreferences(SettingsActivity.this, "SAVEPHOTOCLOUD_ENABLED_KEY");

        // Opening the profile list finishes this activity, so pressing back from there does not
        // come back to settings.
        manageprofile_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ManageProfilesListActivity.class);
                SettingsActivity.this.startActivity(intent);
                SettingsActivity.this.finish();
            }
        });

        // Each toggle listener keeps the same order: set the flag, save it, then repaint. The
        // repaint method reads the field and not the preference, so repainting first would draw
        // the old state.
        notificationon_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag_notification = true;
                PreferenceManager.SaveBooleanPreferences(SettingsActivity.this, "NOTIFICATION_ENABLED_KEY", true);
                setNotificationButton();
            }
        });

        notificationoff_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag_notification = false;
                PreferenceManager.SaveBooleanPreferences(SettingsActivity.this, "NOTIFICATION_ENABLED_KEY", false);
                setNotificationButton();
            }
        });

        savephotoson_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag_savephotos = true;
                PreferenceManager.SaveBooleanPreferences(SettingsActivity.this, "SAVEPHOTO_ENABLED_KEY", true);
                setPhotoButton();
            }
        });

        savephotosoff_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag_savephotos = false;
                PreferenceManager.SaveBooleanPreferences(SettingsActivity.this, "SAVEPHOTO_ENABLED_KEY", false);
                setPhotoButton();
            }
        });

        savecloudon_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag_savephotostocloud = true;
                PreferenceManager.SaveBooleanPreferences(SettingsActivity.this, "SAVEPHOTOCLOUD_ENABLED_KEY", true);
                setPhotoCloudButton();
            }
        });

        savecloudoff_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag_savephotostocloud = false;
                PreferenceManager.SaveBooleanPreferences(SettingsActivity.this, "SAVEPHOTOCLOUD_ENABLED_KEY", false);
                setPhotoCloudButton();

            }
        });

        // Opens a chooser of mail apps with the feedback recipient and the subject filled in.
        // ACTION_SENDTO with a mailto URI limits the choices to apps that handle mailto.
        sendfeedback_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String toMailAddress = "feedback@pregnancyapp.example";

                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.fromParts("mailto", toMailAddress, null));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Pregnancy Tracker App");
                startActivity(Intent.createChooser(sendIntent, "Choose account"));

            }
        });

        // Same mail chooser as feedback, but with no recipient filled in and a share message plus
        // store link as the body.
        tellafriend_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String toMailAddress = "";

                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.fromParts("mailto", toMailAddress, null));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Pregnancy Tracker App");
                String posting_link = "I thought you would like this pregnancy app https://www.pregnancyapp.example/app";
                sendIntent.putExtra(Intent.EXTRA_TEXT, posting_link);
                startActivity(Intent.createChooser(sendIntent, "Choose account"));

            }
        });

        // The market URI is started only when at least one installed activity resolves it. On a
        // device with none, the tap does nothing instead of throwing ActivityNotFoundException.
        ratethisapp_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                if (getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0) {
                    startActivity(rateAppIntent);
                }
            }
        });

        disclaimer_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The disclaimer screen gets an int extra under FROM_ACTIVTY_KEY, and this screen
                // finishes, as with profile management.
                Intent intent = new Intent(SettingsActivity.this, DisclaimerActivity.class);
                intent.putExtra("FROM_ACTIVTY_KEY", 123);
                SettingsActivity.this.startActivity(intent);
                SettingsActivity.this.finish();
            }
        });

        // Nothing is reset until Yes is pressed. Both dialog buttons are set again on every press,
        // which replaces the listeners from the previous press.
        resetallinfo_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.setMessage("Are you sure you want to reset all information?");
                dialog.setRightButton("No", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setLeftButton("Yes", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The confirmation closes before the reset starts, so the progress or
                        // result dialog is not stacked on top of it.
                        dialog.dismiss();
                        deleteParentWebServiceCall();

                    }
                });
                dialog.show();
            }
        });

        // When the key has never been stored, notifications default to on and that default is
        // saved. Cloud saving gets the same treatment below. Photo saving has no such default, so
        // it keeps the value read earlier.
        boolean isstatesaved = PreferenceManager.contains(SettingsActivity.this, "NOTIFICATION_ENABLED_KEY");
        if (!isstatesaved) {
            flag_notification = true;
            PreferenceManager.SaveBooleanPreferences(SettingsActivity.this, "NOTIFICATION_ENABLED_KEY", true);
        } else {
            flag_notification = PreferenceManager.LoadBooleanPreferences(SettingsActivity.this, "NOTIFICATION_ENABLED_KEY");
        }

        if (!PreferenceManager.contains(SettingsActivity.this, "SAVEPHOTOCLOUD_ENABLED_KEY")) {
            flag_savephotostocloud = true;
            PreferenceManager.SaveBooleanPreferences(SettingsActivity.this, "SAVEPHOTOCLOUD_ENABLED_KEY", true);
        } else {
            flag_savephotostocloud = PreferenceManager.LoadBooleanPreferences(SettingsActivity.this, "SAVEPHOTOCLOUD_ENABLED_KEY");
        }

        // All three pairs are painted once the flags hold their final values.
        setNotificationButton();
        setPhotoButton();
        setPhotoCloudButton();
    }

    /**
     * Repaints the notification pair. Theme 101 uses the _blue drawables, 102 the _pink ones and
     * 103 the _yellow ones; the selected side gets the transparent drawable and white text. Any
     * other theme value leaves the buttons untouched. Example: with theme 102 and
     * flag_notification false, the off button gets the transparent pink background and white text,
     * and the on button gets the shadow background and grey text.
     */
    void setNotificationButton() {
        switch (mCurrentTheme) {
            case 101:
                if (flag_notification) {
                    notificationon_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttontransparent_blue));
                    notificationoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                    notificationon_button.setTextColor(mResources.getColor(R.color.white));
                    notificationoff_button.setTextColor(mResources.getColor(R.color.gray));

                } else {
                    notificationon_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
                    notificationoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegendertransparent_blue));
                    notificationon_button.setTextColor(mResources.getColor(R.color.gray));
                    notificationoff_button.setTextColor(mResources.getColor(R.color.white));
                }
                break;
            case 102:
                if (flag_notification) {
                    notificationon_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttontransparent_pink));
                    notificationoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                    notificationon_button.setTextColor(mResources.getColor(R.color.white));
                    notificationoff_button.setTextColor(mResources.getColor(R.color.gray));

                } else {
                    notificationon_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
                    notificationoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegendertransparent_pink));
                    notificationon_button.setTextColor(mResources.getColor(R.color.gray));
                    notificationoff_button.setTextColor(mResources.getColor(R.color.white));
                }
                break;
            case 103:
                if (flag_notification) {
                    notificationon_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttontransparent_yellow));
                    notificationoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                    notificationon_button.setTextColor(mResources.getColor(R.color.white));
                    notificationoff_button.setTextColor(mResources.getColor(R.color.gray));
                } else {
                    notificationon_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
                    notificationoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegendertransparent_yellow));
                    notificationon_button.setTextColor(mResources.getColor(R.color.gray));
                    notificationoff_button.setTextColor(mResources.getColor(R.color.white));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Same scheme as setNotificationButton, applied to the photo pair and driven by
     * flag_savephotos.
     */
    void setPhotoButton() {
        switch (mCurrentTheme) {
            case 101:
                if (flag_savephotos) {
                    savephotoson_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttontransparent_blue));
                    savephotosoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                    savephotoson_button.setTextColor(mResources.getColor(R.color.white));
                    savephotosoff_button.setTextColor(mResources.getColor(R.color.gray));

                } else {
                    savephotoson_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
                    savephotosoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegendertransparent_blue));
                    savephotoson_button.setTextColor(mResources.getColor(R.color.gray));
                    savephotosoff_button.setTextColor(mResources.getColor(R.color.white));
                }
                break;
            case 102:
                if (flag_savephotos) {
                    savephotoson_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttontransparent_pink));
                    savephotosoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                    savephotoson_button.setTextColor(mResources.getColor(R.color.white));
                    savephotosoff_button.setTextColor(mResources.getColor(R.color.gray));

                } else {
                    savephotoson_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
                    savephotosoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegendertransparent_pink));
                    savephotoson_button.setTextColor(mResources.getColor(R.color.gray));
                    savephotosoff_button.setTextColor(mResources.getColor(R.color.white));
                }
                break;
            case 103:
                if (flag_savephotos) {
                    savephotoson_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttontransparent_yellow));
                    savephotosoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                    savephotoson_button.setTextColor(mResources.getColor(R.color.white));
                    savephotosoff_button.setTextColor(mResources.getColor(R.color.gray));

                } else {
                    savephotoson_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
                    savephotosoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegendertransparent_yellow));
                    savephotoson_button.setTextColor(mResources.getColor(R.color.gray));
                    savephotosoff_button.setTextColor(mResources.getColor(R.color.white));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Same scheme again, applied to the cloud pair and driven by flag_savephotostocloud.
     */
    void setPhotoCloudButton() {
        switch (mCurrentTheme) {
            case 101:
                if (flag_savephotostocloud) {
                    savecloudon_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttontransparent_blue));
                    savecloudoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                    savecloudon_button.setTextColor(mResources.getColor(R.color.white));
                    savecloudoff_button.setTextColor(mResources.getColor(R.color.gray));

                } else {
                    savecloudon_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
                    savecloudoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegendertransparent_blue));
                    savecloudon_button.setTextColor(mResources.getColor(R.color.gray));
                    savecloudoff_button.setTextColor(mResources.getColor(R.color.white));
                }
                break;
            case 102:
                if (flag_savephotostocloud) {
                    savecloudon_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttontransparent_pink));
                    savecloudoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                    savecloudon_button.setTextColor(mResources.getColor(R.color.white));
                    savecloudoff_button.setTextColor(mResources.getColor(R.color.gray));

                } else {
                    savecloudon_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
                    savecloudoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegendertransparent_pink));
                    savecloudon_button.setTextColor(mResources.getColor(R.color.gray));
                    savecloudoff_button.setTextColor(mResources.getColor(R.color.white));
                }
                break;
            case 103:
                if (flag_savephotostocloud) {
                    savecloudon_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttontransparent_yellow));
                    savecloudoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
                    savecloudon_button.setTextColor(mResources.getColor(R.color.white));
                    savecloudoff_button.setTextColor(mResources.getColor(R.color.gray));

                } else {
                    savecloudon_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
                    savecloudoff_button
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegendertransparent_yellow));
                    savecloudon_button.setTextColor(mResources.getColor(R.color.gray));
                    savecloudoff_button.setTextColor(mResources.getColor(R.color.white));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Clear application previous data
     */
    public void clearApplicationData() {
        // Wipes local data in this order: database tables, then stored preferences, then the app's
        // folder on disk.
        AppDBManager mAppDbManager = AppDBManager.getApplicationDBManager(SettingsActivity.this);
        mAppDbManager.deleteAllTablesData();
        PreferenceManager.DeleteAllPreferencesData(SettingsActivity.this);

        // The parent of the cache directory is the app's private data folder. Every child except
        // lib is deleted recursively, which also removes the cache folder itself.
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    MediclinicUtils.deleteDir(new File(appDir, s));
                }
            }
        }

        // Shared preferences are cleared again after the files have been deleted.
        PreferenceManager.cleareSharedPreferences(SettingsActivity.this);

        // Because the preferences were just cleared, the notification key is normally absent here,
        // so it is restored to true. This matches the default that onCreate writes.
        boolean isstatesaved = PreferenceManager.contains(SettingsActivity.this, "NOTIFICATION_ENABLED_KEY");
        if (!isstatesaved) {
            PreferenceManager.SaveBooleanPreferences(SettingsActivity.this, "NOTIFICATION_ENABLED_KEY", true);
        }
    }

    // Cleans app data in the background
    void clearAppData() {
        // Dismisses the confirmation dialog and starts CleanAppdata without waiting for it.
        // Callers carry on at once, so moveToNextScreen runs while the deletion may still be in
        // progress.
        try {
            dialog.dismiss();
            // executeOnExecutor exists from API 11 onward, so older devices fall back to
            // execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new CleanAppdata().executeOnExecutor(MediclinicUtils.getCommonThreadPoolExecutor());
            } else {
                new CleanAppdata().execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs clearApplicationData and then MediclinicUtils.clearAppFolders off the UI thread. It
     * returns null and has no onPostExecute, so nothing is reported when it finishes.
     */
    private class CleanAppdata extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... str) {
            clearApplicationData();
            MediclinicUtils.clearAppFolders();
            return null;
        }
    }

    /**
     * Opens the login screen and finishes settings. Every reset path that clears data ends here.
     */
    void moveToNextScreen() {
        Intent intent = new Intent(SettingsActivity.this, LoginParentActivity.class);
        startActivity(intent);
        SettingsActivity.this.finish();
    }

    /**
     * Looks up the message text by resource id and captures the status for the OK handler. Status
     * 1, which a successful server delete sends, and status -2 both clear data and go to login.
     * Any other value, such as the -99 that deleteParent sends on failure, only closes the dialog
     * and leaves the data in place.
     */
    void showMsgDialog(int messagestringid, int status) {
        String msg = getResources().getString(messagestringid);
        final int st = status;
        dialogServerMsg.setMessage(msg);

        dialogServerMsg.setMiddleButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (st) {
                    case 1:
                        clearAppData();
                        moveToNextScreen();
                        break;
                    case -2:
                        clearAppData();
                        moveToNextScreen();
                        break;
                    default:
                        break;
                }
                // By the time this dismissal runs, moveToNextScreen has already finished the
                // activity whenever the status was 1 or -2.
                dialogServerMsg.dismiss();
            }
        });
        dialogServerMsg.show();
    }


    /***
     * Call delete profile service
     */

    void deleteParentWebServiceCall() {
        // This runs before both branches, so queued image downloads are ended whether or not the
        // server is contacted. The instance is null when that service never ran.
        if (ImageDownloadQueueService.imageDownloadQueueServiceInstance != null)
            ImageDownloadQueueService.imageDownloadQueueServiceInstance.endAll();
        // Only a positive parentId triggers the server delete. Zero or a negative value skips the
        // network, and the reset becomes purely local.
        if (AppSession.getInstance().parentId > 0L) {
            deleteParent();
        } else {
            clearAppData();
            moveToNextScreen();
        }
    }

    public void deleteParent() {
        // The network work runs on a plain thread. All dialog work is posted back with
        // runOnUiThread, because views may be touched only on the UI thread.
        Thread eThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // These are the status codes passed to showMsgDialog: 1 leads to clearing and
                // login, while -99 only closes the dialog.
                final int success = 1;
                final int failure = -99;
                WebApiCallResult wsResultObj = null;

                // This runnable is posted before any result runnable from the same thread, and the
                // UI thread handles them in order. So the progress dialog is shown before any of
                // them tries to dismiss it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(getString(R.string.sync_data_attempt));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }
                });


                try {
                    // When the device is offline, the call is skipped and wsResultObj stays null,
                    // which sends control to the failure branch below.
                    if (DeviceConnectivityHelper.getInstance().isInternetOn()) {
                        wsResultObj = WebApiSynchronizationService.getInstance().deleteParent();
                    }
                    if (wsResultObj != null && wsResultObj.isSuccess()) {
                        // On success, the local parent details are deleted here on the worker
                        // thread, before the result dialog appears.
                        AppDBManager.getInstance().deleteParentDetail();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The null and isShowing checks allow for the dialog having
                                // already been closed by back, since it is cancelable.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                SettingsActivity.this.showMsgDialog(R.string.sync_promotion_success, success);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                SettingsActivity.this.showMsgDialog(R.string.sync_promotion_failed, failure);
                            }
                        });
                    }
                } catch (Exception ex) {
                    // Any exception from the connectivity check, the web call or the local delete
                    // is reported the same way as a failed call: the progress dialog closes and
                    // status -99 is shown.
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            SettingsActivity.this.showMsgDialog(R.string.sync_promotion_failed, failure);
                        }
                    });
                }


            }
        });
        eThread.start();
    }


}
