/*
 * Registration screen with theme-specific HTML text whose links can be tapped, plus three contact
 * actions. The SMS button goes through invokeSMSApp, which builds a different intent before and
 * from API level 19. The email button opens a chooser for a mailto intent with a fixed subject.
 * The website button opens WebsiteActivity and closes this screen.
 */
package com.quadalia.mediclinic.Activities.Mediclinic;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.LogMediclinic;

public class MediclinicRegisterActivity extends MediclinicBaseActivity {

	MediclinicTextView reg_textview;
	Button sms_button, email_button, website_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_registermediclinic);
		mActivityId = Constants.ACTIVITY_ID.MEDICLINICREGISTER_ACTIVITY;
		setBackButtonInTwoButtonTitleBar(112);
		reg_textview = (MediclinicTextView) findViewById(R.id.reg_textView);
		switch (mCurrentTheme) {
		case 101:
			reg_textview.setText(Html.fromHtml(getResources().getString(
					R.string.reg_string_blue)));
			break;
		case 102:
			reg_textview.setText(Html.fromHtml(getResources().getString(
					R.string.reg_string_pink)));
			break;
		case 103:
			reg_textview.setText(Html.fromHtml(getResources().getString(
					R.string.reg_string_yellow)));
			break;
		// Unknown theme codes fall back to the yellow text, so reg_textview always receives a
		// string.
		default:
			reg_textview.setText(Html.fromHtml(getResources().getString(
					R.string.reg_string_yellow)));
			break;
		}

		// Without a LinkMovementMethod, links in the HTML would be displayed but would not respond
		// to taps.
		reg_textview.setMovementMethod(LinkMovementMethod.getInstance());
		sms_button = (Button) findViewById(R.id.sms_button);
		email_button = (Button) findViewById(R.id.email_button);
		website_button = (Button) findViewById(R.id.website_button);

		sms_button.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				invokeSMSApp();
			}

		});

		email_button.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				String emailAddress = "babyprogramme@clinic.example";

				// ACTION_SENDTO with a mailto URI limits the matching apps to ones that handle
				// mail. The chooser then lets the user pick among them, with "Choose account" as
				// its title.
				Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SENDTO, Uri.fromParts(
								"mailto", emailAddress, null));
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Example Clinic Baby Registration");
				startActivity(Intent.createChooser(emailIntent,
						"Choose account"));
			}

		});
		website_button.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				Intent website_intent = new Intent(
						MediclinicRegisterActivity.this, WebsiteActivity.class);
				startActivity(website_intent);
				// Finishing here means Back from the website screen does not land on this
				// instance.
				finish();
			}

		});

		ImageView titleImg = (ImageView) findViewById(R.id.twobnt_titlebar_image);
		titleImg.setVisibility(View.INVISIBLE);
	}

	public void invokeSMSApp() {

		// From API level 19 the intent targets the default SMS app when one is set. With no
		// default, getDefaultSmsPackage returns null, the package is left unset, and the system
		// lets the user choose.
		if (Build.VERSION.SDK_INT >= 19) {
			LogMediclinic.printlogDebug("SMSLOG", "got into the KIT KAT condition");

			String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
			
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			sendIntent.setData(Uri.parse("smsto:" + "55500"));
			sendIntent.putExtra("sms_body", "Register4Baby");

			if (defaultSmsPackageName != null)// Can be null in case that there is no default, then the user would be able to choose
			{
				sendIntent.setPackage(defaultSmsPackageName);
			}
			startActivity(sendIntent);

		} else {

			// Below API level 19 there is no default SMS app lookup. The older view intent with
			// the SMS/MMS type carries the recipient and body as extras instead of in the URI.
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", "Register4Baby");
			sendIntent.putExtra("address", "55500");
			sendIntent.setType("vnd.android-dir/mms-sms");
			startActivity(sendIntent);
		}
	}

}
