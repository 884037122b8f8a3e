/*
 * Shows a logo image and, when Play is tapped, steps through a list of image files one at a time
 * in an ImageView at mFramesPerSec frames per second. Each frame uses a fresh Timer and
 * Slideshowplayer task, which hops to the UI thread, draws the frame, advances mAnimFrameCounter
 * and schedules the next frame. After the last frame the counter returns to 0 and the button shows
 * Play again. mTimerEnabled records whether playback is running, and pausing cancels the timer but
 * keeps the counter, so Play resumes at the same frame. Leaving through the photos button, the
 * edit button or back deletes the logo, the video file and the frame files on a background thread.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.quadalia.mediclinic.Activities.Settings.Profiles.GalleryViewActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.MediclinicUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerActivity extends Activity implements View.OnClickListener
{
    /**
     * Path of the image shown before playback, decoded into mImage; CleareVideoData deletes the
     * file.
     */
    String mLogoImagePath;
    /**
     * Index of the next frame in mImageList; advanced once per frame and reset to 0 after the last
     * one.
     */
    int mAnimFrameCounter;
    int mFramesPerSec;
    Bitmap mImage = null;
    ImageView mThumbImage;
    String mNewFilePath;
    boolean mOnSeekComplete = true;
    /**
     * The current timer and task; a queued task that finds either field null treats playback as
     * stopped and draws nothing.
     */
    Timer mObjTimer;
    TimerTask mTask;
    int mCurrentPosition = 0;
    SurfaceView mSurfaceView = null;
    String[] mImageList;
    /**
     * True from playSlideShow until the next cancleTimer; the play button uses it to choose
     * between play and pause.
     */
    boolean mTimerEnabled = false;
    Button mVideoPlayBtn;
    String path = Environment.getExternalStorageDirectory().toString()+"/.MediClinic/mediClinicVideo.mp4";
    Button mPlayPauseButton;
    String mImageUri;
    boolean mIsIsPlayPauseClicked = false;

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // These three values let a recreated activity restore its data without the Intent. The
        // frame counter and play state are not saved, so playback starts again from frame 0.
        outState.putString("mLogoImagePath",mLogoImagePath);
        outState.putStringArray("mImageList",mImageList);
        outState.putInt("mFramesPerSec",mFramesPerSec);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MediclinicUtils.setLocaleForCalculations();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(0, 0);
        setContentView(R.layout.videoplayer);
        try
        {
            Intent intent = getIntent();
            if(savedInstanceState != null)
            {
                mLogoImagePath = savedInstanceState.getString("mLogoImagePath");
                mImageList = savedInstanceState.getStringArray("mImageList");
                // Falls back to 1 frame per second when the key is missing.
                mFramesPerSec = savedInstanceState.getInt("mFramesPerSec",1);
            }else
            {
                // The logo path comes from the "imageUriList" extra, and the frame paths come from
                // "completeImageUriList".
                mLogoImagePath = intent.getStringExtra("imageUriList");
                mImageList = intent.getStringArrayExtra("completeImageUriList");
                mFramesPerSec = intent.getIntExtra("framepersecond",1);
            }
            mThumbImage = (ImageView)findViewById(R.id.videoThumbnil);
            mImage = BitmapFactory.decodeFile(mLogoImagePath);
            mThumbImage.setImageBitmap(mImage);
            Button videoEdit = (Button)findViewById(R.id.videoEdit);
            videoEdit.setOnClickListener(this);
            mVideoPlayBtn = (Button)findViewById(R.id.videoPlayBtn);
            mVideoPlayBtn.setOnClickListener(this);
            Button videoPhotosBtn = (Button)findViewById(R.id.videoPhotosBtn);
            videoPhotosBtn.setOnClickListener(this);

            // This finds the same view as mVideoPlayBtn, so both fields refer to one button.
            mPlayPauseButton = (Button) findViewById(R.id.videoPlayBtn);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy()
    {
        // Stops the timer first, so no pending task draws into the view after the bitmap is
        // recycled.
        pauseSlideShow();
        // The logo bitmap is released here, on the UI thread, once the view no longer draws it.
        if(mImage != null)
        {
            if(mThumbImage != null)
            {
                mThumbImage.setImageDrawable(null);
            }
            mImage.recycle();
            mImage = null;
        }
        super.onDestroy();
    }
    /**
     * Deletes the logo, the video and every frame file off the UI thread. The logo bitmap is
     * recycled in onDestroy. If mImageList is null, reading its length throws, and the catch ends the loop after
     * the other deletions.
     */
    private void CleareVideoData()
    {
        Thread objthread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    File iconfile = new File(mLogoImagePath);
                    if(iconfile.exists())
                    {
                        iconfile.delete();
                    }
                    File videoFile = new File(Environment.getExternalStorageDirectory().toString()+"/.MediClinic/mediClinicVideo.mp4");
                    if(videoFile.exists())
                    {
                        videoFile.delete();
                    }
                    int Length = mImageList.length;
                    for(int i = 0; mImageList != null && i < Length; i++)
                    {
                        File objdelfile = new File(mImageList[i]);
                        if(objdelfile.exists())
                        {
                            objdelfile.delete();
                        }
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        objthread.start();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        try
        {
            // Playback stops whenever the activity stops being visible, and it stays paused on
            // return until Play is tapped.
            pauseSlideShow();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        super.onStop();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Each exit path starts the next screen, requests finish and then begins the
            // background deletion; finish does not end the activity at once.
            case R.id.videoPhotosBtn:
                Intent objintent = new Intent(this,GalleryViewActivity.class);
                startActivity(objintent);
                finish();
                CleareVideoData();
                   break;

            case R.id.videoEdit:
                Intent photointent = new Intent(this,VideoImageSelectorActivity.class);
                // "videoplayer" tells the selector to reload the saved selection instead of
                // clearing it.
                photointent.putExtra("fromscreen","videoplayer");
                startActivity(photointent);
                finish();
                CleareVideoData();
                    break;
            case R.id.videoPlayBtn:
                 // One button toggles between playing and pausing, based on mTimerEnabled.
                 if( !mTimerEnabled)
                 {
                     playSlideShow();
                 }else
                 {
                     pauseSlideShow();
                 }
                    break;
            default:
                    break;
        }
    }

    @Override
    public void onBackPressed()
    {
            Intent intent = new Intent(this,GalleryViewActivity.class);
            startActivity(intent);
            finish();
            CleareVideoData();
    }

    // Shows one frame and schedules the next one, or stops after the last frame
    class Slideshowplayer extends TimerTask
    {
        public void run()
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Pausing can cancel the timer after this runnable is already queued on the UI
                    // thread; checking both fields here drops such a stale run.
                    if(mTask != null && mObjTimer != null)
                    {
                        if(mAnimFrameCounter < mImageList.length )
                        {
                            String path = mImageList[mAnimFrameCounter];
                            mThumbImage.setImageURI(Uri.parse(path));
                            mThumbImage.invalidate();
                            mAnimFrameCounter++;

                            // Integer delay per frame: 4 fps gives 1000 / 4 = 250 ms, and 3 fps
                            // gives 333 ms.
                            long timeinmilliseconds = 1000 / mFramesPerSec;
                            if(mTask != null)
                            {
                                mTask.cancel();
                                mTask = null;
                            }
                            if(mObjTimer != null)
                            {
                                mObjTimer.cancel();
                                mObjTimer = null;
                            }
                            // Each frame gets a new one-shot Timer. The old timer is cancelled
                            // first, so only one timer stays in use.
                            mObjTimer = new Timer();
                            mTask = new Slideshowplayer();
                            mObjTimer.schedule(mTask, timeinmilliseconds);
                        }
                        else
                        {
                            // After the last frame the counter is reset so the next Play starts at
                            // frame 0. cancleTimer also clears mTimerEnabled, and the button goes
                            // back to the play image.
                            mAnimFrameCounter = 0;
                            cancleTimer();
                            mVideoPlayBtn.setBackgroundResource(R.drawable.play_txt_btn);
                        }
                    }
                }
            });
        }
    }
/**
 * Cancels and drops both the task and the timer when a timer exists, and clears mTimerEnabled
 * either way. mTask is expected to be non-null whenever mObjTimer is, since the two are always set
 * together.
 */
void cancleTimer()
{
    if( mObjTimer != null )
    {
        mTask.cancel();
        mTask = null;
        mObjTimer.cancel();
        mObjTimer.purge();
        mObjTimer = null;
    }
    mTimerEnabled = false;
}
/**
 * Schedules the first frame with no delay, starting from the current mAnimFrameCounter, so
 * resuming after a pause continues at the next frame not yet shown.
 */
void playSlideShow()
{
    mObjTimer = new Timer();
    mTask = new Slideshowplayer();
    mTimerEnabled = true;
    mObjTimer.schedule(mTask, 0);
    mPlayPauseButton.setBackgroundResource(R.drawable.pause_txt_btn);
    mPlayPauseButton.invalidate();
}
/**
 * Stops playback but keeps mAnimFrameCounter, then restores the play image on the button.
 */
void pauseSlideShow()
{
    cancleTimer();
    mTimerEnabled = false;
    mPlayPauseButton.setBackgroundResource(R.drawable.play_txt_btn);
    mPlayPauseButton.invalidate();
}
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every configuration change asks for portrait orientation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }
}
