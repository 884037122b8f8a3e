/*
 * Lets the user pick a photo from the camera screen or the device gallery, then scales and saves
 * it for one of several flows. The flow comes from a numeric state read once from the application
 * object in onCreate. That state picks the hidden external-storage folder the image is written to
 * and decides where the result goes. In state 167 the image path goes to AddBabyDetailsActivity.
 * In state 355 the path is stored in preferences and the key is set to 365. In other states the
 * image is opened in PhotoViewerActivity, and a gallery pick is also recorded as a Photo row and
 * queued for sync. Gallery picks return through onActivityResult, and camera results arrive
 * through the "CameraPicturePath" preference, which onResume reads and onDestroy clears.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.AndroidCameraActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class ChooseImageActivity extends MediclinicBaseActivity{


    Button mUseCamera;
    Button mChooseFromLib;
    /**
     * Request code for the gallery picker; onActivityResult routes on it and then on state.
     */
    static final int SELECT_IMAGE = 100;
    static final int TAKE_IMAGE = 300;
    /**
     * Request code used when opening the viewer or the add-baby screen; onActivityResult hands any
     * result under it straight back to this activity's caller.
     */
    static final int VIEW_IMAGE = 500;
    static final int	CROPED__IMAGE = 900;
    private ProgressDialog progressDialog;
    private Context context;
    private MediclinicCustomDialog dialogServerMsg;
    /**
     * Flow selector copied from the application object in onCreate. The branches in onCreate,
     * onActivityResult, both scaling methods and onResume all switch on it, with 167 and 355
     * handled on their own and every other value sharing the default path.
     */
    int state = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_layout_choose_image);
        mActivityId = Constants.ACTIVITY_ID.CHOOSEIMAGE_ACTIVITY;

        // Read only here; onResume and the result handlers use this copy, so a later change to the
        // application key is not seen by this instance.
        state = ApplicationClass.getApplicationClass().getFromBabyPhotoToKey();
        switch(state)
        {
            // Creates the folder that scalewithAspect writes into for this state. The title-bar
            // calls take the same argument as state 355, while 166 uses 113.
            case 167 :
                File direct = new File(Environment.getExternalStorageDirectory()+"/.MCAddBabyImages");

                if(!direct.exists())
                {
                    // The mkdirs result is ignored. If the folder is missing at save time, the
                    // FileOutputStream in the scaling method throws and the returned path is "".
                    direct.mkdirs();
                }

                setBackButtonInTwoButtonTitleBar(112);
                setBtnForTheme(112);
                setRightButtonInVisibile();

                break;

            case 166 :
                File direct2 = new File(Environment.getExternalStorageDirectory()+"/.MediClinic");

                if(!direct2.exists())
                {
                    direct2.mkdirs();
                }

                setBackButtonInTwoButtonTitleBar(113);
                setBtnForTheme(113);
                setRightButtonInVisibile();

                break;

            case 355 :

                File direct3 = new File(Environment.getExternalStorageDirectory()+"/.MediclinicMilestone");

                if(!direct3.exists())
                {
                    direct3.mkdirs();
                }

                setBackButtonInTwoButtonTitleBar(112);
                setBtnForTheme(112);
                setRightButtonInVisibile();

                break;

            // No folder is created for other states; scaleImage makes .MediClinic itself in its
            // default branch when it saves.
            default:

                break;
        }

        mUseCamera = (Button)findViewById(R.id.use_camera);
        mUseCamera.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Without camera permission, the click only requests it (request code 2) and does
                // not open the camera.
                if(ContextCompat.checkSelfPermission(ChooseImageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(ChooseImageActivity.this, new String[] {Manifest.permission.CAMERA}, 2);
                }
                else{
                    if(MediclinicUtils.isSdCardMounted())
                    {
                        Intent intent = new Intent( ChooseImageActivity.this, AndroidCameraActivity.class);
                        // AndroidCameraActivity gets the state so it can tell which flow it is serving.
                        intent.putExtra("fromScreen", state);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        Toast.makeText(ChooseImageActivity.this, "Please insert sd card.", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        mChooseFromLib = (Button)findViewById(R.id.choose_from_library);
        mChooseFromLib.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Disabled so a second tap cannot launch a second picker; onResume enables it
                // again when the activity returns to the foreground.
                mChooseFromLib.setEnabled(false);
                Intent launchGallery = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(launchGallery, SELECT_IMAGE);
            }
        });



    }

    /**
     * Makes a rounded-corner PNG thumbnail the size of the photo_holder drawable and writes it
     * into dirpath, named after the source file. Example: "/x/.MediClinic/1700.jpg" with dirpath
     * "/x/.MediClinicThumbs" gives "/x/.MediClinicThumbs/1700.png". Any exception yields "", which
     * callers in this file treat as no thumbnail.
     */
    public String createThumbnail(String path, String dirpath)
    {
        String newPath = "";

        try
        {
            // The placeholder is decoded only to learn its pixel size, then recycled at once.
            Bitmap idealBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_holder);
            int width = idealBitmap.getWidth();
            int height = idealBitmap.getHeight();
            idealBitmap.recycle();

            String[] pathcomps = path.split("/");
            String Filename = "";
            if(pathcomps != null && pathcomps.length > 0)
            {
                Filename = pathcomps[pathcomps.length-1];
            }
            // Cuts at the first dot, so "a.b.jpg" becomes "a". A name with no dot makes indexOf
            // return -1, and substring then throws, so the catch returns "".
            Filename = Filename.substring(0, Filename.indexOf("."));


            Bitmap bmp = BitmapFactory.decodeFile(path);
            Bitmap thumb = ThumbnailUtils.extractThumbnail(bmp, width, height);
            Bitmap roundthumb = MediclinicUtils.getRoundedCornerBitmap(thumb, 10);
            // The source bitmaps are freed only after getRoundedCornerBitmap has produced its copy
            // from thumb.
            thumb.recycle();
            bmp.recycle();



            File thumbsdir = new File(dirpath);

            if(!thumbsdir.exists())
            {
                thumbsdir.mkdirs();
            }

            // The output is always PNG whatever the source format. An existing thumbnail with the
            // same base name is overwritten, because FileOutputStream truncates.
            newPath = dirpath + "/" + Filename + ".png";
            File file = new File(newPath);
            OutputStream outStream;
            outStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect here.
            roundthumb.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();

            roundthumb.recycle();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            newPath = "";
        }

        return newPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {

            case SELECT_IMAGE:

                // Gallery results are split by flow. 167 and 355 keep the aspect ratio through
                // scalewithAspect, and the default goes to callforPhotoGallery, which uses
                // scaleImage.
                switch (state)
                {
                    case 167:
                        String picturePath = "";
                        Uri selectedImage = null;
                        // On a cancelled pick, or one without data, the path stays "" and the Uri
                        // stays null.
                        if (resultCode == RESULT_OK && data != null) {
                            selectedImage = data.getData();
                            picturePath = imagePathOf(selectedImage);
                        }

                        // With an empty or unreadable path the decode yields no bitmap, so
                        // scalewithAspect returns null. A write failure returns "" instead, and
                        // TextUtils.isEmpty treats both as missing.
                        String newpath = scalewithAspect(picturePath,selectedImage);

                        if (!TextUtils.isEmpty(newpath))
                        {
                                createThumbnail(newpath, Environment.getExternalStorageDirectory().toString()+"/.MCAddBabyThumbs");

                        }else
                        {
                            Toast.makeText(getBaseContext(), "Image path not available.",Toast.LENGTH_LONG).show();
                        }

                        Intent intent = new Intent(ChooseImageActivity.this, AddBabyDetailsActivity.class);
                        intent.putExtra("profile_image", (("file://" + newpath)));
                        startActivity(intent);
                        finish();
                        break;



                    case 355:
                        String picpath = "";
                        Uri selImage = null;
                        if (resultCode == RESULT_OK && data != null) {
                            selImage = data.getData();
                            picpath = imagePathOf(selImage);
                        }

                        String new_picpath = scalewithAspect(picpath,selImage);

                        if (!TextUtils.isEmpty(new_picpath)) {
                            // Sets the flow key to 365 and stores the image URI under PHOTO_PATH.
                            // PHOTO_ID_KEY gets a time-based id taken from the current
                            // millisecond.
                            ApplicationClass.getApplicationClass().setFromBabyPhotoToKey(365);
                            PreferenceManager.SaveLongPreferences(ChooseImageActivity.this,"PHOTO_ID_KEY", System.currentTimeMillis());
                            PreferenceManager.SaveStringPreferences(ChooseImageActivity.this, "PHOTO_PATH","file://" + new_picpath);

                        } else {
                            Toast.makeText(getBaseContext(), "Image path not available.", Toast.LENGTH_LONG).show();
                        }

                        // Finishes in both outcomes and sets no activity result.
                        finish();
                        break;


                    default:
                        callforPhotoGallery(requestCode, resultCode, data);
                        break;

                }

                break;

            case VIEW_IMAGE:
                // Passes the child's data through unchanged and reports RESULT_OK whatever result
                // code came back.
                setResult(RESULT_OK, data);
                finish();
                break;

            default:
                break;
        }


        // The base class sees the result only after the routing above has run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the viewer at index 0 and finishes this activity at once. Finishing runs onDestroy,
     * which clears the camera-path preference.
     */
    private void launchPhotoViewer() {
        int intentFlags = (Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION|Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        Intent intent = new Intent(ChooseImageActivity.this, PhotoViewerActivity.class);
        intent.addFlags(intentFlags);
        intent.putExtra("selectedIndex",0);
        startActivityForResult(intent, VIEW_IMAGE);
        finish();
    }

    private void launchAddBabyScreen(String imgPath)
    {
        Intent  intent = new Intent(ChooseImageActivity.this, AddBabyDetailsActivity.class);
        intent.putExtra("profile_image",  imgPath);
        startActivityForResult(intent, VIEW_IMAGE);

        finish();
    }

    /**
     * Returns the decode sample factor as the smaller of the two rounded size ratios, or 1 when
     * the image fits. Example: a 4000×3000 image on a 1080×1920 display gives a height ratio of
     * round(1.56)=2 and a width ratio of round(3.70)=4, so the factor is 2 and the result is
     * 2000×1500. Rounding can fall below the request, as 1500 does here. A side much smaller than
     * its target rounds to 0, which BitmapFactory treats as 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height/reqHeight);
            final int widthRatio = Math.round((float) width/reqWidth);

            if(heightRatio < widthRatio)
            {
                inSampleSize = heightRatio;
            }
            else
            {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }


    /**
     * Downsamples the image by a power-free integer factor so it is close to the display size,
     * keeping its aspect ratio. It then re-encodes it as JPEG into the state's folder under a
     * millisecond timestamp name. It returns that path, null when nothing could be decoded or an
     * Error was thrown, and "" when an Exception occurred.
     */
    private String scalewithAspect(String imagepath, Uri imageUri) {

        Display display = getWindowManager().getDefaultDisplay();
        int displayWidth = 0;
        int displayHeight = 0;

        // The target is the display size in pixels in its current orientation, so the same picture
        // can be sampled differently in portrait and landscape.
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();

        String newPath = null;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, with no pixel memory allocated. For an
        // unreadable path BitmapFactory leaves them at -1, so calculateInSampleSize returns 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagepath, options);


        Bitmap imageBitmap = null;
        try {
            try {
                options.inSampleSize = calculateInSampleSize(options, displayWidth, displayHeight);
                // The bounds-only flag has to be cleared, or the second decode would also return
                // no pixels.
                options.inJustDecodeBounds = false;
                imageBitmap = BitmapFactory.decodeFile(imagepath, options);

                if (imageBitmap != null) {
                    String destpath;

                    switch (state) {

                        case 167:
                                destpath = Environment.getExternalStorageDirectory() + "/.MCAddBabyImages";
                                break;

                        case 355:
                            destpath = Environment.getExternalStorageDirectory() + "/.MediclinicMilestone";
                                break;

                        // Only reached for states other than 167 and 355. Unlike scaleImage, the
                        // folder is not created here.
                        default:
                            destpath = Environment.getExternalStorageDirectory() + "/.MediClinic";

                    }

                    String filenameNew = "/" + System.currentTimeMillis() + ".jpg";
                    destpath = destpath + filenameNew;

                    File file = new File(destpath);
                    OutputStream outStream;
                    outStream = new FileOutputStream(file);
                    // The image is always re-encoded as JPEG at full quality, even when the
                    // sampling factor was 1.
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                    outStream.close();
                    imageBitmap.recycle();

                    newPath = destpath;
                }
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();

                // imageBitmap is non-null here, because only the FileOutputStream inside the
                // non-null branch can throw this exception.
                imageBitmap.recycle();
                newPath = "";
            }
            catch (Exception e) {
                newPath = "";
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return newPath;
    }


    /**
     * Differs from scalewithAspect when the image exceeds the display in either dimension. The
     * sampled image is then stretched onto a canvas exactly the display's size, so the aspect
     * ratio is lost. Example: 4000×3000 on 1080×1920 samples to 2000×1500, which is drawn into a
     * 1080×1920 rectangle. Smaller images are decoded at factor 1 and saved as they are. The
     * return values follow the same rules as scalewithAspect.
     */
    public String scaleImage(String imagepath, Uri imageUri)
    {
        Display display = getWindowManager().getDefaultDisplay();
        int displayWidth = 0;
        int displayHeight = 0;

        displayWidth = display.getWidth();
        displayHeight = display.getHeight();

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagepath, options);
        int imgheight = options.outHeight;
        int imgwidth = options.outWidth;


        Bitmap imageBitmap = null;
        String newPath = null;

        try {

            try {
                if (imgheight > displayHeight || imgwidth > displayWidth)
                {
                    Paint objpaint = new Paint();
                    objpaint.setAntiAlias(false);
                    objpaint.setFilterBitmap(false);
                    // This display-sized ARGB bitmap becomes the saved image; the canvas below
                    // draws into it.
                    imageBitmap = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                    Canvas c = new Canvas(imageBitmap);


                    options.inSampleSize = calculateInSampleSize(options, displayWidth, displayHeight);
                    options.inJustDecodeBounds = false;
                    // If decoding fails, the copy call throws a NullPointerException. The
                    // Exception catch turns that into "".
                    Bitmap bmp = BitmapFactory.decodeFile(imagepath, options).copy(Bitmap.Config.ARGB_8888, true);

                    // Source and destination rectangles are scaled independently on each axis.
                    // Filtering and anti-aliasing are off, so pixels are picked without smoothing.
                    c.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0, 0, displayWidth, displayHeight), objpaint);
                    bmp.recycle();
                }
                else
                {

                    // The image already fits here, so the factor comes out as 1.
                    options.inSampleSize = calculateInSampleSize(options, displayWidth, displayHeight);
                    options.inJustDecodeBounds = false;
                    imageBitmap = BitmapFactory.decodeFile(imagepath, options);

                }


                if(imageBitmap != null) {
                    String destpath;


                    switch (state)
                    {
                        case 167:

                            destpath = Environment.getExternalStorageDirectory()+"/.MCAddBabyImages";

                            break;

                        case 355:

                            destpath = Environment.getExternalStorageDirectory()+"/.MediclinicMilestone";

                            break;

                        default :
                            destpath = Environment.getExternalStorageDirectory().toString() + "/.MediClinic";
                            // This is the only branch that creates its folder; 167 and 355 rely on
                            // the folders made in onCreate.
                            new File(destpath).mkdirs();

                    }



                    String filenameNew = "/" + System.currentTimeMillis() + ".jpg";
                    destpath = destpath + filenameNew;

                    File file = new File(destpath);
                    OutputStream outStream;
                    outStream = new FileOutputStream(file);
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                    outStream.close();
                    imageBitmap.recycle();

                    newPath = destpath;
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();

                // As in scalewithAspect, only opening the output stream can raise this, so the
                // bitmap exists.
                imageBitmap.recycle();
                newPath = "";
            }

            catch (Exception e)
            {
                newPath = "";
                e.printStackTrace();
            }
        }
        catch (Throwable e)
        {

        }
        return newPath;
    }

    @Override
    protected void onDestroy() {
        // Clearing the camera result on destroy means a later instance's onResume does not act on
        // an old path. Every branch in onResume that finishes the activity also passes through
        // here.
        PreferenceManager.SaveStringPreferences(this, "CameraPicturePath", "");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enables the library button that was disabled when the picker opened.
        mChooseFromLib.setEnabled(true);

        // AndroidCameraActivity leaves either a picture path or the word "retake" under this key. An
        // empty value means there is no camera result to handle.
        String picturePath = PreferenceManager.LoadStringPreferences(this, "CameraPicturePath");

        if(!TextUtils.isEmpty(picturePath)) {

            switch (state)
            {

                case 167:

                    if(!TextUtils.isEmpty(picturePath)) {

                        // A "retake" value, matched case-insensitively, reopens the camera for the
                        // same flow and closes this screen.
                        if(picturePath.equalsIgnoreCase("retake"))
                        {
                            if(ContextCompat.checkSelfPermission(ChooseImageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                            {
                                ActivityCompat.requestPermissions(ChooseImageActivity.this, new String[] {Manifest.permission.CAMERA}, 2);
                            }
                            else{
                                Intent intent = new Intent( ChooseImageActivity.this, AndroidCameraActivity.class);
                                intent.putExtra("fromScreen", 167);
                                startActivity(intent);
                                finish();
                            }
                        }
                        else
                        {
                            // The thumbnail is built before the camera file is deleted, because
                            // createThumbnail reads from it. The file is deleted even if thumbnail
                            // creation failed and returned "". The thumbnail path, not the
                            // original, goes to the add-baby screen.
                            String newPath = createThumbnail(picturePath, Environment.getExternalStorageDirectory().toString()+"/.MCAddBabyThumbs");

                            File delfile = new File(picturePath);
                            if(delfile.exists())
                            {
                                delfile.delete();
                            }

                            launchAddBabyScreen(newPath);
                        }

                    }

                    break;

                case 355:

                    if(picturePath.equalsIgnoreCase("retake"))
                    {
                        if(ContextCompat.checkSelfPermission(ChooseImageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                        {
                            ActivityCompat.requestPermissions(ChooseImageActivity.this, new String[] {Manifest.permission.CAMERA}, 2);
                        }
                        else
                        {
                            Intent intent = new Intent( ChooseImageActivity.this, AndroidCameraActivity.class);
                            intent.putExtra("fromScreen", 355);
                            startActivity(intent);
                            finish();
                        }

                    }else
                    {
                        // The key is set to 365 and the preference is cleared explicitly. The
                        // camera file is left where it is, and no path is copied.
                        ApplicationClass.getApplicationClass().setFromBabyPhotoToKey(365);
                        PreferenceManager.SaveStringPreferences(ChooseImageActivity.this, "CameraPicturePath", "");
                        finish();
                    }
                    break;


                // Used for 166 and any other state. A retake here always reopens the camera with
                // 166, whatever the actual state was.
                default:
                    if(!TextUtils.isEmpty(picturePath)) {

                        if (picturePath.equalsIgnoreCase("retake")) {
                            if(ContextCompat.checkSelfPermission(ChooseImageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                            {
                                ActivityCompat.requestPermissions(ChooseImageActivity.this, new String[] {Manifest.permission.CAMERA}, 2);
                            }
                            else
                            {
                                Intent intent = new Intent(ChooseImageActivity.this, AndroidCameraActivity.class);
                                intent.putExtra("fromScreen", 166);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // The thumbnail result is discarded, and no Photo row is written for a
                            // camera picture, unlike a gallery pick.
                            createThumbnail(picturePath, Environment.getExternalStorageDirectory().toString() + "/.MediClinicThumbs");
                            launchPhotoViewer();
                        }
                    }

                    break;


            }

        }

    }

    /**
     * The file path the media store gives for a picked image, or "" when the picker's provider
     * gives no row or no path column.
     */
    private String imagePathOf(Uri uri) {
        String path = "";
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        // The null check covers providers whose query returns no cursor; the path then stays "".
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Handles a gallery pick for states other than 167 and 355. It scales the image, makes a
     * thumbnail, and records it as a Gallery photo. The photo is queued and uploaded, then opened in
     * the viewer, after a notice when sync is not enabled.
     */
    private void callforPhotoGallery(int requestCode, int resultCode, Intent data) {
        String picturePath = "";
        Uri selectedImage = null;
        if (resultCode == RESULT_OK && data != null) {
            selectedImage = data.getData();
            picturePath = imagePathOf(selectedImage);
        }

        // The gallery flow uses scaleImage, so large pictures are stretched to the display size.
        String newpath = scaleImage(picturePath, selectedImage);

        if (!TextUtils.isEmpty(newpath)) {

            Calendar cal = Calendar.getInstance();
            // The same formatted timestamp is used as both creation and modification time.
            String timeNowFormatted = Commons.formattedStringFromLocalLong(cal.getTimeInMillis());
            createThumbnail(newpath, Environment.getExternalStorageDirectory().toString()+"/.MediClinicThumbs");

            Photo photo = new Photo();
            // The -1 ids leave the photo attached to no baby and no milestone, only to the current
            // parent from the session.
            photo.babyId = -1;
            photo.localBabyId = -1;
            photo.localParentId = AppSession.getInstance().localParentId;
            String file_path = "file:///" + newpath;
            photo.blobLocation = file_path;
            photo.createdAt = timeNowFormatted;
            photo.modifiedAt = timeNowFormatted;
            photo.parentId = AppSession.getInstance().parentId;
            photo.photoType = Constants.PhotoType.Gallery.toString();
            photo.localMilestoneId = -1;
            // The file name is taken after the last slash, so ".../1700.jpg" becomes "1700.jpg".
            int index = file_path.lastIndexOf("/");
            photo.fileName = file_path.substring(index + 1);

            // The returned row id is stored back on the photo before queueing, because the sync
            // queue entry is keyed by photo.Id.
            photo.Id =  AppDBManager.getInstance().insertOrUpdatePhoto(photo);
            AppDBManager.getInstance().insertOrUpdateSyncQueue(photo.Id, photo.objectId, "NEW",SyncRecordType.Photo);
            // A sync is started straight away. When sync is disabled, the dialog is shown instead
            // of the viewer, and its OK button opens the viewer.
            ConnectivityChangeReceiver.getInstance().doSynchronize();
            if (!DeviceConnectivityHelper.getInstance().syncEnabled(context)) {
                showMsgDialog(R.string.image_upload_on_wifi,9);
            } else {
                launchPhotoViewer();
            }
        } else {
            Toast.makeText(getBaseContext(), "Image path not available.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The state parameter shadows the field. The switch below has only a default case, so every
     * value, including the 9 passed in this file, opens the viewer. The dialog is not cancelable,
     * so OK is the only way to close it.
     */
    void showMsgDialog(int stringId, final int state) {
        dialogServerMsg = new MediclinicCustomDialog(this);
        String msg = this.getResources().getString(stringId);
        dialogServerMsg.setMessage(msg);
        dialogServerMsg.setCancelable(false);
        dialogServerMsg.setMiddleButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (state){

                    default:
                        launchPhotoViewer();
                }
                // Runs after launchPhotoViewer has already called finish.
                dialogServerMsg.dismiss();
            }
        });
        dialogServerMsg.show();
    }
}
