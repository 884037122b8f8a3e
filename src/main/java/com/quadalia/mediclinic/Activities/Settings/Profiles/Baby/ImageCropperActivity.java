/*
 * Lets the user frame a captured picture with a movable crop rectangle, cuts that region out and
 * saves it as a JPEG, then moves on to the next screen. onCreate loads the picture at the intent
 * URI into mBmpRotated through decodeSampledBitmapFromResource and shows it in a CropImageView. It
 * then places a HighlightView whose starting size depends on the state value read from
 * ApplicationClass. Pressing save runs UsePic: its background step copies the crop region out of
 * mBmpRotated and passes it to saveMeCroppedImage, which sets mPathImage; onPostExecute then reads
 * mPathImage and state to choose what follows. Retake and back both delete the source picture and
 * record "retake" under CameraPicturePath.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.CursorJoiner;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.CropImageView;
import com.quadalia.mediclinic.UserControls.HighlightView;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;
import com.quadalia.mediclinic.WebService.DeviceConnectivityHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class ImageCropperActivity extends MediclinicBaseActivity {
    CropImageView mImageview;
    HighlightView hv;
    Resources mResources;
    Uri mImagepath;
    String mImageName;
    /**
     * Pixel height of the crop_strip drawable, read in onCreate; it shortens imageRect and the
     * default crop height.
     */
    int mstripBarHeight;
    Button mSaveButton, mRetakeButton;
    UsePic usePic;
    RelativeLayout mLayoutRoot;
    boolean mIsSihlauteOn = true;
    ImageView mSihlauteeBtn;
    ImageView mDottedImage;
    /**
     * Read from ApplicationClass in onCreate; 167 and 355 each get their own crop size, save
     * folder and next screen, and any other value takes the default path.
     */
    int state = 0;
    /**
     * Written by saveMeCroppedImage on the worker thread and read in onPostExecute, where null
     * means the save failed.
     */
    String mPathImage;
    ProgressBar mProgressbar;
    /**
     * Bitmap shown in mImageview and the pixel source for the crop in doInBackground; recycled in
     * onDestroy.
     */
    Bitmap mBmpRotated;
    private int mAspectX;
    private int mAspectY;
    private MediclinicCustomDialog dialogServerMsg;
    private ProgressDialog progressDialog;
    private Context context;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the source URI across recreation; onCreate reads it back from this bundle before
        // falling back to the intent data.
        outState.putParcelable("mImagepath", mImagepath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.layout_image_cropper);
        mActivityId = Constants.ACTIVITY_ID.IMAGE_CROP_ACTIVITY;
        mResources = getResources();
        initCurrentTheme();
        mSihlauteeBtn = (ImageView) findViewById(R.id.sillute_btn);
        mDottedImage = (ImageView) findViewById(R.id.sillute_image_view);
        // Values other than 167 and 355 are rewritten in ApplicationClass as 166 and get a toggle
        // listener that flips mIsSihlauteOn, the overlay's visibility and the button image.
        state = ApplicationClass.getApplicationClass().getFromBabyPhotoToKey();
        if (state != 167 && state != 355) {
            ApplicationClass.getApplicationClass().setFromBabyPhotoToKey(166);
            mSihlauteeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsSihlauteOn) {
                        mDottedImage.setVisibility(View.GONE);
                        mSihlauteeBtn.setImageResource(R.drawable.silhoutte_switch_off_horizantal);
                        mIsSihlauteOn = false;
                    } else {
                        mDottedImage.setVisibility(View.VISIBLE);
                        mSihlauteeBtn.setImageResource(R.drawable.silhoutte_switch_on_horizantal);
                        mIsSihlauteOn = true;
                    }
                }
            });
        }
        // Both silhouette views are hidden here for every state, after the listener above has been
        // set.
        mDottedImage.setVisibility(View.GONE);
        mSihlauteeBtn.setVisibility(View.GONE);
        if (savedInstanceState != null) {
            mImagepath = savedInstanceState.getParcelable("mImagepath");
        } else {
            mImagepath = getIntent().getData();
        }

        // The URI must be present, since its path is split at once; the last segment becomes
        // mImageName, the file name the crop is saved under, so /sdcard/DCIM/IMG_1.jpg gives
        // IMG_1.jpg.
        String path = mImagepath.getPath();
        String[] array = path.split("/");
        mImageName = array[array.length - 1];
        mRetakeButton = (Button) findViewById(R.id.discard);
        mSaveButton = (Button) findViewById(R.id.save);
        mRetakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot repeat the delete and open a second screen. The
                // source picture is deleted, CameraPicturePath is set to retake, and
                // ChooseImageActivity is started with the current state as fromScreen.
                mRetakeButton.setClickable(false);
                File objFile = new File(mImagepath.getPath());
                if (objFile.exists()) {
                    objFile.delete();
                }
                PreferenceManager.SaveStringPreferences(ImageCropperActivity.this, "CameraPicturePath", "retake");
                Intent myIntent = new Intent(ImageCropperActivity.this, ChooseImageActivity.class);
                mImagepath = null;
                myIntent.putExtra("fromScreen", state);
                startActivity(myIntent);
                finish();
            }
        });
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usePic = new UsePic();
                // Re-enabled only when the save fails, so only one UsePic runs at a time. Every
                // path after a successful save ends by finishing this activity.
                mSaveButton.setClickable(false);
                // API 11 and later run the task on the app's shared pool; the empty byte array
                // argument is ignored by doInBackground.
                if (Build.VERSION.SDK_INT >= 11) {
                    usePic.executeOnExecutor(MediclinicUtils.getCommonThreadPoolExecutor(), new byte[0][]);
                } else {
                    usePic.execute(new byte[0][]);
                }
            }
        });
        mLayoutRoot = (RelativeLayout) findViewById(R.id.image_container_layout);
        // The crop view is built in code and added to the container so that it fills it.
        mImageview = new CropImageView(this);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Decodes into mBmpRotated at the screen size; every later step reads its width and height
        // as the image size.
        decodeSampledBitmapFromResource(mResources, display.getWidth(), display.getHeight());
        mImageview.setImageBitmapResetBase(mBmpRotated, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mImageview.setAdjustViewBounds(true);
        mLayoutRoot.addView(mImageview, params);

        // The strip drawable is decoded only to learn its pixel height, then recycled.
        Bitmap bmp = BitmapFactory.decodeResource(mResources, R.drawable.crop_strip);
        mstripBarHeight = bmp.getHeight();
        bmp.recycle();
        hv = new HighlightView(mImageview);
        // Theme values 101, 102 and 103 give a blue, pink or yellow outline; any other value
        // leaves HighlightView's own color.
        switch (mCurrentTheme) {
            case 101:
                hv.setRectColor(mResources.getColor(R.color.blue));
                break;
            case 102:
                hv.setRectColor(mResources.getColor(R.color.pink));
                break;
            case 103:
                hv.setRectColor(mResources.getColor(R.color.yellow));
                break;
            default:
                break;
        }
        int width = mBmpRotated.getWidth();
        int height = mBmpRotated.getHeight();
        Matrix mImageMatrix = mImageview.getImageMatrix();
        // Margins in pixels: 40 dp at the sides and 60 dp at the top, so on a screen with density
        // 3 they are 120 and 180.
        int marginwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mResources
                .getDisplayMetrics());
        int marginHEight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, mResources
                .getDisplayMetrics());
        // Bounds the crop may move in: the full width, and the height minus the strip and half the
        // top margin; with height 1800, strip 150 and margin 180 that is 1800 - 240 = 1560.
        Rect imageRect = new Rect(0, 0, width, height - (mstripBarHeight + marginHEight / 2));
        // With width 1080 and side margin 120, cropWidth is 1080 - 240 = 840.
        int cropWidth = width - (marginwidth * 2);
        int cropHeight;
        // State 167 gives a square crop, 840 by 840 in that example.
        if (state == 167) {
            cropHeight = cropWidth;
        } else if (state == 355) {
            int width1 = ApplicationClass.getApplicationClass().getImageWidth();
            int height1 = ApplicationClass.getApplicationClass().getImageHeight();
            // Missing stored dimensions fall back to the week_1 drawable's intrinsic size, which
            // is stored so later openings reuse it; the side margins do not apply in this case.
            if (width1 == 0 || height1 == 0) {
                Drawable d = getResources().getDrawable(R.drawable.week_1);
                height1 = d.getIntrinsicHeight();
                width1 = d.getIntrinsicWidth();
                ApplicationClass.getApplicationClass().setImageWidth(width1);
                ApplicationClass.getApplicationClass().setImageHeight(height1);
            }
            cropWidth = width1;
            cropHeight = height1;
        } else {
            // Default height is the image height less both top margins and the strip, e.g. 1800 -
            // 360 - 150 = 1290.
            cropHeight = height - (marginHEight * 2) - mstripBarHeight;
        }
        int x, y;
        // When both aspect values are non-zero the shorter side is recomputed from the longer one;
        // with 4:3 and cropWidth 840, cropHeight becomes 630. Either being zero keeps the size
        // chosen above.
        if (mAspectX == 0 || mAspectY == 0) {
            // do nothing
        } else {
            if (mAspectX > mAspectY) {
                cropHeight = cropWidth * mAspectY / mAspectX;
            } else {
                cropWidth = cropHeight * mAspectX / mAspectY;
            }
        }
        // Centred sideways and placed one top margin down: x = (1080 - 840) / 2 = 120 and y = 180,
        // so the square example spans 120,180 to 960,1020.
        x = (width - cropWidth) / 2;
        y = marginHEight;
        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
        // hv receives the view's image matrix, the movable bounds and the starting rectangle, and
        // is then added to the view with focus.
        hv.setup(mImageMatrix, imageRect, cropRect, false, false);
        mImageview.add(hv);
        hv.setFocus(true);
    }

    /**
     * The target folder depends on state and is created if absent. Any existing file with the same
     * name is deleted first, then the crop is written at JPEG quality 100. If the write fails,
     * the partial file is removed and mPathImage is set to null.
     */
    void saveMeCroppedImage(Bitmap croppedImage, String mFileName) {
        // This preference decides whether a second copy goes to the camera folder after a
        // successful write.
        boolean visibility = PreferenceManager.LoadBooleanPreferences(this, "SAVEPHOTO_ENABLED_KEY");
        if (state == 355) {
            final File direct = new File(Environment.getExternalStorageDirectory() + "/.MediclinicMilestone");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            mPathImage = Environment.getExternalStorageDirectory() + "/.MediclinicMilestone/" + mFileName;
        } else if (state == 167) {
            final File direct = new File(Environment.getExternalStorageDirectory() + "/.MCAddBabyImages");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            mPathImage = Environment.getExternalStorageDirectory() + "/.MCAddBabyImages/" + mFileName;
        } else {
            final File direct = new File(Environment.getExternalStorageDirectory() + "/.MediClinic");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            mPathImage = Environment.getExternalStorageDirectory() + "/.MediClinic/" + mFileName;
        }
        File delfile = new File(mPathImage);
        if (delfile.exists()) {
            delfile.delete();
        }
        try {
            File file = new File(mPathImage);
            FileOutputStream out = new FileOutputStream(file);
            boolean saved = croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // A false result from compress is turned into an exception so that the catch below
            // removes the file and clears mPathImage, just as a stream error would.
            if (!saved)
                throw new IOException();
            if (visibility) {
                // Also store a copy in the camera folder, off the calling thread
                Thread savetocam = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs only after the main write succeeded; the copy goes straight
                            // under the DCIM folder with the same file name, and its errors are
                            // only printed and leave mPathImage as set.
                            String filegalerypath = Environment.getExternalStorageDirectory().toString() + "/" + Environment
                                    .DIRECTORY_DCIM + "/" + mFileName;
                            FileOutputStream galleryout = new FileOutputStream(filegalerypath);
                            croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, galleryout);
                            galleryout.flush();
                            galleryout.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                savetocam.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(mPathImage).delete();
            mPathImage = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While the save task's progress bar is visible the press is ignored, so the screen cannot
        // close mid-save. Otherwise CameraPicturePath becomes retake and the source picture is
        // deleted before the usual back handling.
        if (mProgressbar == null || mProgressbar.getVisibility() != View.VISIBLE) {
            PreferenceManager.SaveStringPreferences(this, "CameraPicturePath", "retake");
            if (mImagepath != null) {
                File objFile = new File(mImagepath.getPath());
                if (objFile.exists()) {
                    objFile.delete();
                }
                PreferenceManager.SaveStringPreferences(this, "CameraPicturePath", "retake");
                mImagepath = null;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // mBmpRotated is a full screen-sized bitmap; recycling it here frees its pixels as the
        // activity goes.
        if (mBmpRotated != null) {
            mBmpRotated.recycle();
            mBmpRotated = null;
        }
        super.onDestroy();
    }

    // Decodes the picture, rotates it by 90 degrees, scales it to the requested size
    // and cuts off the strip bar height at the bottom.
    public void decodeSampledBitmapFromResource(Resources res, int reqWidth, int reqHeight) {

        // The first pass reads only the picture's dimensions, which calculateInSampleSize turns
        // into a sampling factor; the second pass decodes at that reduced size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImagepath.getPath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap tempbmp = BitmapFactory.decodeFile(mImagepath.getPath(), options);

        Matrix matrix = new Matrix();
        // Rotating by 90 degrees swaps width and height; the rotated picture is then stretched to
        // exactly reqWidth by reqHeight, without keeping its proportions.
        matrix.postRotate(90);
        Bitmap temp2 = Bitmap.createBitmap(tempbmp, 0, 0, tempbmp.getWidth(), tempbmp.getHeight(), matrix, true);
        tempbmp.recycle();

        tempbmp = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(tempbmp);
        c.drawBitmap(temp2, new Rect(0, 0, temp2.getWidth(), temp2.getHeight()), new Rect(0, 0, tempbmp.getWidth(), tempbmp
                .getHeight()), null);
        temp2.recycle();

        // The last copy keeps the top reqHeight - mstripBarHeight rows unscaled and drops the
        // bottom ones. Each intermediate bitmap is recycled once it has been copied.
        mBmpRotated = Bitmap.createBitmap(reqWidth, reqHeight - mstripBarHeight, Bitmap.Config.ARGB_8888);
        Canvas c1 = new Canvas(mBmpRotated);
        c1.drawBitmap(tempbmp, new Rect(0, 0, tempbmp.getWidth(), tempbmp.getHeight() - mstripBarHeight), new Rect(0, 0,
                mBmpRotated.getWidth(), mBmpRotated.getHeight()), null);
        tempbmp.recycle();
    }

    /**
     * Returns how many source pixels per output pixel to sample: the smaller of the rounded height
     * and width ratios, or 1 when the picture already fits. Example: 3000 by 4000 against 1080 by
     * 1920 gives a width ratio of round(2.78) = 3 and a height ratio of round(2.08) = 2, so 2.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Saves the crop off the main thread. Its declared result type carries nothing: doInBackground
     * returns null, and onPostExecute decides from mPathImage instead.
     */
    class UsePic extends AsyncTask<byte[], String, CursorJoiner.Result> {

        @Override
        protected void onPreExecute() {
            // The visible progress bar also makes onBackPressed ignore presses until the task
            // ends.
            mProgressbar = (ProgressBar) findViewById(R.id.progressbar_cropper);
            mProgressbar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(CursorJoiner.Result result) {
            // A failed save leaves mPathImage null; nothing is stored and the user may save again.
            if (mPathImage == null) {
                mProgressbar.setVisibility(View.GONE);
                mSaveButton.setClickable(true);
                return;
            }
            // The saved path is recorded under CameraPicturePath before the next screen is chosen.
            PreferenceManager.SaveStringPreferences(ImageCropperActivity.this, "CameraPicturePath", mPathImage);
            mProgressbar.setVisibility(View.GONE);
            // State 167 forwards the original picture's URI, not the saved crop, as both the
            // intent data and profile_image.
            if (state == 167) {
                Intent myIntent = new Intent(ImageCropperActivity.this, AddBabyDetailsActivity.class);
                myIntent.setData(mImagepath);
                String path = mImagepath.getPath();
                myIntent.putExtra("profile_image", "file://" + path);
                startActivity(myIntent);
                finish();
            } else if (state == 355) {
                // State 355 keeps the key at 355 for the next screen and stores a millisecond
                // timestamp as PHOTO_ID_KEY and the saved crop's file URL as PHOTO_PATH.
                Intent myIntent = new Intent(ImageCropperActivity.this, ChooseImageActivity.class);
                ApplicationClass.getApplicationClass().setFromBabyPhotoToKey(355);
                PreferenceManager.SaveLongPreferences(ImageCropperActivity.this, "PHOTO_ID_KEY", System
                        .currentTimeMillis());
                PreferenceManager.SaveStringPreferences(ImageCropperActivity.this, "PHOTO_PATH", "file://" +
                        mPathImage);
                startActivity(myIntent);
                finish();
            } else {
                // Any other state records the crop as a gallery photo for the current parent, with
                // no baby or milestone link (-1), stamped with the current local time.
                Calendar cal = Calendar.getInstance();
                String timeNowFormatted = Commons.formattedStringFromLocalLong(cal.getTimeInMillis());
                String photo_path = "file://" + mPathImage;
                Photo photo = new Photo();
                photo.babyId = -1;
                photo.localBabyId = -1;
                photo.localParentId = AppSession.getInstance().localParentId;
                photo.blobLocation = photo_path;
                photo.createdAt = timeNowFormatted;
                photo.modifiedAt = timeNowFormatted;
                photo.parentId = AppSession.getInstance().parentId;
                photo.photoType = Constants.PhotoType.Gallery.toString();
                photo.localMilestoneId = -1;
                int index = photo_path.lastIndexOf("/");
                photo.fileName = photo_path.substring(index + 1);
                // The insert must come first, because the returned Id keys the NEW entry in the
                // sync queue; a sync is then started.
                photo.Id = AppDBManager.getInstance().insertOrUpdatePhoto(photo);
                AppDBManager.getInstance().insertOrUpdateSyncQueue(photo.Id, photo.objectId, "NEW", SyncRecordType.Photo);
                ConnectivityChangeReceiver.getInstance().doSynchronize();
                // When syncEnabled reports false, a notice is shown and leaving waits for its OK;
                // otherwise the activity returns straight to ChooseImageActivity.
                if (!DeviceConnectivityHelper.getInstance().syncEnabled(ImageCropperActivity.this.context)) {
                    showMsgDialog(R.string.image_upload_on_wifi, 9);
                } else {
                    Intent myIntent = new Intent(ImageCropperActivity.this, ChooseImageActivity.class);
                    startActivity(myIntent);
                    finish();
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected CursorJoiner.Result doInBackground(byte[]... params) {
            // The dummy_images folder is created if absent; this task writes nothing into it.
            String path = Environment.getExternalStorageDirectory().toString() + "/dummy_images";
            File fl = new File(path);
            if (!fl.exists()) {
                fl.mkdirs();
            }

            // The rectangle from hv is used directly as the source region in mBmpRotated, so its
            // size becomes the output size; the square example yields an 840 by 840 bitmap.
            Rect croprect = hv.getCropRect();
            int reqwidth = croprect.right - croprect.left;
            int reqheight = croprect.bottom - croprect.top;

            Bitmap bmp = Bitmap.createBitmap(reqwidth, reqheight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            c.drawBitmap(mBmpRotated, croprect, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), null);
            // saveMeCroppedImage catches its own write errors and reports them through a null
            // mPathImage; this catch only prints.
            try {
                saveMeCroppedImage(bmp, mImageName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out; it runs photoSaved before
     * dismissing.
     */
    void showMsgDialog(final int stringId, final int state) {
        dialogServerMsg = new MediclinicCustomDialog(this);
        String msg = getResources().getString(stringId);
        dialogServerMsg.setMessage(msg);
        dialogServerMsg.setCancelable(false);
        dialogServerMsg.setMiddleButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSaved();
                dialogServerMsg.dismiss();
            }
        });
        dialogServerMsg.show();
    }

    /**
     * Returns to ChooseImageActivity and closes this screen; reached from the upload notice's OK
     * button.
     */
    public void photoSaved() {
        Intent myIntent = new Intent(ImageCropperActivity.this, ChooseImageActivity.class);
        startActivity(myIntent);
        finish();
    }
}
