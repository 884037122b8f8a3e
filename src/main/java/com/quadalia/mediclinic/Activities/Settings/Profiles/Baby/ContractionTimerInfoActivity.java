/*
 * Shows the contraction timer info screen from a fixed layout, with the title bar's back button
 * set up by the base activity and its title image hidden.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;

public class ContractionTimerInfoActivity extends MediclinicBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityId = Constants.ACTIVITY_ID.CONTRACTIONTIMERINFO_ACTIVITY;

		setContentView(R.layout.activity_contraction_info);

		setBackButtonInTwoButtonTitleBar(112);
		ImageView titlebarImg = (ImageView) findViewById(R.id.twobnt_titlebar_image);
		// INVISIBLE hides the image but keeps its space in the title bar layout, unlike GONE.
		titlebarImg.setVisibility(View.INVISIBLE);

	}

}
