/*
 * Presents three rows for choosing how to calculate a due date. Tapping a row marks its arrow,
 * opens CalculateDateActivity with DUEDATELISTACTIVITY_KEY set to 1, 2 or 3, and finishes this
 * screen. The screen's origin is read once from the FROM_ACTIVTY_KEY preference in onCreate and
 * kept in screenFrom. Both the title-bar back button and the hardware back key route through
 * handleBackAndTitleBtn, which uses that origin to choose between an exit prompt and returning to
 * CalculateDueDateActivity.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;

/**
 *
 * Handles Due Date List
 *
 */
public class DueDateListActivity extends MediclinicBaseActivity implements View.OnClickListener {

    /**
     * Set only when screenFrom is 125; it decides whether the title-bar back button is hidden.
     */
    boolean resetDateInitiatedflag;
    /**
     * Origin code read from preferences; handleBackAndTitleBtn compares it with 125 directly
     * rather than reading the flag.
     */
    int screenFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityId = Constants.ACTIVITY_ID.DUEDATELIST_ACTIVITY;
        screenFrom = PreferenceManager.LoadIntPreferences(this, "FROM_ACTIVTY_KEY");
        // 125: opened after a due date reset, so there is no screen to go back to
        if (screenFrom == 125) {
            resetDateInitiatedflag = true;
        }
        setContentView(R.layout.activity_duedate);
        ImageButton button_back = (ImageButton) findViewById(R.id.onebuttontitle_back_btn);
        // A hidden back button gets no listener, so in the reset case only the hardware back key
        // reaches handleBackAndTitleBtn.
        if (resetDateInitiatedflag) {
            button_back.setVisibility(View.INVISIBLE);
        } else {
            button_back.setOnClickListener(this);
        }
        // All three rows share onClick, which tells them apart by view id.
        RelativeLayout rL1 = (RelativeLayout) findViewById(R.id.rl1);
        rL1.setOnClickListener(this);
        RelativeLayout rL2 = (RelativeLayout) findViewById(R.id.rl2);
        rL2.setOnClickListener(this);
        RelativeLayout rL3 = (RelativeLayout) findViewById(R.id.rl3);
        rL3.setOnClickListener(this);
    }

    /**
     * Puts the unselected arrow image back on all three rows each time the screen comes to the
     * front, so an arrow marked by an earlier tap does not stay highlighted.
     */
    protected void onResume() {

        super.onResume();
        ImageView imgview = (ImageView) findViewById(R.id.conceptiondate_arrow);
        imgview.setImageResource(R.drawable.arrow_calculate_list);

        ImageView imgview1 = (ImageView) findViewById(R.id.iknowdate_arrow);
        imgview1.setImageResource(R.drawable.arrow_calculate_list);

        ImageView imgview2 = (ImageView) findViewById(R.id.lastperiod_arrow);
        imgview2.setImageResource(R.drawable.arrow_calculate_list);

    }

    public void onClick(View v) {
        // One intent is built up front but only the row cases send it; the receiver reads
        // DUEDATELISTACTIVITY_KEY to learn the chosen method, 1, 2 or 3.
        Intent intent = new Intent(this, CalculateDateActivity.class);
        switch (v.getId()) {

        case R.id.rl1:
            // The arrow is looked up inside the tapped row, so it must be a child of that row.
            ImageView imgview = (ImageView) v.findViewById(R.id.conceptiondate_arrow);
            imgview.setImageResource(R.drawable.arrow_selected);
            intent.putExtra("DUEDATELISTACTIVITY_KEY", 1);
            startActivity(intent);
            finish();
            break;

        case R.id.rl2:
            ImageView imgview1 = (ImageView) v.findViewById(R.id.iknowdate_arrow);
            imgview1.setImageResource(R.drawable.arrow_selected);
            intent.putExtra("DUEDATELISTACTIVITY_KEY", 2);
            startActivity(intent);
            finish();
            break;

        case R.id.rl3:
            intent.putExtra("DUEDATELISTACTIVITY_KEY", 3);
            ImageView imgview2 = (ImageView) v.findViewById(R.id.lastperiod_arrow);
            imgview2.setImageResource(R.drawable.arrow_selected);
            startActivity(intent);
            finish();
            break;

        case R.id.onebuttontitle_back_btn:
            handleBackAndTitleBtn();
            break;

        }
    }

    @Override
    public void onBackPressed() {
        handleBackAndTitleBtn();
    }

    /**
     * With origin 125 the user is asked to confirm leaving the app: OK dismisses the dialog,
     * finishes and calls exitApplication, while CANCEL only dismisses. Any other origin opens
     * CalculateDueDateActivity and finishes this screen.
     */
    void handleBackAndTitleBtn() {
        final MediclinicCustomDialog dialog;
        if (screenFrom == 125) {
            dialog = new MediclinicCustomDialog(this);
            dialog.setMessage("Are you sure you want to exit?");
            dialog.setRightButton("CANCEL", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setLeftButton("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    MediclinicUtils.exitApplication(getApplicationContext());
                }
            });
            dialog.show();
        } else {
            Intent intent = new Intent(this, CalculateDueDateActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
