/*
 * Sets up a title bar with a back button and a hidden title image, plus one button that fires a
 * map intent searching by name.
 */
package com.quadalia.mediclinic.Activities.Mediclinic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;

/**
 * Opens a map search for the clinics near the user. Back returns to the Mediclinic menu.
 */
public class FindNearestActivity extends MediclinicBaseActivity {
	Button map_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_findnearest);
		mActivityId = Constants.ACTIVITY_ID.FINDNEAREST_ACTIVITY;
		setBackButtonInTwoButtonTitleBar(110);
		map_button = (Button) findViewById(R.id.map_button);
		map_button.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				Intent mapIntent = new Intent(Intent.ACTION_VIEW);
				// A geo URI with 0,0 coordinates and a q parameter asks the map app to search for
				// the encoded text; Uri.encode turns the space into %20.
				mapIntent.setData(Uri.parse("geo:0,0?q=" + Uri.encode("Example Clinic")));
				startActivity(mapIntent);
			}

		});
		// Must run after setContentView, since the title bar image lives in the inflated layout.
		ImageView titleImg = (ImageView) findViewById(R.id.twobnt_titlebar_image);
		titleImg.setVisibility(View.INVISIBLE);
	}
}
