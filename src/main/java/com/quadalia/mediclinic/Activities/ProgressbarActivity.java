/*
 * Shows a themed progress bar while a video is built from a list of images in the background, then
 * opens the player or reports failure. onCreate restores or reads the image list, frame time and
 * theme, gets a VideoGeneratorClass wired to the VideoProgressUpdate listener, and picks a
 * progress bar. onAttachedToWindow then starts VideoCreatTask, which turns each image name into a
 * .jpg path under external storage and calls createVideo. Progress reports come back through
 * OnUpdate and are applied on the UI thread.
 */
package com.quadalia.mediclinic.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;

import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.VideoPlayerActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.GalleryViewActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.VideoUpdateListner;
import com.quadalia.mediclinic.VideoGeneratorClass;

import java.util.ArrayList;

public class ProgressbarActivity extends MediclinicBaseActivity
{
	private ProgressBar mProgress;

	ArrayList<String> mImageUriList;

	int mFrameVisibleTime;

	int theameid;

	String[] mModifiedImageList;

	Handler mHandler = new Handler();

	VideoGeneratorClass mVideoGenerator;

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Only the inputs are saved; mModifiedImageList is not saved, because the task rebuilds it
		// from mImageUriList.
		outState.putSerializable("mImageUriList",mImageUriList);
		outState.putInt("mFrameVisibleTime",mFrameVisibleTime);
		outState.putInt("theameid",theameid);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		mActivityId = Constants.ACTIVITY_ID.PROGRESSBAR_ACTIVITY;
		setContentView(R.layout.activity_layout_progressbar);

		Intent intent = getIntent();

		if(icicle != null)
		{

			mImageUriList = (ArrayList<String>)icicle.getSerializable("mImageUriList");

			mFrameVisibleTime = icicle.getInt("mFrameVisibleTime");

			theameid = icicle.getInt("theameid");
		}
		else
		{
			mImageUriList = intent.getStringArrayListExtra("imagelist");

			mFrameVisibleTime = intent.getIntExtra("framerate", 1);

			theameid = intent.getIntExtra("theameid", 0);
		}


		// The listener passed here is the only path by which progress, failure and completion
		// reach this screen.
		mVideoGenerator = VideoGeneratorClass.getVideoGenerator(new VideoProgressUpdate());


		// 101 picks blue and 102 picks pink; any other value, including the default 0, picks
		// yellow.
		switch (theameid)
		{
		case 101:
			mProgress = (ProgressBar) findViewById(R.id.progress_bar_blue);
			break;
		case 102:
			mProgress = (ProgressBar) findViewById(R.id.progress_bar_pink);
			break;
		default:
			mProgress = (ProgressBar) findViewById(R.id.progress_bar_yellow);
			break;
		}

		mProgress.setBackgroundColor(Color.WHITE);
		mProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAttachedToWindow()
	{


		// On API 11 and above the task runs on the shared pool executor instead of AsyncTask's
		// default executor.
		if(Build.VERSION.SDK_INT >= 11)
		{
			new VideoCreatTask().executeOnExecutor(MediclinicUtils.getCommonThreadPoolExecutor());
		}
		else
		{
			new VideoCreatTask().execute();
		}


	}

	private class VideoCreatTask extends AsyncTask<String,String,String> {

	    
		@Override
		protected String doInBackground(String... params)
		{
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			int itemlentgh = mImageUriList.size();
			// The array is filled before createVideo starts, so OnUpdate can read it once
			// completion is reported.
			mModifiedImageList = new String[itemlentgh];

			for(int i = 0; i < itemlentgh; i++)
			{
				String FileName = mImageUriList.get(i);
				// Everything from the first dot on is dropped, so "a.b.png" becomes "a.jpg"; a
				// name with no dot makes indexOf return -1 and substring throw.
				FileName = FileName.substring(0,FileName.indexOf("."));

				FileName += ".jpg";

				mModifiedImageList[i] = Environment.getExternalStorageDirectory().toString() +"/.MediClinic/"+FileName;
			}

			mVideoGenerator.createVideo(ProgressbarActivity.this,mModifiedImageList, mFrameVisibleTime,width, height);
			return null;
		} 
	}


	class VideoProgressUpdate implements VideoUpdateListner
	{

		@Override
		public void OnUpdate(final int progress)
		{
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					// Values 0 to 99 only move the bar, and -1 means failure; any other value,
					// such as 100, is taken as completion.
					if(progress < 100 && progress >= 0)
					{
						mProgress.setProgress(progress);
					}
					else if(progress == -1)
					{
						final MediclinicCustomDialog dialog = new MediclinicCustomDialog(ProgressbarActivity.this);
						dialog.setMessage("Video creation failed.");
						dialog.setMiddleButton("OK", new View.OnClickListener() 
						{

							@Override
							public void onClick(View v) 
							{
								dialog.dismiss();

								Intent intent = new Intent(ProgressbarActivity.this,GalleryViewActivity.class);
								startActivity(intent);
								finish();
							}
						});

						dialog.show();
					}
					else
					{

						mProgress.setProgress(progress);
						Intent shareVideoIntent = new Intent(ProgressbarActivity.this,VideoPlayerActivity.class);
						// The first path goes as its own extra, and the whole list and frame time
						// go alongside it.
						shareVideoIntent.putExtra("imageUriList", mModifiedImageList[0]);
						shareVideoIntent.putExtra("completeImageUriList", mModifiedImageList);
						shareVideoIntent.putExtra("framepersecond", mFrameVisibleTime);
						startActivity(shareVideoIntent);
						finish();
					}
				}
			});


		}
	}

	/**
	 * Back does nothing, so the screen only closes through the failure dialog or the handoff on
	 * completion.
	 */
	@Override
    public void onBackPressed()
    {
    //do nothing
    }

}
