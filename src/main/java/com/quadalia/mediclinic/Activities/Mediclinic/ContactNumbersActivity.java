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
 * Lists the contact numbers; the call button opens the dialer with the number filled in. Back
 * returns to the Mediclinic menu.
 */
public class ContactNumbersActivity extends MediclinicBaseActivity {
	Button call_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_contactnumbers);
		mActivityId = Constants.ACTIVITY_ID.CONTACTNUMBER_ACTIVITY;
		setBackButtonInTwoButtonTitleBar(110);
		call_button = (Button) findViewById(R.id.call_button);
		call_button.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				Intent Calintent = new Intent(Intent.ACTION_DIAL);
				Calintent.setData(Uri.parse("tel:0005550100"));
				startActivity(Calintent);
			}

		});
		ImageView titleImg = (ImageView) findViewById(R.id.twobnt_titlebar_image);
		titleImg.setVisibility(View.INVISIBLE);
	}
}
