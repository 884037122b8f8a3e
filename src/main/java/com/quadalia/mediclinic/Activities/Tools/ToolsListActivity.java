/*
 * Lists the tool entries and opens the matching screen when a row is tapped. Each row handler
 * restores the previously highlighted arrow, highlights its own arrow, starts its target activity
 * and finishes this list. mLastSelectdImage carries the highlighted arrow between handlers. The
 * photos row first needs READ_EXTERNAL_STORAGE. The weight row picks between an intro screen and
 * the BMI screen from a stored preference. onResume puts every arrow back to its default image,
 * and attaching the window resets the contraction timer state.
 */
package com.quadalia.mediclinic.Activities.Tools;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BMIActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.ContractionTimerActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.ViewExampeActivity;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;

public class ToolsListActivity extends MediclinicBaseActivity{
    RelativeLayout mFaQLayout, mWtpLayout, mWtLayout, mCtLayout,mPhotosLayout;
    ImageView mLastSelectdImage;
    RelativeLayout mCalendarLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivityId = Constants.ACTIVITY_ID.TOOLLIST_ACTIVITY;

        setContentView(R.layout.activity_layout_tools);
        registerSettingsBtn();
        registerMediclinicBtn();
        registerTitlebarImageBtn();

        //add selector bg to title button
        Button toolsBtn = (Button)findViewById(R.id.titlebar_button2);
        // Gives the second title-bar button the tools selector, so this tab is the one drawn as
        // current.
        toolsBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_circular_selector_tools));

        //initialize views
        mFaQLayout = (RelativeLayout)findViewById(R.id.tools_faq_item);
        mWtpLayout = (RelativeLayout)findViewById(R.id.tools_wtp_item);
        mWtLayout = (RelativeLayout)findViewById(R.id.tools_wt_item);
        mCtLayout = (RelativeLayout)findViewById(R.id.tools_ct_item);
        mCalendarLayout = (RelativeLayout)findViewById(R.id.tools_calendar_item);
        mPhotosLayout = (RelativeLayout)findViewById(R.id.tools_photos_item);

        mFaQLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Puts the previously tapped row's arrow back to the plain image before this row's
                // arrow is highlighted. On the first tap it is null and skipped.
                if (mLastSelectdImage != null) {
                    mLastSelectdImage.setImageResource(R.drawable.arrow_tools);
                }
                ImageView imgview = (ImageView)v.findViewById(R.id.faq_arrow);
                imgview.setImageResource(R.drawable.arrow_small_selected_tools);
                imgview.invalidate();
                mLastSelectdImage = imgview;
                Intent intent = new Intent(ToolsListActivity.this, FAQActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mWtpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLastSelectdImage != null) {
                    mLastSelectdImage.setImageResource(R.drawable.arrow_tools);
                }
                ImageView imgview = (ImageView)v.findViewById(R.id.wtp_arrow);
                imgview.setImageResource(R.drawable.arrow_small_selected_tools);
                imgview.invalidate();

                Intent intent = new Intent(ToolsListActivity.this, WhatToPackActivity.class);
                startActivity(intent);
                mLastSelectdImage = imgview;

                finish();
            }
        });
        mWtLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLastSelectdImage != null) {
                    mLastSelectdImage.setImageResource(R.drawable.arrow_tools);
                }
                ImageView imgview = (ImageView)v.findViewById(R.id.wt_arrow);
                imgview.setImageResource(R.drawable.arrow_small_selected_tools);
                imgview.invalidate();

                // When the stored flag is false, the EnterWeightActivity intro is shown. When it
                // is true, the intro is skipped and BMIActivity opens directly.
                boolean firstTime = PreferenceManager.LoadBooleanPreferences(ToolsListActivity.this, "ENTERWEIGHT_PREF");
                if (!firstTime) {
                    Intent intent = new Intent(ToolsListActivity.this, EnterWeightActivity.class);

                    // With NO_HISTORY the intro is not kept in the back stack once the user moves
                    // on from it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                } else {
                    Intent bmiI = new Intent(ToolsListActivity.this, BMIActivity.class);
                    startActivity(bmiI);
                }

                mLastSelectdImage = imgview;

                finish();
            }
        });
        mCtLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLastSelectdImage != null) {
                    mLastSelectdImage.setImageResource(R.drawable.arrow_tools);
                }
                ImageView imgview = (ImageView)v.findViewById(R.id.ct_arrow);
                imgview.setImageResource(R.drawable.arrow_small_selected_tools);
                imgview.invalidate();

                Intent intent = new Intent(ToolsListActivity.this, ContractionTimerActivity.class);
                // The fromTools flag is saved as true before the timer starts, so it is already
                // stored when ContractionTimerActivity is created.
                PreferenceManager.SaveBooleanPreferences(ToolsListActivity.this, "fromTools", true);
                startActivity(intent);
                mLastSelectdImage = imgview;

                finish();
            }
        });
        mCalendarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLastSelectdImage != null) {
                    mLastSelectdImage.setImageResource(R.drawable.arrow_tools);
                }
                ImageView imgview = (ImageView)v.findViewById(R.id.calendar_arrow);
                imgview.setImageResource(R.drawable.arrow_small_selected_tools);

                Intent intent = new Intent(ToolsListActivity.this, CalendarActivity.class);
                startActivity(intent);
                mLastSelectdImage = imgview;

                finish();
            }
        });
        mPhotosLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the permission is not yet granted, this tap only asks for it, using request
                // code 5. Nothing is highlighted or launched, so the user must tap the row again
                // after granting.
                if (ContextCompat.checkSelfPermission(ToolsListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ToolsListActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            5);
                } else {
                    if (mLastSelectdImage != null) {
                        mLastSelectdImage.setImageResource(R.drawable.arrow_tools);
                    }
                    ImageView imgview = (ImageView) v.findViewById(R.id.photos_arrow);
                    imgview.setImageResource(R.drawable.arrow_small_selected_tools);

                    imgview.invalidate();

                    mLastSelectdImage = imgview;
                    Intent photos = new Intent(ToolsListActivity.this,ViewExampeActivity.class);
                    startActivity(photos);
                    finish();
                }
            }
        });
    }
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Resets the contraction timer state each time this screen's window is attached, which
        // happens whenever the list is shown anew.
        MediclinicUtils.resetContractionTimerState(ToolsListActivity.this);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Each of the six row arrows is reset to the default background on every resume. This
        // clears any highlight left from an earlier tap.
        ImageView faqImaageView = (ImageView)findViewById(R.id.faq_arrow);
        faqImaageView.setImageResource(R.drawable.tools_item_arrow_background);

        ImageView wtpImageview = (ImageView)findViewById(R.id.wtp_arrow);
        wtpImageview.setImageResource(R.drawable.tools_item_arrow_background);

        ImageView wtImageView = (ImageView)findViewById(R.id.wt_arrow);
        wtImageView.setImageResource(R.drawable.tools_item_arrow_background);

        ImageView ctImageView = (ImageView)findViewById(R.id.ct_arrow);
        ctImageView.setImageResource(R.drawable.tools_item_arrow_background);

        ImageView calImageView = (ImageView)findViewById(R.id.calendar_arrow);
        calImageView.setImageResource(R.drawable.tools_item_arrow_background);

        ImageView photosImg = (ImageView)findViewById(R.id.photos_arrow);
        photosImg.setImageResource(R.drawable.tools_item_arrow_background);
    }
}
