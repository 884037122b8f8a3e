/*
 * Shows a full-screen camera preview with flash and silhouette-overlay toggles, captures one JPEG,
 * writes it to external storage and hands its file URI to ImageCropperActivity before closing.
 * onCreate builds the view tree in code and reads the caller's code from the fromScreen extra.
 * onResume creates the CameraPreview and onPause tears it down. The take-picture tap goes to
 * myPictureCallback_JPG, which picks a timestamped path by caller code and passes the bytes to a
 * SavePicture task on a shared thread pool. That task writes the file when free space exceeds the
 * image size, then calls cropImage.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.CursorJoiner;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.ImageCropperActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicButton;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.LogMediclinic;
import com.quadalia.mediclinic.Utils.MediclinicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidCameraActivity extends MediclinicBaseActivity
{
	/**
	 * Created in onResume and set to null in onPause; its mCamera field is what the shutter and
	 * flash handlers drive.
	 */
	private CameraPreview mPreview;
	private RelativeLayout mLayout;
	private ImageView flash_switch,silhouette_switch;
	private MediclinicButton takepicture;
	/**
	 * Starts true to match the overlay being visible and the switch showing its on image when the
	 * screen is built.
	 */
	private boolean silhouetteVisibile = true;
	/**
	 * Decides whether the next flash tap sets FLASH_MODE_ON or FLASH_MODE_OFF; only the flash
	 * handler and restored state change it.
	 */
	private boolean flashOn = false;
	private ImageView overLayImage;
	private SavePicture mPictureSaveTask;
	/**
	 * Caller code from the fromScreen extra; 167 and 355 hide the silhouette controls, and the
	 * code also picks the save folder. It stays -1 when no extras arrive, which falls into the
	 * default branches of both path choices.
	 */
	private int fromActivity = -1;
	private String fileName;
	/**
	 * Full path of the JPEG, set in the picture callback before the save task reads it.
	 */
	private String mPathImage;
	/**
	 * File URI of that same path, passed to the cropper as intent data.
	 */
	private Uri mOutputFileUri;
	private boolean startingflag = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		mActivityId = Constants.ACTIVITY_ID.ANDROIDCAMERA_ACTIVITY;
		// Restored state takes priority over intent extras, so a recreated screen keeps its caller
		// code and flash flag.
		if(savedInstanceState!=null)
		{
			fromActivity = savedInstanceState.getInt("fromActivity");
			flashOn = savedInstanceState.getBoolean("flashOn");
		}
		else
		{
			Bundle bun = getIntent().getExtras();
			if(bun != null)
			{
				fromActivity = bun.getInt("fromScreen");
			}
		}

		mPictureSaveTask = new SavePicture();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, which comes next, or the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mLayout = new RelativeLayout(this);
		mLayout.setBackgroundColor(Color.BLACK);

		// The root is a RelativeLayout built in code; children added below draw in add order, with
		// later ones on top.
		setContentView(mLayout);

		// Flash Switch
		flash_switch = new ImageView(this);
		flash_switch.setId(R.id.flash_switch);
		flash_switch.setContentDescription("@null");
		flash_switch.setPadding(20, 10, 0, 0);
		flash_switch.setImageResource(R.drawable.flash_button_off_vertical);
		RelativeLayout.LayoutParams flash_switch_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		flash_switch_layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		flash_switch_layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		flash_switch.setLayoutParams(flash_switch_layout);
		mLayout.addView(flash_switch);
		
		// Silhoutte Switch
		silhouette_switch = new ImageView(this);
		silhouette_switch.setId(R.id.silhoutte_switch);
		silhouette_switch.setContentDescription("@null");
		silhouette_switch.setPadding(20, 0, 0, 10);
		silhouette_switch.setImageResource(R.drawable.silhoutte_switch_on_horizantal);
		RelativeLayout.LayoutParams silhouette_switch_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		silhouette_switch_layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// This rule names the footer bar's id before that bar is added; RelativeLayout resolves
		// rules at layout time, so only the id has to match.
		silhouette_switch_layout.addRule(RelativeLayout.ABOVE,R.id.footer_bar);
		silhouette_switch.setLayoutParams(silhouette_switch_layout);
		mLayout.addView(silhouette_switch);
		
		
		// Silhoutte OverView
		overLayImage = new ImageView(this);
		overLayImage.setId(R.id.overLayImage);
		overLayImage.setContentDescription("@null");
		overLayImage.setImageResource(R.drawable.dotted_overlay_vertical);
		RelativeLayout.LayoutParams overLayImage_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		overLayImage_layout.addRule(RelativeLayout.CENTER_IN_PARENT);
		overLayImage.setLayoutParams(overLayImage_layout);
		mLayout.addView(overLayImage);
		
		// Footer Bar
		RelativeLayout footerbar = new RelativeLayout(this);
		footerbar.setId(R.id.footer_bar);
		footerbar.setBackgroundResource(R.drawable.camera_footer_bar_vertical);
		footerbar.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams footer_bar_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		footer_bar_layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerbar.setLayoutParams(footer_bar_layout);
		
		// Take picture button
		takepicture = new MediclinicButton(this);
		takepicture.setId(R.id.takepicture);
		// StateListDrawable uses the first state set that matches, so the empty catch-all set is
		// added last; otherwise the hover image would never show.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.take_picture_button_hover_vertical));
		states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.take_picture_button_hover_vertical));
		states.addState(new int[]{},getResources().getDrawable(R.drawable.take_picture_button_vertical));
		takepicture.setBackgroundDrawable(states);
		RelativeLayout.LayoutParams takepicture_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		takepicture.setLayoutParams(takepicture_layout);
		footerbar.addView(takepicture);
		mLayout.addView(footerbar);
		
		// Hide the silhouette controls for these calling screens
		if(fromActivity == 167 || fromActivity == 355)
		{
			overLayImage.setVisibility(View.GONE);
			silhouette_switch.setVisibility(View.GONE);
		}
		else
		{
			silhouette_switch.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Each tap flips the overlay visibility, the switch icon and the flag together
					// so the three stay in step.
					if(silhouetteVisibile)
					{
						overLayImage.setVisibility(View.GONE);
						silhouette_switch.setImageResource(R.drawable.silhoutte_switch_off_horizantal);
						silhouetteVisibile = false;
					}
					else
					{
						overLayImage.setVisibility(View.VISIBLE);
						silhouette_switch.setImageResource(R.drawable.silhoutte_switch_on_horizantal);
						silhouetteVisibile = true;
					}
				}
			});
		}
		
		takepicture.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					Bundle bun = getIntent().getExtras();
					if(bun != null)
					{
						LogMediclinic.printlogDebug("AndroidCameraActivity", "  TakePicture  3 ");
						// Re-reads the caller code from the launching intent at capture time, so
						// the path choice follows the extras.
						fromActivity = bun.getInt("fromScreen");
					}
	
				// Disabled before the capture so a second tap cannot start another takePicture
				// while one is in flight.
				takepicture.setClickable(false);
				// Only the JPEG callback is given; the shutter and raw callbacks are null.
				mPreview.mCamera.takePicture(null, null, myPictureCallback_JPG);
			}
				catch (Exception e)
				{
					e.printStackTrace();
				}
		}
	});
flash_switch.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Camera.Parameters are read, changed and written back as a whole; with no camera the
			// tap does nothing.
			if(mPreview.mCamera != null)
			{
				Camera.Parameters params = mPreview.mCamera.getParameters();
				if(flashOn)
				{
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mPreview.mCamera.setParameters(params);
					flash_switch.setImageResource(R.drawable.flash_button_off_vertical);
					flashOn = false;
				}
				else
				{
					params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					mPreview.mCamera.setParameters(params);
					flash_switch.setImageResource(R.drawable.flash_button_on_vertical);
					flashOn = true;
				}
			}
		}
	});
}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Each resume builds a new preview for camera id 0, fitted to the parent; onPause stops
		// and removes it, so each resume and pause pair creates and discards one preview.
		mPreview = new CameraPreview(this, 0, CameraPreview.LayoutMode.FitToParent);
		RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		previewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Index 0 makes the preview the first child, so the switches, overlay and footer added in
		// onCreate draw over it.
		mLayout.addView(mPreview, 0, previewLayoutParams);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		mPreview.stop();
		mLayout.removeView(mPreview);
		mPreview = null;
	}
	Camera.PictureCallback myPictureCallback_JPG = new Camera.PictureCallback()
	{

		@Override
		public void onPictureTaken(byte[] data, Camera camera)
		{
			// Names the file after the current time in milliseconds, e.g. 1234567890123 gives
			// 1234567890123.jpg.
			fileName = System.currentTimeMillis()+".jpg";
			
			// The folder follows the caller code: 355 and 167 each get their own hidden folder,
			// and every other code goes to .MediClinic.
			if(fromActivity == 355)
			{
				mPathImage = Environment.getExternalStorageDirectory() + "/.MediclinicMilestone/"+ fileName;
			}
			else if(fromActivity == 167)
			{
				mPathImage = Environment.getExternalStorageDirectory() + "/.MCAddBabyImages/"+ fileName;
			}
			else
			{
				mPathImage = Environment.getExternalStorageDirectory() + "/.MediClinic/"+ fileName;
			}
			File file = new File(mPathImage);
			mOutputFileUri = Uri.fromFile(file);
			// The JPEG bytes move to a background thread; mPathImage and mOutputFileUri are
			// already set, and the task reads them there.
			mPictureSaveTask.executeOnExecutor(MediclinicUtils.getCommonThreadPoolExecutor(), data);
		}

	};	

	/**
	 * Writes the captured bytes off the main thread; the result type carries nothing, and the pre
	 * and post hooks only call super.
	 */
	private class SavePicture extends AsyncTask<byte[], String, CursorJoiner.Result>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(CursorJoiner.Result result)
		{
			super.onPostExecute(result);
		}

		@Override
		protected CursorJoiner.Result doInBackground(byte[]... params)
		{
			// Write to SD Card
			int datalength = params[0].length;
			File dir = null;
			// Picks the folder to create from the caller code; for any code other than 166, 167
			// and 355, dir stays null and no directory is made.
			switch (fromActivity)
			{
			case 166:
				dir = new File(Environment.getExternalStorageDirectory() + "/.MediClinic");
				break;
			case 167:
				dir = new File(Environment.getExternalStorageDirectory() + "/.MCAddBabyImages");
				break;
			case 355:
				dir = new File(Environment.getExternalStorageDirectory() + "/.MediclinicMilestone");
				break;
			default:
				break;
			}
			if (dir != null && !dir.exists())
			{
				dir.mkdirs();
			}

			try
			{
					long bytesavailable = MediclinicUtils.getBytesAvailable();
					// Writes only when free space exceeds the image length, e.g. 2,000,000 bytes
					// free against a 1,500,000-byte JPEG; otherwise nothing is written, cropImage
					// is not called and the screen stays open.
					if(bytesavailable > datalength)
					{
						FileOutputStream galleryout = new FileOutputStream(mPathImage);
						galleryout.write(params[0], 0, params[0].length);
						// Drops the array reference once written so the large image buffer can be
						// reclaimed.
						params[0] = null;
						galleryout.flush();
						galleryout.close();
						// Cropping starts only after the stream is flushed and closed, so the
						// cropper gets the complete file.
						cropImage();
					}
			}

			catch (IOException e)
			{
				// IO failures are only printed; no crop starts, and null is still returned.
				e.printStackTrace();
			}
			return null;
		}

	}


	/**
	 * Reads the dialog_flag boolean from the sharedpref file, false if it is absent, stores it in
	 * startingflag and returns it.
	 */
	private boolean LoadPreferencesstarting()
	{
		final String cameratouch = "sharedpref";
		final String cameratouchflg = "dialog_flag";
		SharedPreferences sharedPreferences = getSharedPreferences(cameratouch,MODE_PRIVATE);
		startingflag = sharedPreferences.getBoolean(cameratouchflg, false);
		return startingflag;
	}

	/**
	 * Writes one boolean under the given key in the same sharedpref file; commit stores it
	 * synchronously.
	 */
	private void SavePreferencesstarting(String key, Boolean value)
	{
		final String mypref = "sharedpref";
		SharedPreferences sharedPreferences = getSharedPreferences(mypref,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	
	
private void cropImage()
	{
		// Passes the saved file's URI as intent data; finish then removes this camera screen from
		// the back stack.
		Intent intent = new Intent(AndroidCameraActivity.this, ImageCropperActivity.class);
		intent.setData(mOutputFileUri);
		startActivity(intent);
		finish();

}



}
