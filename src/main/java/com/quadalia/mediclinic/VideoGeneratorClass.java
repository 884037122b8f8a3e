/*
 * Turns a list of image paths into numbered, equally sized JPEG frames on external storage, each
 * with the app logo in its lower-right corner, followed by three blank frames. It reports progress
 * to one shared VideoUpdateListner. createVideo drives the work on a single lazily created
 * instance: it sets the context, makes sure an ffmpeg binary has been copied from assets into the
 * private Data folder and made executable, checks storage, resizes every image through
 * resizeImage, then reports 100 or -1. All progress goes through videoProgress, which stops
 * forwarding once 100 has been sent. ProgressTask and Slideshowplayer are self-rescheduling
 * one-second timer tasks that share the percentage field and the created and failed flags with
 * createVideo, stepping the percentage on the UI thread.
 */
package com.quadalia.mediclinic;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.VideoUpdateListner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class VideoGeneratorClass {
    /**
     * Names the app_Data folder that getDir("Data", 0) creates, so the chmod command reaches the
     * binary that copyAssets wrote there.
     */
    final String APP_DATA_PATH = "/data/data/com.quadalia.mediclinic/app_Data/";
    final String FFMPEG_EXE = "ffmpeg";
    final String SYSTEM_BIN_CHMOD = "/system/bin/chmod";
    Context mContext;
    /**
     * Static and replaced on every getVideoGenerator call, so only the most recent caller receives
     * progress.
     */
    private static VideoUpdateListner mUpdateListner;
    private static VideoGeneratorClass mInstance;
    TimerTask mTask;
    Timer mObjTimer;
    TimerTask mProgressTask;
    Timer mObjProgressTimer;
    /**
     * Set once 100 has been forwarded; from then on videoProgress ignores input until createVideo
     * clears it.
     */
    boolean mProgressisDone = false;
    boolean mVideoCreated;
    boolean mVideoCreationFailed;
    /**
     * Pixel gap between the logo and the right and bottom edges of each frame.
     */
    private static final int LOGOOFFSET = 20;

    /**
     * The listener is swapped even when the instance already exists; the instance itself is
     * created on first use without synchronization.
     */
    public static VideoGeneratorClass getVideoGenerator(VideoUpdateListner objListner) {
        mUpdateListner = objListner;
        if (mInstance == null) {
            mInstance = new VideoGeneratorClass();
        }
        return mInstance;
    }

    public String videoProgress(String progressString) {
        if (!mProgressisDone && !TextUtils.isEmpty(progressString)) {
            // parseInt accepts "-1", which is below 100, so a failure value is forwarded without
            // marking progress done; text that is not a number throws.
            int prcentage = Integer.parseInt(progressString);
            if (prcentage < 100) {
                mUpdateListner.OnUpdate(prcentage);

            } else {// updating in both cases
                mUpdateListner.OnUpdate(prcentage);
                // Only a value of 100 or more ends forwarding.
                mProgressisDone = true;
            }
        }
        return "";
    }

    private void initVideoGenerator() {
        try {
            // The copy and chmod happen only when no file whose name contains "ffmpeg" is already
            // in the Data folder; any exception is swallowed, so createVideo carries on either
            // way.
            if (!checFileExsists(FFMPEG_EXE)) {
                copyAssets(FFMPEG_EXE);
                // Mode 700 gives the owner read, write and execute permission on the copied
                // binary.
                changeExeMode(SYSTEM_BIN_CHMOD + " 700 " + APP_DATA_PATH + "ffmpeg");
            }
        } catch (IOException e) {

        } catch (Exception e) {

        }
    }

    public void createVideo(Context context, String[] Imagelist, int frameVisibleTime, int width, int height) {
        // mContext must be set before initVideoGenerator, since the asset copy and file lookup use
        // it, and showFailure casts it to an Activity.
        mContext = context;
        int result = 0;
        // The three flags are reset so the shared instance can report a new run after an earlier
        // one finished or failed.
        mProgressisDone = false;
        mVideoCreated = false;
        mVideoCreationFailed = false;
        try {
            initVideoGenerator();
            if (!MediclinicUtils.isSdCardMounted()) {
                showFailure("Sd Card is not mounted : Can not create video.");
            } else {
                // Space is estimated from the first file only. For example, 2 MB × 10 images means
                // 20 MB are required. An empty array throws here, is caught below, and -1 is
                // reported.
                File mfile = new File(Imagelist[0]);
                long memoryneeded = mfile.length() * Imagelist.length;
                if (MediclinicUtils.getBytesAvailable() < memoryneeded) {
                    showFailure("Not enough Space: Can not create video.");
                } else {
                    Bitmap imageBitmaplogo = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.mediclinic_logo);
                    File objtemfiles = new File(Environment.getExternalStorageDirectory().toString()
                            + "/imageWithLogo");
                    // result becomes -1 if the directory or any resizeImage call below fails.
                    if (!objtemfiles.exists() && !objtemfiles.mkdirs()) {
                        result = -1;
                    }

                    // Each image i is written as i.jpg, and its entry in the caller's array is
                    // overwritten with that new path; a failed image marks the run failed but the
                    // loop still continues.
                    int count = Imagelist.length;
                    for (int i = 0; i < count; i++) {
                        String fileName = i + ".jpg";
                        String newpath = Environment.getExternalStorageDirectory().toString()
                                + "/imageWithLogo/" + fileName;
                        if (resizeImage(Imagelist[i], newpath, width, height, imageBitmaplogo) != 0) {
                            result = -1;
                        }
                        Imagelist[i] = newpath;
                        // The image phase stays below 90 percent; with 4 images it reports 0, 22,
                        // 45 and 67.
                        percentage = (i * 90) / count;
                        videoProgress("" + percentage);

                    }

                    // Blank frames are added only when every image succeeded, and an older output
                    // video is deleted first.
                    if (result == 0) {
                        String destPath = (Environment.getExternalStorageDirectory().toString()
                                + "/.MediClinic/mediClinicVideo.mp4");
                        mfile = new File(destPath);
                        if (mfile.exists()) {
                            mfile.delete();
                        }
                        // append three blank frames after the images, as large as the image
                        // frames (70 dp shorter than the display, as in resizeImage)
                        int margindIP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, mContext
                                .getResources().getDisplayMetrics());
                        // The blank frames continue the numbering after the images; with 4 images
                        // they are 4.jpg, 5.jpg and 6.jpg. Write errors here reach the outer catch
                        // and report -1.
                        for (int i = 0; i < 3; i++) {
                            Bitmap dummyImage = Bitmap.createBitmap(width, height - margindIP, Bitmap.Config.ARGB_8888);
                            String newpath = Environment.getExternalStorageDirectory().toString()
                                    + "/imageWithLogo/" + count + ".jpg";
                            File file = new File(newpath);
                            OutputStream outStream = null;
                            outStream = new FileOutputStream(file);
                            dummyImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                            outStream.flush();
                            outStream.close();
                            dummyImage.recycle();
                            count++;
                        }
                    }
                    if (result == 0) {
                        mVideoCreated = true;
                    } else {
                        mVideoCreationFailed = true;
                    }
                    // The final report is -1 on failure or 100 on success; only 100 sets
                    // mProgressisDone.
                    if (mVideoCreationFailed) {
                        percentage = -1;
                        videoProgress("" + percentage);
                    } else {
                        percentage = 100;
                        videoProgress("" + percentage);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and reported to the listener as -1.
            e.printStackTrace();
            // Any exception, including one from an empty image array, ends the run as failed and
            // sends -1.
            mVideoCreationFailed = true;
            videoProgress("-1");
        }
    }

    /**
     * createVideo runs on a worker thread, so the message is shown on the UI thread (mContext is the
     * progress Activity), and -1 is reported so the progress screen does not wait for ever.
     */
    private void showFailure(final String message) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
        // Sends -1 from the calling thread; the created and failed flags are left unchanged.
        videoProgress("-1");
    }

    /**
     * Copies the named file from the assets folder of the project to the app's private "Data" folder
     */

    private void copyAssets(String filename) {
        // Copies the asset to the Data folder under the same name; an IOException is caught and
        // nothing is reported.
        AssetManager assetManager = mContext.getAssets();

        File Path = mContext.getDir("Data", 0);
        File outFile = new File(Path, filename);

        InputStream in;
        try {
            in = assetManager.open(filename);

            OutputStream out = new FileOutputStream(outFile);
            copyFile(in, out);
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (IOException e) {

        }
    }

    /**
     * Copies everything from the input stream to the output stream
     */

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; the streams are left open for the
        // caller to close.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private boolean checFileExsists(String fileName) {
        File Path = mContext.getDir("Data", 0);
        // The match uses contains, not equality, so any entry whose name includes the given text
        // counts as found.
        String[] filenames = Path.list();
        int lenght = filenames.length;
        boolean isFound = false;
        for (int i = 0; i < lenght; i++) {
            if (filenames[i].contains(fileName)) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    /**
     * Utility method to change access permissions of a file by running the given command
     */

    void changeExeMode(String command) throws IOException, InterruptedException {
        // Blocks until the command exits; only a non-zero exit code leads to reading the process's
        // error output.
        Process p = Runtime.getRuntime().exec(command);
        p.waitFor();
        int exitCode = p.exitValue();
        if (exitCode != 0)
            printFailureReason(p);

    }

    private void printFailureReason(Process p) throws IOException {
        // Reads the error stream in 4096-character chunks into a buffer until read returns 0 or
        // -1, then closes the reader.
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        int read;
        char[] buffer = new char[4096];
        StringBuffer output = new StringBuffer();
        while ((read = reader.read(buffer)) > 0) {
            output.append(buffer, 0, read);
        }
        reader.close();

    }

    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The result stays 1 unless the image exceeds the target in some dimension. For example, a
        // 2000×3000 image with a target of 1000×1000 gives widthRatio 2 and heightRatio 3, so 2 is
        // used.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public int resizeImage(String originalPath, String destPath, int widh, int height, Bitmap imageBitmaplogo) {
        int intResize = 0;
        try {
            // The drawing height is the requested height minus 70 dp, so every frame is shorter
            // than the height passed in.
            int margindIP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, mContext
                    .getResources().getDisplayMetrics());
            height = height - margindIP;

            BitmapFactory.Options Options = new BitmapFactory.Options();
            // The first decode reads only outWidth and outHeight, without allocating pixels, so
            // the branch below can be chosen cheaply.
            Options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(originalPath, Options);
            Paint objpaint = new Paint();
            objpaint.setAntiAlias(false);
            objpaint.setFilterBitmap(false);

            Bitmap imageBitmap = Bitmap.createBitmap(widh, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            Canvas c = new Canvas(imageBitmap);

            Options.inJustDecodeBounds = false;
            // Only an image larger than the frame in both dimensions is decoded with subsampling.
            if ((Options.outHeight) > height && Options.outWidth > widh) {
                Options.inSampleSize = calculateInSampleSize(Options, widh, height);
                Options.inJustDecodeBounds = false;

                Bitmap myBitmap1 = BitmapFactory.decodeFile(originalPath, Options).copy(Bitmap.Config.ARGB_8888, true);

                // The subsampled image is stretched to fill the whole frame, so its aspect ratio
                // is not kept.
                c.drawBitmap(myBitmap1, new Rect(0, 0, myBitmap1.getWidth(), myBitmap1.getHeight()), new Rect(0, 0,
                        widh, height), objpaint);
                myBitmap1.recycle();
            } else {
                // Otherwise the full image is decoded at its own size and centered on a black
                // frame; if it is larger along one axis, the offset on that axis is negative and
                // the overflow is clipped.
                Bitmap bitmap = BitmapFactory.decodeFile(originalPath);

                objpaint.setColor(Color.BLACK);
                c.drawRect(new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight()), objpaint);

                c.drawBitmap(bitmap, (imageBitmap.getWidth() - bitmap.getWidth()) / 2,
                        (imageBitmap.getHeight() - bitmap.getHeight()) / 2, objpaint);
                bitmap.recycle();
                bitmap = null;
            }
            // The logo sits 20 pixels in from the bottom-right corner; on a 1080×1500 frame, a
            // 200×100 logo is drawn at (860, 1380).
            c.drawBitmap(imageBitmaplogo, imageBitmap.getWidth() - imageBitmaplogo.getWidth() - LOGOOFFSET,
                    imageBitmap.getHeight() - imageBitmaplogo.getHeight() - LOGOOFFSET, objpaint);
            File file = new File(destPath);
            OutputStream outStream = null;
            outStream = new FileOutputStream(file);
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            imageBitmap.recycle();
            imageBitmap = null;

            Options = null;

        } catch (Exception e) {
            // Exceptions and other Throwables, such as OutOfMemoryError, give -1.
            intResize = -1;
        } catch (Throwable e) {
            // Any Throwable, including OutOfMemoryError, makes the result -1, while 0 means the
            // frame file was written.
            intResize = -1;
        }
        return intResize;
    }

    /**
     * Stops only the slideshow timer and its task; the progress timer is left running.
     */
    void cancleTimer() {
        if (mObjTimer != null) {
            mTask.cancel();
            mTask = null;
            mObjTimer.cancel();
            mObjTimer.purge();
            mObjTimer = null;
        }
    }

    /**
     * Shared by createVideo on its calling thread and by both timer tasks on the UI thread.
     */
    int percentage = 0;

    /**
     * Each tick moves the percentage up by one, for as long as it is below 65 and the video is not
     * created. It then replaces itself with a new one-shot Timer, since a cancelled
     * java.util.Timer cannot schedule again.
     */
    class ProgressTask extends TimerTask {
        @Override
        public void run() {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mProgressTask != null && mProgressTask != null) {

                        // Once 65 is reached or creation succeeds, the task and timer are
                        // cancelled and the chain ends.
                        if ((percentage < 65) && !mVideoCreated) {
                            if (mProgressTask != null) {
                                mProgressTask.cancel();
                                mProgressTask = null;
                            }
                            if (mObjProgressTimer != null) {
                                mObjProgressTimer.cancel();
                                mObjProgressTimer = null;
                            }
                            mObjProgressTimer = new Timer();
                            mProgressTask = new ProgressTask();
                            percentage = (percentage + 1);
                            videoProgress("" + percentage);
                            mObjProgressTimer.schedule(mProgressTask, 1000);

                        } else {
                            if (mProgressTask != null) {
                                mProgressTask.cancel();
                                mProgressTask = null;
                            }
                            if (mObjProgressTimer != null) {
                                mObjProgressTimer.cancel();
                                mObjProgressTimer = null;
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * A one-second self-rescheduling tick that keeps progress moving until creation succeeds or
     * fails; it runs only while both mTask and mObjTimer are set.
     */
    class Slideshowplayer extends TimerTask {
        @Override
        public void run() {

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTask != null && mObjTimer != null) {

                        if ((!mVideoCreated) && !mVideoCreationFailed) {
                            if (mTask != null) {
                                mTask.cancel();
                                mTask = null;
                            }
                            if (mObjTimer != null) {
                                mObjTimer.cancel();
                                mObjTimer = null;
                            }
                            mObjTimer = new Timer();
                            mTask = new Slideshowplayer();
                            // The increment stops at 100, so the tick never reports more than 100.
                            if ((percentage + 1) <= 100) {
                                percentage = (percentage + 1);
                            }
                            videoProgress("" + percentage);
                            mObjTimer.schedule(mTask, 1000);

                        } else if (mVideoCreationFailed) {
                            // On failure, -1 is reported and the slideshow timer is cancelled.
                            percentage = -1;
                            videoProgress("" + percentage);
                            cancleTimer();

                        } else {
                            // On success, 100 is reported, which marks progress done, and the
                            // timer is cancelled.
                            videoProgress("" + 100);
                            cancleTimer();
                        }

                    }
                }
            });

        }
    }

}
