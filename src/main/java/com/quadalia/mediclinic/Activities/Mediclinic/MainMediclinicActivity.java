/*
 * Menu screen with four tappable rows, each opening a different screen: the about page, the
 * nearest-location finder, contact numbers and pre-admission. The settings, tools and title-bar
 * image buttons are wired by helpers in the base activity. Every row follows the same steps: swap
 * its arrow to the hover drawable, start the target activity and finish this one.
 */
package com.quadalia.mediclinic.Activities.Mediclinic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;

public class MainMediclinicActivity extends MediclinicBaseActivity {
	RelativeLayout preadmission_layout, mainmedi_layout,
			nearestlocations_layout, contact_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mainmediclinic);
		mActivityId = Constants.ACTIVITY_ID.MAINMEDICLINIC_ACTIVITY;
        registerSettingsBtn();
        registerToolsBtn();
        registerTitlebarImageBtn();
		Button mediclinicBtn = (Button) findViewById(R.id.titlebar_button1);
		// Gives the first title-bar button this screen's own selector background, unlike the other
		// screens that share the bar.
		mediclinicBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_circular_selector_mediclinic));
		mainmedi_layout = (RelativeLayout) findViewById(R.id.main_mediclinic_rl1);
		mainmedi_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ((ImageView) v.findViewById(R.id.mediclinicbaby_arrow)).setImageResource(R.drawable.arrow_mainmediclinic_hover);
                Intent medi_intent = new Intent(MainMediclinicActivity.this,
                        MoreAboutMediclinicActivity.class);
                startActivity(medi_intent);
                // Finishing here removes this menu from the back stack, so Back in the opened
                // screen cannot return to this instance. The other three rows repeat the same
                // pattern.
                finish();
            }
		});

		nearestlocations_layout = (RelativeLayout) findViewById(R.id.main_mediclinic_rl2);
		nearestlocations_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ((ImageView) v.findViewById(R.id.nearestclinic_arrow)).setImageResource(R.drawable.arrow_mainmediclinic_hover);
                Intent intent = new Intent(MainMediclinicActivity.this,
                        FindNearestActivity.class);
                startActivity(intent);
                finish();
            }
		});

		contact_layout = (RelativeLayout) findViewById(R.id.main_mediclinic_rl3);
		contact_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ((ImageView) v.findViewById(R.id.contactnumber_arrow)).setImageResource(R.drawable.arrow_mainmediclinic_hover);
                Intent intent = new Intent(MainMediclinicActivity.this,
                        ContactNumbersActivity.class);
                startActivity(intent);
                finish();
            }
		});
		preadmission_layout = (RelativeLayout) findViewById(R.id.main_mediclinic_rl4);
		preadmission_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ((ImageView) v.findViewById(R.id.preadmission_arrow)).setImageResource(R.drawable.arrow_mainmediclinic_hover);
                Intent intent = new Intent(MainMediclinicActivity.this,
                        PreAdmissionActivity.class);
                startActivity(intent);
                finish();
            }
		});

	}
}
