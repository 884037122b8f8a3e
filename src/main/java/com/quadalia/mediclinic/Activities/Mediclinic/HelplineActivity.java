/*
 * Helpline screen whose only action is a call button. It opens the dialer with a fixed number
 * already filled in. ACTION_DIAL only fills in the number, so the user still places the call and
 * no call permission is needed. The title-bar image is hidden because this screen has no share
 * action.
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

public class HelplineActivity extends MediclinicBaseActivity {
	Button call_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_helpline);
		mActivityId = Constants.ACTIVITY_ID.HELPLINE_ACTIVITY;
		setBackButtonInTwoButtonTitleBar(110);
		call_button = (Button) findViewById(R.id.call_button);
		call_button.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				Intent Calintent = new Intent(Intent.ACTION_DIAL);
				Calintent.setData(Uri.parse("tel:0005550100"));
				startActivity(Calintent);
			}

		});
		// Made invisible rather than gone, so the title bar keeps its layout.
		ImageView titleImg = (ImageView) findViewById(R.id.twobnt_titlebar_image);
		titleImg.setVisibility(View.INVISIBLE);
	}
}
