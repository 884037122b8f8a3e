/*
 * Collects a height in centimetres or in feet and inches, validates it, stores it in centimetres
 * in preferences and moves on to BMIActivity. A pre-pregnancy weight arrives as a float intent
 * extra, or from saved state after recreation, and is written to PREPREGNANCYWEIGHT_PREF up front.
 * The metric and imperial buttons only swap which input rows are visible and restyle themselves,
 * and the done handler reads the visible row to choose the unit. On each done tap the stored
 * weight and height are copied into the parent record, saved to the database and queued for sync
 * as an update, and a sync is started.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;
import com.quadalia.mediclinic.beans.ParentDetails;

public class EnterHeightActivity extends MediclinicBaseActivity {
    Button button_metric, button_imperial, button_done;
    /**
     * Scratch strings filled from the inputs by the done handler; weight is the text form of
     * weightinint.
     */
    String heightcm, heightfeet, heightinches, weight;
    /**
     * Weight from the intent or from saved state, kept across recreation by onSaveInstanceState.
     */
    float weightinint;
    /**
     * The unit choice lives only in row visibility: linearlayout_height2 holds centimetres, while
     * linearlayout_height3 and linearlayout_height4 hold feet and inches. No separate unit field
     * exists.
     */
    LinearLayout linearlayout_height2, linearlayout_height3, linearlayout_height4;
    EditText enterheightcm_editText, enterheightfeet_editText, enterheightinches_editText;
    Resources mResources;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_enterheight);
        mResources = getResources();
        mActivityId = Constants.ACTIVITY_ID.ENTERHEIGHT_ACTIVITY;
        setBackButtonInTwoButtonTitleBar(112);
        // After recreation the bundle value takes priority over the intent extra. With no extra
        // the default 43 is used.
        if (savedInstanceState != null) {
            weightinint = savedInstanceState.getFloat("weightinint");

        } else {
            weightinint = getIntent().getFloatExtra("CurrentUnits", 43);
        }
        weight = String.valueOf(weightinint);
        // The weight is persisted before any height is entered, so it is stored even if the user
        // leaves without pressing done.
        PreferenceManager.SaveStringPreferences(this, "PREPREGNANCYWEIGHT_PREF", weight);
        enterheightcm_editText = (EditText) findViewById(R.id.enterheightcm_editText);
        enterheightfeet_editText = (EditText) findViewById(R.id.enterheightfeet_editText);
        enterheightinches_editText = (EditText) findViewById(R.id.enterheightinches_editText);
        linearlayout_height2 = (LinearLayout) findViewById(R.id.linearlayout_height2);
        linearlayout_height3 = (LinearLayout) findViewById(R.id.linearlayout_height3);
        linearlayout_height4 = (LinearLayout) findViewById(R.id.linearlayout_height4);
        button_done = (Button) findViewById(R.id.button_done);
        button_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int heightint = 0;

                // isShown is true only when the centimetre row and all its ancestors are visible,
                // so this branch means metric mode.
                if (linearlayout_height2.isShown()) {
                    heightcm = enterheightcm_editText.getText().toString().trim();
                    // Empty text is kept out of parseInt and is reported by the check below
                    // instead.
                    if (!heightcm.equals("")) {
                        heightint = Integer.parseInt(heightcm);
                    }

                    if (heightcm.equals("")) {
                        MediclinicUtils.show_dialog(EnterHeightActivity.this, "", "Please enter a valid height.");
                    } else if (heightint >= 100 && heightint <= 215) {
                        PreferenceManager.SaveStringPreferences(EnterHeightActivity.this, "HEIGHT_PREF", heightcm);
                        // HEIGHT_NAMECONSTANT records the unit the user typed in, so the screen
                        // can reopen in the same mode. HEIGHT_PREF holds centimetres in both
                        // branches.
                        PreferenceManager.SaveStringPreferences(EnterHeightActivity.this, "HEIGHT_NAMECONSTANT", "HEIGHT_CM");
                        PreferenceManager.SaveBooleanPreferences(EnterHeightActivity.this, "ENTERWEIGHT_PREF", true);
                        Intent bmiI = new Intent(EnterHeightActivity.this, BMIActivity.class);
                        startActivity(bmiI);
                        finish();
                    } else {
                        MediclinicUtils.show_dialog(EnterHeightActivity.this, "", "Please enter a valid height.");
                    }
                } else {
                    heightfeet = enterheightfeet_editText.getText().toString().trim();
                    heightinches = enterheightinches_editText.getText().toString().trim();
                    if (!heightfeet.equals("") && !heightinches.equals("")) {
                        int heightfeetInt = Integer.parseInt(heightfeet);
                        int heightInchesInt = Integer.parseInt(heightinches);
                        // Converts through total inches: 5 ft 7 in gives (5*12+7)*2.54 = 170.18
                        // cm.
                        float convertedhtincm = (float) ((heightfeetInt * 12 + heightInchesInt) * 2.54);
                        // Feet must be 3 to 8 and inches at most 11. The conversion above is
                        // computed before this check but is saved only when the check passes.
                        if (heightfeetInt >= 3 && heightfeetInt <= 8 && heightInchesInt <= 11) {
                            // The float is stored unrounded through String.valueOf, for example
                            // "170.18".
                            PreferenceManager.SaveStringPreferences(EnterHeightActivity.this, "HEIGHT_PREF", String.valueOf(convertedhtincm));
                            PreferenceManager.SaveStringPreferences(EnterHeightActivity.this, "HEIGHT_NAMECONSTANT", "HEIGHT_FEET");
                            PreferenceManager.SaveBooleanPreferences(EnterHeightActivity.this, "ENTERWEIGHT_PREF", true);
                            Intent bmiI = new Intent(EnterHeightActivity.this, BMIActivity.class);
                            startActivity(bmiI);
                            finish();
                        } else {
                            MediclinicUtils.show_dialog(EnterHeightActivity.this, "", "Please enter a valid height.");
                        }
                    } else {
                        MediclinicUtils.show_dialog(EnterHeightActivity.this, "", "Please enter a valid height.");
                    }
                }
                // Runs after the validation branches whatever their outcome, reading weight and
                // height back from preferences rather than from the local variables.
                ParentDetails parentDetails = AppDBManager.getInstance().getParentDetails();
                parentDetails.PARENT_WEIGHT = PreferenceManager.LoadStringPreferences(EnterHeightActivity.this, "PREPREGNANCYWEIGHT_PREF");
                parentDetails.PARENT_HEIGHT = PreferenceManager.LoadStringPreferences(EnterHeightActivity.this, "HEIGHT_PREF");
                AppDBManager.getInstance().insertOrUpdateParentDetails(parentDetails);
                // The change is queued as an UPDATE keyed by both the local and the server id
                // before synchronisation is triggered.
                AppDBManager.getInstance().insertOrUpdateSyncQueue(parentDetails.PARENT_LOCAL_ID, parentDetails.PARENT_SERVER_ID, "UPDATE", SyncRecordType.Parent);
                ConnectivityChangeReceiver.getInstance().doSynchronize();
            }
        });
        button_metric = (Button) findViewById(R.id.button_metric);
        button_imperial = (Button) findViewById(R.id.button_imperial);

        // Prefill: a stored height reopens in the unit it was entered in, and with no stored
        // height the screen starts in metric mode.
        String htname = PreferenceManager.LoadStringPreferences(this, "HEIGHT_NAMECONSTANT");
        String height = PreferenceManager.LoadStringPreferences(this, "HEIGHT_PREF");

        if (height != null && !height.equals("")) {
            // If the unit tag matches neither value, row visibility and button styling are left as
            // the layout defines them.
            if (htname.equals("HEIGHT_CM")) {

                linearlayout_height2.setVisibility(View.VISIBLE);
                linearlayout_height3.setVisibility(View.GONE);
                linearlayout_height4.setVisibility(View.GONE);
                enterheightcm_editText.setText(height);
                setMetricHeightButtonColor();

            } else if (htname.equals("HEIGHT_FEET")) {

                linearlayout_height2.setVisibility(View.GONE);
                linearlayout_height3.setVisibility(View.VISIBLE);
                linearlayout_height4.setVisibility(View.VISIBLE);

                // stored height is in cm; split it back into feet and inches
                float heightfloat = Float.parseFloat(height);
                // Example: "170.18" / 2.54 = 67 in; 67 % 12 = 7 in; (67 - 7) / 12 = 5 ft.
                // The inch total is rounded to the nearest whole inch before splitting.
                float heightfeetinch = (float) Math.round(heightfloat / 2.54);
                int htinch = (int) (heightfeetinch % 12);
                int htfeet = (int) ((heightfeetinch - htinch) / 12);
                enterheightfeet_editText.setText(String.valueOf(htfeet));
                enterheightinches_editText.setText(String.valueOf(htinch));
                setImperialHeightButtonColor();
            }
        } else {
            linearlayout_height2.setVisibility(View.VISIBLE);
            linearlayout_height3.setVisibility(View.GONE);
            linearlayout_height4.setVisibility(View.GONE);
            setMetricHeightButtonColor();
        }
        // Switching units changes only visibility and button styling. Values typed into the hidden
        // rows are kept and nothing is converted.
        button_metric.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                linearlayout_height2.setVisibility(View.VISIBLE);
                linearlayout_height3.setVisibility(View.GONE);
                linearlayout_height4.setVisibility(View.GONE);
                setMetricHeightButtonColor();
            }
        });
        button_imperial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                linearlayout_height2.setVisibility(View.GONE);
                linearlayout_height3.setVisibility(View.VISIBLE);
                linearlayout_height4.setVisibility(View.VISIBLE);
                setImperialHeightButtonColor();
            }
        });
        ImageButton button_entheight = (ImageButton) findViewById(R.id.twobnt_titlebar_image);
        // The title bar's second image button is hidden on this screen.
        button_entheight.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the weight is saved here; the height inputs are filled again from preferences in
     * onCreate.
     */
    protected void onSaveInstanceState(Bundle outState) {
        outState.putFloat("weightinint", weightinint);
        super.onSaveInstanceState(outState);
    }

    /**
     * Marks metric as selected: button_metric gets a theme-specific selected drawable and white
     * text, and button_imperial gets the plain drawable and gray text. Only theme values 101, 102
     * and 103 are handled, and any other value leaves both buttons unchanged.
     */
    void setMetricHeightButtonColor() {

        switch (mCurrentTheme) {
            case 101:
                button_metric.setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonstyle_blue));
                button_imperial.setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbuttonstyle));
                button_metric.setTextColor(mResources.getColor(R.color.white));
                button_imperial.setTextColor(mResources.getColor(R.color.gray));
                break;
            case 102:
                button_metric.setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonstyle_pink));
                button_imperial.setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbuttonstyle));
                button_metric.setTextColor(mResources.getColor(R.color.white));
                button_imperial.setTextColor(mResources.getColor(R.color.gray));
                break;
            case 103:
                button_metric.setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonstyle_yellow));
                button_imperial.setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbuttonstyle));
                button_metric.setTextColor(mResources.getColor(R.color.white));
                button_imperial.setTextColor(mResources.getColor(R.color.gray));
                break;

        }
    }

    /**
     * Mirror of setMetricHeightButtonColor with the roles swapped: imperial gets the
     * theme-specific selected drawable and white text, and metric gets the plain drawable and gray
     * text. Theme values other than 101, 102 and 103 change nothing.
     */
    void setImperialHeightButtonColor() {
        switch (mCurrentTheme) {
            case 101:
                button_metric.setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonstyle));
                button_imperial.setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbutton_blue));
                button_metric.setTextColor(mResources.getColor(R.color.gray));
                button_imperial.setTextColor(mResources.getColor(R.color.white));
                break;
            case 102:
                button_metric.setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonstyle));
                button_imperial.setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbutton_pink));
                button_metric.setTextColor(mResources.getColor(R.color.gray));
                button_imperial.setTextColor(mResources.getColor(R.color.white));
                break;
            case 103:
                button_metric.setBackgroundDrawable(mResources.getDrawable(R.drawable.girlgenderbuttonstyle));
                button_imperial.setBackgroundDrawable(mResources.getDrawable(R.drawable.surprisegenderbutton_yellow));
                button_metric.setTextColor(mResources.getColor(R.color.gray));
                button_imperial.setTextColor(mResources.getColor(R.color.white));
                break;
        }
    }

}
