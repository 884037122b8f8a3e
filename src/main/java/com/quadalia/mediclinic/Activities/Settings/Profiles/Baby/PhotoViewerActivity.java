/*
 * Shows the photos in the ".MediClinic" folder on external storage one at a time, newest first.
 * onCreate lists and sorts the files and picks the start index from saved state or the
 * "selectedIndex" extra, then calls updateImage. The arrow buttons and horizontal swipes change
 * mCurrentDisplayindex and call updateImage again. updateImage sets mImagePath and mImageName,
 * which the delete and share handlers read. Deleting removes the file, its thumbnail and its
 * database record, queues a sync delete and returns to the gallery.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.GalleryViewActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.DialogActionListner;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.UserControls.VideoShareDialog;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class PhotoViewerActivity extends MediclinicBaseActivity {

  Button mDeletePhoto;
  Button mSharePhoto;

  ImageButton mLeftArrowButton;
  ImageButton mRightArrowButton;
  /**
   * Set only by updateImage, so both stay null while no photo has been shown, for example when the
   * folder is empty or missing.
   */
  String mImagePath;
  String mImageName;
  /**
   * Index into mImageList; it is saved in onSaveInstanceState so a recreated activity reopens on
   * the same photo.
   */
  int mCurrentDisplayindex;
  /**
   * Null when listFiles cannot list the folder; otherwise sorted newest first.
   */
  File[] mImageList;
  /**
   * X position at finger down and finger up; their difference decides the swipe direction.
   */
  float mDownX, mUpX;
  ImageView mDisplayImage;

  Bundle mBundle;
  /**
   * Holds the bitmap on screen so updateImage can recycle it before decoding the next one.
   */
  Bitmap mLastBitmap;

  protected void onSaveInstanceState(Bundle outState) {
    // onCreate reads this key before it falls back to the intent's "selectedIndex", so a saved
    // position takes priority.
    outState.putInt("mCurrentDisplayindex", mCurrentDisplayindex);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_layout_photo_viewer);
    mActivityId=Constants.ACTIVITY_ID.PHOTOVIEWER_ACTIVITY;

    setBackButtonInTwoButtonTitleBar(113);
    setBtnForTheme(113);
    setRightButtonInVisibile();
    mDeletePhoto = (Button) findViewById(R.id.delete_image);

    MediclinicTextView weekNumberTextView = (MediclinicTextView) findViewById(R.id.week_number_text);
    weekNumberTextView.setVisibility(View.GONE);

    mDeletePhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // An empty album shows no photo, so there is nothing to delete.
        if (mImageName == null) return;
        final MediclinicCustomDialog dialog = new MediclinicCustomDialog(PhotoViewerActivity.this);
        dialog.setMessage("Are you sure you want to delete this Image?");

        dialog.setRightButton("No", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });

        dialog.setLeftButton("Yes", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String imagepath = mImagePath;
            String filename = mImageName;

            // Builds the thumbnail name from the text before the first dot: "img_01.jpg" becomes
            // "img_01.png", and "a.b.jpg" becomes "a.png".
            filename = filename.substring(0, filename.indexOf("."));
            filename = filename + ".png";

            String imgpath = Environment.getExternalStorageDirectory().toString() + "/" + ".MediClinicThumbs" + "/" + filename;
            // Each delete is guarded by exists(), so a missing file is skipped and does not stop
            // the record cleanup below.
            File objfile = new File(imagepath);
            if (objfile.exists()) {
              objfile.delete();
            }

            File objThumb = new File(imgpath);
            if (objThumb.exists()) {
              objThumb.delete();
            }

            // The record is looked up by the file name shown. Its own fileName is then deleted
            // under ".MediClinic"; the exists check skips it if the file was already removed
            // above.
            Photo photo = AppDBManager.getInstance().getPhotoByName(mImageName);
            if (photo != null) {
              String oldImageFilePath = Environment.getExternalStorageDirectory() + "/.MediClinic/" + photo.fileName;
              File oldImage = new File(oldImageFilePath);
              if (oldImage.exists()) {
                oldImage.delete();
              }

              // The queue entry keeps the local Id and objectId, so the remote copy can still be
              // deleted after the local row is gone. doSynchronize then starts pushing the queue.
              AppDBManager.getInstance().insertOrUpdateSyncQueue(photo.Id, photo.objectId, "DELETE", SyncRecordType.Photo);
              AppDBManager.getInstance().deletePhotoByLocalId(photo.Id);

              ConnectivityChangeReceiver.getInstance().doSynchronize();
            } else {
              Log.w("PhotoViewerActivity", "PHOTO RECORD NOT FOUND (" + mImageName + ")");
            }

            dialog.dismiss();
            // mImageList is not refreshed after a delete, so the screen goes back to the gallery
            // and finishes instead of paging over a removed file.
            Intent intent = new Intent(PhotoViewerActivity.this, GalleryViewActivity.class);
            PhotoViewerActivity.this.startActivity(intent);
            PhotoViewerActivity.this.finish();
          }
        });
        dialog.show();

      }
    });

    mSharePhoto = (Button) findViewById(R.id.share_image);
    mSharePhoto.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Without READ_CONTACTS this tap only asks for the permission with request code 1. The
        // share dialog opens only on a later tap, once the permission is granted.
        if(ContextCompat.checkSelfPermission(PhotoViewerActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(PhotoViewerActivity.this, new String[] {Manifest.permission.READ_CONTACTS}, 1);
        }
        else {
          mBundle = new Bundle();
          // Passes the full path of the current photo to the share dialog under "imageurldetails".
          mBundle.putString("imageurldetails", mImagePath);
          VideoShareDialog vdshared = new VideoShareDialog(PhotoViewerActivity.this, VideoShareDialog.DialogType.DIALOG_IMAGE_SHARE, mBundle, new DialogListner());
          vdshared.requestWindowFeature(Window.FEATURE_NO_TITLE);
          vdshared.show();
        }
      }
    });

    mLeftArrowButton = (ImageButton) findViewById(R.id.leftarrow);
    mRightArrowButton = (ImageButton) findViewById(R.id.rightarrow);

    mRightArrowButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The arrows need at least two photos. Moving off index 0 restores the normal left arrow,
        // and reaching the end shows arrow_r_t. Example with 3 photos: index 1 goes to 2, and the
        // right arrow changes to arrow_r_t.
        if ((null != mImageList) && (mImageList.length > 1)) {
          if (mCurrentDisplayindex == 0) {
            mLeftArrowButton.setImageResource(R.drawable.arrow_l);
          }

          if (mCurrentDisplayindex < (mImageList.length - 1)) {
            mCurrentDisplayindex++;
            updateImage();

            if (mCurrentDisplayindex == ((mImageList.length - 1))) {
              mRightArrowButton.setImageResource(R.drawable.arrow_r_t);

            }
          }
        }

      }
    });
    mLeftArrowButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Mirror of the right arrow: leaving the last index restores arrow_r, and reaching index 0
        // shows arrow_l_t.
        if ((null != mImageList) && (mImageList.length > 1)) {
          if (mCurrentDisplayindex == ((mImageList.length - 1))) {
            mRightArrowButton.setImageResource(R.drawable.arrow_r);
          }
          if (mCurrentDisplayindex > 0) {
            mCurrentDisplayindex--;
            updateImage();

            if (mCurrentDisplayindex == 0) {
              mLeftArrowButton.setImageResource(R.drawable.arrow_l_t);
            }
          }
        }

      }
    });

    ImageView imageButton = (ImageView) findViewById(R.id.centere_image);
    imageButton.setVisibility(View.INVISIBLE);

    mDisplayImage = (ImageView) findViewById(R.id.centere_image_photoviewer);
    RelativeLayout layout = (RelativeLayout) findViewById(R.id.preview_image_container);
    layout.setVisibility(View.VISIBLE);

    mDisplayImage.setVisibility(View.VISIBLE);
    mDisplayImage.setBackgroundDrawable(null);
    mDisplayImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

      }
    });

    // Horizontal swipes on the image move to the previous or next photo
    mDisplayImage.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // A drift of 20 pixels or less is ignored. Example: down at 300 and up at 150 gives 150 >
        // 20, so the viewer moves to the next (older) photo. Up minus down above 20 moves to the
        // previous photo.
        switch (motionEvent.getAction()) {

        case MotionEvent.ACTION_DOWN:
          mDownX = motionEvent.getX();
          break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_OUTSIDE:
          mUpX = motionEvent.getX();

          if (null == mImageList) {
            break;
          }
          if (mUpX - mDownX > 20) {
            if (mCurrentDisplayindex == ((mImageList.length - 1))) {
              mRightArrowButton.setImageResource(R.drawable.arrow_r);
            }
            if (mCurrentDisplayindex > 0) {
              mCurrentDisplayindex--;
              updateImage();

              if (mCurrentDisplayindex == 0) {
                mLeftArrowButton.setImageResource(R.drawable.arrow_l_t);
              }
            }
          } else if (mDownX - mUpX > 20) {
            if (mCurrentDisplayindex == 0) {
              mLeftArrowButton.setImageResource(R.drawable.arrow_l);
            }

            if (mCurrentDisplayindex < (mImageList.length - 1)) {
              mCurrentDisplayindex++;
              updateImage();

              if (mCurrentDisplayindex == ((mImageList.length - 1))) {
                mRightArrowButton.setImageResource(R.drawable.arrow_r_t);

              }
            }
          }
          break;
        default:
          break;

        }
        // Returning true consumes every event, so this view goes on getting the rest of the
        // gesture after ACTION_DOWN.
        return true;
      }
    });

    Intent intent = getIntent();
    String currentImageDir = Environment.getExternalStorageDirectory().toString() + "/.MediClinic";
    File fileobj = new File(currentImageDir);
    // Every entry in the folder is listed, not only images; listFiles returns null if the path is
    // not a readable directory.
    mImageList = fileobj.listFiles();

    // Newest photos first
    if (null != mImageList) {
      // Sorts by lastModified, largest first. Arrays.sort on objects is stable, so files with
      // equal times keep their listing order.
      Arrays.sort(mImageList, new Comparator() {
        public int compare(Object o1, Object o2) {
          if (((File) o1).lastModified() > ((File) o2).lastModified()) {
            return -1;
          } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
            return +1;
          } else {
            return 0;
          }
        }
      });
    }

    if (null != savedInstanceState) {
      mCurrentDisplayindex = savedInstanceState.getInt("mCurrentDisplayindex");
    } else {
      mCurrentDisplayindex = intent.getIntExtra("selectedIndex", 0);
    }

    // Sets the starting arrow images. With one photo both arrows use the _t variants. Otherwise
    // only the end the index starts at is marked, and the first matching branch wins.
    if ((null != mImageList) && (1 == mImageList.length)) {
      mLeftArrowButton.setImageResource(R.drawable.arrow_l_t);
      mRightArrowButton.setImageResource(R.drawable.arrow_r_t);
    } else if (mCurrentDisplayindex == 0) {
      mLeftArrowButton.setImageResource(R.drawable.arrow_l_t);
    } else if ((null != mImageList) && (mCurrentDisplayindex == (mImageList.length - 1))) {
      mRightArrowButton.setImageResource(R.drawable.arrow_r_t);
    }

    // With no files, nothing is decoded and the name fields stay null.
    if ((null != mImageList) && (mImageList.length > 0)) {
      updateImage();
    }
  }

  /**
   * Loads the file at mCurrentDisplayindex into the view and updates the path and name used by
   * delete and share. Only the upper bound is checked, so an index equal to or past the length
   * shows nothing new.
   */
  void updateImage() {
    if (mCurrentDisplayindex < mImageList.length) {
      mImagePath = mImageList[mCurrentDisplayindex].getAbsolutePath();
      mImageName = mImageList[mCurrentDisplayindex].getName();

      // The previous bitmap is recycled and cleared before the full-size file is decoded, so two
      // decoded photos are not held at once.
      if (null != mLastBitmap) {
        mLastBitmap.recycle();
        mLastBitmap = null;
      }

      mLastBitmap = BitmapFactory.decodeFile(mImagePath);
      mDisplayImage.setImageBitmap(mLastBitmap);
    }
  }

  @Override
  public void onAttachedToWindow() {

    super.onAttachedToWindow();

    // Both share preferences are reset to empty each time this window attaches.
    PreferenceManager.SaveStringPreferences(this, "share_image_path_twitter", "");
    PreferenceManager.SaveStringPreferences(this, "share_text_path_twitter", "");

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


  /**
   * Callback handed to VideoShareDialog; all three callbacks do nothing.
   */
  class DialogListner implements DialogActionListner {
    @Override
    public void onDoalogOpened() {
    }

    @Override
    public void onDoalogFinished() {
    }

    @Override
    public void onDoalogEvent(int type) {
    }
  }
}
