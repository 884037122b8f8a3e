/*
 * Shows a menu screen with three tappable rows and a title-bar image button, each of which opens
 * another screen and then closes this one. onCreate wires the click handlers. Each row handler
 * first switches that row's arrow to the selected image, then starts its target activity and calls
 * finish(). onResume puts all three arrows back to the default list arrow, so no row looks
 * selected whenever the screen becomes visible.
 */
package com.quadalia.mediclinic.Activities.Mediclinic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.WeekDetails.WeekDetailsActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;

public class MoreAboutMediclinicActivity extends MediclinicBaseActivity {
	
	/**
	 * Clickable rows found in onCreate; rl1 opens the about screen, rl2 the register screen and
	 * rl3 the helpline screen.
	 */
	RelativeLayout moreaboutmedi_layout,register_layout,helpline_layout;


	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   
	   mActivityId = Constants.ACTIVITY_ID.MOREMEDICLINICABOUT_ACTIVITY;
	   setContentView(R.layout.layout_moreaboutmediclinic);
	   setBackButtonInTwoButtonTitleBar(110);  
	 
	   // The title-bar image button leads to the week details screen; finish() takes this screen
	   // off the back stack, so Back from there does not return here.
	   ImageButton imageBtn = (ImageButton) findViewById(R.id.twobnt_titlebar_image);   
	   imageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreAboutMediclinicActivity.this, WeekDetailsActivity.class);
				startActivity(intent);
				finish();
			}
	   }); 
	   
	   moreaboutmedi_layout = (RelativeLayout)findViewById(R.id.moreabout_mediclinic_rl1);
	   moreaboutmedi_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {				
						((ImageView)v.findViewById(R.id.moreabout_arrow)).setImageResource(R.drawable.arrow_selected);
						// The arrow was looked up inside the tapped row v, not the whole window,
						// so only this row's arrow shows the selected image before the screen
						// closes.
						Intent medi_intent = new Intent(MoreAboutMediclinicActivity.this, AboutMediclinicActivity.class);
						startActivity(medi_intent);
						finish();
					}
	   });
	   
	   register_layout = (RelativeLayout)findViewById(R.id.moreabout_mediclinic_rl2);
	   register_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {								
						((ImageView)v.findViewById(R.id.register_arrow)).setImageResource(R.drawable.arrow_selected);
						Intent reg_intent = new Intent(MoreAboutMediclinicActivity.this, MediclinicRegisterActivity.class);
						startActivity(reg_intent);
						finish();
					}
	   });
	   
	   helpline_layout = (RelativeLayout)findViewById(R.id.moreabout_mediclinic_rl3);
	   helpline_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {						
						((ImageView)v.findViewById(R.id.helpline_arrow)).setImageResource(R.drawable.arrow_selected);
						Intent helpline_intent = new Intent(MoreAboutMediclinicActivity.this, HelplineActivity.class);
						startActivity(helpline_intent);
						finish();
					}
	   });
	   
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		
		// Resets every arrow to the unselected image and undoes the selected image a row handler
		// may have set.
		ImageView imgview1 = (ImageView)findViewById(R.id.moreabout_arrow);
		imgview1.setImageResource(R.drawable.arrow_calculate_list);
		ImageView imgview2 = (ImageView)findViewById(R.id.register_arrow);
		imgview2.setImageResource(R.drawable.arrow_calculate_list);
		ImageView imgview3 = (ImageView)findViewById(R.id.helpline_arrow);
		imgview3.setImageResource(R.drawable.arrow_calculate_list);
	}	

}
