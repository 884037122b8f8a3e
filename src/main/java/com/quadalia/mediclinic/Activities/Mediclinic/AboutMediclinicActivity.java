/*
 * Shows a theme-specific HTML text in a WebView and lets the user share a fixed text from the
 * title-bar image. onCreate picks the string resource from mCurrentTheme, loads it, and wires the
 * image to open a VideoShareDialog. The inner DialogListner swaps the image to a transparent
 * drawable when the dialog opens and back to the normal one when it finishes, so the icon follows
 * the dialog's lifecycle.
 */
package com.quadalia.mediclinic.Activities.Mediclinic;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.DialogActionListner;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.VideoShareDialog;
import com.quadalia.mediclinic.Utils.Constants;

public class AboutMediclinicActivity extends MediclinicBaseActivity {

	WebView aboutmediclinic_webView;
	Resources mResources;
	String aboutText;
	ImageView titlebarImg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_aboutmediclinic);
		mActivityId = Constants.ACTIVITY_ID.ABOUTMEDICILINE_ACTIVITY;
		setBackButtonInTwoButtonTitleBar(110);
		aboutmediclinic_webView = (WebView) findViewById(R.id.aboutmediclinic_webView);
		mResources = getResources();

		// Each of the three theme codes selects its own HTML string resource for aboutText.
		switch (mCurrentTheme) {
		/********************************* Blue Theme ***********************************/
		case 101:
			aboutText = mResources.getString(R.string.aboutmediclinic_stringinblue);
			break;
		/**********************************  Pink Theme ********************************************/
		case 102:
			aboutText = mResources.getString(R.string.aboutmediclinic_stringinpink);
			break;
		/********************************** Yellow Theme *******************************************/

		case 103:
			aboutText = mResources.getString(R.string.aboutmediclinic_stringinyellow);
			break;
		default:
			break;
		}
	    // A fully transparent background (alpha 0) lets the layout behind the WebView show through
	    // around the rendered text.
	    aboutmediclinic_webView.setBackgroundColor(0x00000000);
	    // The resource is passed as text/html, so its markup is rendered rather than shown as
	    // literal tags.
	    aboutmediclinic_webView.loadData(aboutText,"text/html",null);
		aboutmediclinic_webView.getSettings().setSupportZoom(false);
		titlebarImg = (ImageView) findViewById(R.id.twobnt_titlebar_image);
		titlebarImg.setImageResource(R.drawable.heart_share_normal);
		titlebarImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share text, a subject and a text-only flag reach the dialog through this
				// bundle, so these key names must match the ones VideoShareDialog reads.
				Bundle bun = new Bundle();
				bun.putString("textdetails", mResources.getString(R.string.AboutMediclinicShareString));
				bun.putString("subject", "Example Clinic Baby Programme");
				bun.putBoolean("textShareOnly", true);
				VideoShareDialog vdshared = new VideoShareDialog(AboutMediclinicActivity.this, VideoShareDialog.DialogType.DIALOG_TOOLS, bun, new DialogListner());
				vdshared.show();
			}
		});

	}
	
	/**
	 * Callback handed to the share dialog; onDoalogEvent ignores every event ID, so only open and
	 * finish change anything here.
	 */
	class DialogListner implements DialogActionListner{

		@Override
		public void onDoalogOpened() {
			titlebarImg.setImageResource(R.drawable.heart_share_transparent);
		}

		@Override
		public void onDoalogFinished() {
			titlebarImg.setImageResource(R.drawable.heart_share_normal);
			
		}

		@Override
		public void onDoalogEvent(int eventID) {
			
		}
		
	}

}
