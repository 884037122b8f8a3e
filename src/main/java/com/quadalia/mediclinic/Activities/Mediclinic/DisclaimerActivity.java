/*
 * Shows the disclaimer either as a first-run gate or as a view-only page. When fromScreen is 123
 * the accept and decline buttons are hidden and both back routes go to SettingsActivity.
 * Otherwise, accepting saves default preferences and then needs phone-state and storage
 * permissions, requested with code 5 and handled in onRequestPermissionsResult. That path,
 * showDialogPermission and checkAndRequestPermissions all end in showImproveDialog, which swaps
 * the disclaimer for a container whose OK button starts SplashActivity. fromScreen survives
 * recreation through onSaveInstanceState, and onAttachedToWindow tidies storage by the stored
 * launch mode.
 */
package com.quadalia.mediclinic.Activities.Mediclinic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.SettingsActivity;
import com.quadalia.mediclinic.Activities.SplashActivity;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicButton;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisclaimerActivity extends MediclinicBaseActivity {
	RelativeLayout acceptDeclineContent, disclaimerContent;
	ImageView mLogoImage;
	MediclinicButton button_accept, button_decline;
	TextView textView_contents;
	TextView disclaimerTextView;
	MediclinicButton buttonImproveOk;
	/**
	 * Where the screen was opened from; the value 123 selects the view-only layout and the
	 * Settings back navigation.
	 */
	int fromScreen;
	LinearLayout improvedAppViewContainer;

	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The folder under external storage is created on every attach if it does not exist yet.
		File objtemfiles = new File(Environment.getExternalStorageDirectory().toString() + "/imageWithLogo");
		if (!objtemfiles.exists())
			objtemfiles.mkdirs();
		
		/* Clear the old data files if the launch mode is unknown */
	      int startType = PreferenceManager.LoadIntPreferences(getApplicationContext(), "activityLaunchMode");
	      switch(startType){
	           case 0:
	            break;
	           case 1:
	            break;
	           case 2:
	            break;
	           default:
	        	   MediclinicUtils.clearAppFolders();
	        	   break;
	      }
	      PreferenceManager.SaveIntPreferences(getApplicationContext(), "activityLaunchMode", 1);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving fromScreen lets a recreated activity restore it from the saved state instead of
		// depending on the launch intent.
		outState.putInt("fromScreen", fromScreen);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		mActivityId = Constants.ACTIVITY_ID.DISCLAIMER_ACTIVITY;
		
		// Saved state wins over the intent extras; with neither, fromScreen stays 0 and the
		// first-run accept/decline layout is used.
		if (savedInstanceState != null) {
			fromScreen = savedInstanceState.getInt("fromScreen");
		} else if (bundle != null) {
			fromScreen = bundle.getInt("FROM_ACTIVTY_KEY");
		}
		setContentView(R.layout.layout_disclaimer);
		mLogoImage = (ImageView) findViewById(R.id.imageview_disclaimer_logo);
		button_accept = (MediclinicButton) findViewById(R.id.button_accept);
		button_decline = (MediclinicButton) findViewById(R.id.button_decline);
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar_disclaimer);
		textView_contents = (TextView) findViewById(R.id.textView_contents);
		textView_contents.setText(Html.fromHtml(getResources().getString(R.string.disclaimer_contents)));
		disclaimerTextView = (TextView) findViewById(R.id.textView_URL);
		disclaimerTextView.setClickable(true);
		disclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());
		String text ="<a href='http://www.clinic.example/baby/privacy-policy'>Privacy Policy</a>";
		disclaimerTextView.setText(Html.fromHtml(text));
		disclaimerContent = (RelativeLayout) findViewById(R.id.relative_disclaimer_content);
		acceptDeclineContent = (RelativeLayout) findViewById(R.id.accept_decline_content);
		// View-only mode: the buttons are made invisible rather than gone, so the layout keeps
		// their space.
		if(fromScreen == 123 ){
			button_accept.setVisibility(View.INVISIBLE);
			button_decline.setVisibility(View.INVISIBLE);
			setBackButtonInTwoButtonTitleBar(112);
			setBtnForTheme(112);
			setRightButtonInVisibile();
		}else{
			// In first-run mode the whole title bar is hidden, including its back button, so Back
			// is handled only by onBackPressed's exit dialog.
			titlebar.setVisibility(View.INVISIBLE);
		}
		button_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// These preferences are written before the permission check, so they are stored
				// even if the permissions are later refused.
				PreferenceManager.SaveBooleanPreferences(DisclaimerActivity.this, "NOTIFICATION_ENABLED_KEY", true);
				PreferenceManager.SaveBooleanPreferences(DisclaimerActivity.this, "SAVEPHOTOCLOUD_ENABLED_KEY", true);
				PreferenceManager.SaveIntPreferences(DisclaimerActivity.this, "COMPLETE_INFO_AT_START_UP_KEY", 132);
				int readPhoneStatePermission = ContextCompat.checkSelfPermission(DisclaimerActivity.this, Manifest.permission.READ_PHONE_STATE);
				int writeExternalStorage = ContextCompat.checkSelfPermission(DisclaimerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				int readExternalStorage = ContextCompat.checkSelfPermission(DisclaimerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
				// The request is skipped only when all three permissions are already granted;
				// otherwise all three are requested together under code 5.
				if (readPhoneStatePermission== PackageManager.PERMISSION_GRANTED
						&& writeExternalStorage==PackageManager.PERMISSION_GRANTED &&
						readExternalStorage==PackageManager.PERMISSION_GRANTED) {
					showImproveDialog();
				}else{
					ActivityCompat.requestPermissions(DisclaimerActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE},
							5);
				}

			}
		});
		button_decline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining asks for confirmation: CANCEL closes the disclaimer, while OK only
				// dismisses the dialog and leaves the user on this screen.
				final MediclinicCustomDialog dialog = new MediclinicCustomDialog(DisclaimerActivity.this);
				dialog.setMessage("You need to accept the terms to proceed.");
				dialog.setRightButton("CANCEL", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						DisclaimerActivity.this.finish();
					}
				});

				dialog.setLeftButton("OK", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		// Reachable only in view-only mode, because the title bar holding it is hidden otherwise.
		ImageButton backBtn = (ImageButton) findViewById(R.id.twobnt_titlebar_button1);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DisclaimerActivity.this, SettingsActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		improvedAppViewContainer = (LinearLayout) findViewById(R.id.improve_container);
		// The follow-up container stays hidden until showImproveDialog reveals it.
		improvedAppViewContainer.setVisibility(View.GONE);
		buttonImproveOk = (MediclinicButton) findViewById(R.id.button_improve_ok);
		// Finishing after starting SplashActivity keeps this disclaimer off the back stack.
		buttonImproveOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent splash = new Intent(
						DisclaimerActivity.this,
						SplashActivity.class);
				startActivity(splash);
				finish();

			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// View-only mode mirrors the title-bar back button; first-run mode asks before leaving,
		// and OK both finishes this activity and calls exitApplication.
		if(fromScreen == 123 ){
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			finish();
		}else{
			final MediclinicCustomDialog dialog = new MediclinicCustomDialog(this);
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
					DisclaimerActivity.this.finish();
					MediclinicUtils.exitApplication(getApplicationContext());
				}
			});
			dialog.show();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 5:
				// Every tracked permission starts as granted, so a permission left out of a
				// request does not block the check. Example: checkAndRequestPermissions(false)
				// asks only for the two storage permissions, so READ_PHONE_STATE keeps its
				// pre-filled GRANTED and only the storage results decide.
				Map<String, Integer> perms = new HashMap<String, Integer>();
				// Initial
				perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

				perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				// An empty result array leaves the screen unchanged; no dialog is shown and
				// nothing is requested again.
				if (grantResults.length > 0) {
					for (int i = 0; i < permissions.length; i++)
						perms.put(permissions[i], grantResults[i]);
					if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
							&& perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
							&& perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
						Log.d("Storage", "Phone and storage permissions granted");
						showImproveDialog();
					}
					else {
						Log.d("Storage", "Some permissions are not granted ask again ");

						// If the system still allows explaining the request, the explanation
						// dialog is shown. Otherwise the flow continues without the permissions
						// and a toast points the user to system settings.
						if (ActivityCompat.shouldShowRequestPermissionRationale
								(this, Manifest.permission.READ_PHONE_STATE)
								|| ActivityCompat.shouldShowRequestPermissionRationale
								(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								|| ActivityCompat.shouldShowRequestPermissionRationale
								(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							showDialogPermission();

						} else {
							showImproveDialog();
							Toast.makeText(this, "Go to settings and enable permissions.", Toast.LENGTH_LONG).show();
						}

					}
				}
				break;
			default:

		}
	}


	/**
	 * Explains why storage access is needed. CANCEL continues to the follow-up container without
	 * the permissions, and OK requests them again, which returns through
	 * onRequestPermissionsResult.
	 */
	private void showDialogPermission(){
		final MediclinicCustomDialog dialog = new MediclinicCustomDialog(this);
		dialog.setMessage("Storage access is required to allow the application to save photos.");
		dialog.setRightButton("CANCEL", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showImproveDialog();
			}
		});
		dialog.setLeftButton("OK", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				checkAndRequestPermissions(false);
			}
		});
		dialog.show();
	}


	/**
	 * Builds the list of permissions still denied and requests only those under code 5.
	 * READ_PHONE_STATE is included only when all is true. The method returns true only when
	 * nothing had to be requested. Example: all false, write granted and read denied gives a list
	 * holding only READ_EXTERNAL_STORAGE, a request, and false.
	 */
	private boolean checkAndRequestPermissions(boolean all) {
		boolean allRequiredPermissiosGranted = false;
		int readPhoneStatePermission;
		List<String> listPermissionsNeeded = new ArrayList<>();
		if (all) {
			readPhoneStatePermission = ContextCompat.checkSelfPermission(DisclaimerActivity.this, Manifest.permission.READ_PHONE_STATE);
			if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);

			}
		}
		int writeExternalStorage = ContextCompat.checkSelfPermission(DisclaimerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readExternalStorage = ContextCompat.checkSelfPermission(DisclaimerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(DisclaimerActivity.this, listPermissionsNeeded.toArray
					(new String[listPermissionsNeeded.size()]), 5);
			allRequiredPermissiosGranted = false;
		} else {
			allRequiredPermissiosGranted = true;
		}
		return allRequiredPermissiosGranted;
	}


	/**
	 * Hides the link, the disclaimer text and the buttons, then shows the follow-up container.
	 * Repeated calls set the same visibilities, so reaching it from more than one permission path
	 * is harmless.
	 */
	public void showImproveDialog() {
		disclaimerTextView.setVisibility(View.GONE);
		disclaimerContent.setVisibility(View.GONE);
		acceptDeclineContent.setVisibility(View.GONE);
		improvedAppViewContainer.setVisibility(View.VISIBLE);
	}
}
