/*
 * Runs a background loop that downloads queued images to external storage and reports progress to
 * bound clients. On creation, startLoop launches a DownloadTask that sleeps, reads the download
 * queue from AppDBManager, checks connectivity and sync settings, and refreshes the SAS key with
 * getSasKey. While a key is stored, it passes the queue to downloadImages, which calls
 * downloadImage for each item. Each item is either saved and removed from the queue, kept for a
 * retry, or dropped. Progress flows through notifyListeners into latestUpdate and to the listeners
 * registered on the binder endpoint. Clearing loop in onDestroy ends the task, whose onPostExecute
 * stops the service.
 */
package com.quadalia.mediclinic.RearService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.Information;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.DownloadQueue;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.quadalia.mediclinic.WebService.DeviceConnectivityHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImageDownloadQueueService extends Service {

    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static ImageDownloadQueueService imageDownloadQueueServiceInstance;
    /**
     * Monitor that guards only latestUpdate, so progress reads never wait on the listener list.
     */
    private final Object latestResultLock = new Object();
    /**
     * Set true by the loop just before downloadImages and cleared at its end, so a pass starts
     * only when none is marked running.
     */
    boolean downloadInProgress;
    Context context;
    final String photoSas = "PhotoSas";
    /**
     * Delay used before each loop pass; it is reassigned after every pass and by downloadImages
     * when disk space runs out.
     */
    long sleepInterval = AppConfiguration.DefaultImageDownloadServiceShortSleep;
    /**
     * Index that each pass of downloadImages starts from.
     */
    int listPosition = 0;
    long availableDiskSpace = 0;
    /**
     * Volatile because the background task reads it while onDestroy clears it on the main thread.
     */
    private volatile boolean loop;
    /**
     * Cleared by downloadImage when an item needs more space than the disk has; downloadImages
     * checks it after each item.
     */
    private boolean diskSpaceAvailable = true;
    private DownloadTask downloadTask;
    private ImageDownloadUpdate latestUpdate = new ImageDownloadUpdate();
    private final List<ImageDownloadUpdateListener> listeners = new ArrayList<ImageDownloadUpdateListener>();
    /**
     * Binder endpoint handed out by onBind; all three calls lock the same monitors that
     * notifyListeners uses.
     */
    private ImageDownloadUpdateCollector.Stub apiEndpoint = new ImageDownloadUpdateCollector.Stub() {
        public ImageDownloadUpdate getLatestUpdate() throws RemoteException {
            synchronized (latestResultLock) {
                return latestUpdate;
            }
        }

        public void addListener(ImageDownloadUpdateListener newListener) throws RemoteException {
            synchronized (listeners) {
                listeners.add(newListener);
            }
        }

        public void removeListener(ImageDownloadUpdateListener listener) throws RemoteException {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = ImageDownloadQueueService.this;
        imageDownloadQueueServiceInstance = this;
        startLoop();

    }

    @Override
    public void onDestroy() {
        loop = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Sets the loop flag again only when no task object exists; a running task is left as it
        // is.
        if (downloadTask == null) {
            loop = true;
        }

        // Clients get the endpoint only when the bind intent's action is this class's full name;
        // any other action binds to null.
        return ImageDownloadQueueService.class.getName().equals(intent.getAction()) ? apiEndpoint : null;
    }

    /**
     * Downloads items one at a time, telling listeners before each one its 1-based position out of
     * the list size. For example, a 4-item list sends 1/4, 2/4 and so on. If an item finds too
     * little disk space, the pass stops and the next sleep becomes DiskSpaceDelay. The final 4/4
     * update is still sent, and the in-progress flag is cleared either way.
     */
    public void downloadImages(List<DownloadQueue> downloadQueueItem) {

        int listSize = downloadQueueItem.size();

        for (int i = listPosition; i < listSize; i++) {
            DownloadQueue dqi = downloadQueueItem.get(i);
            notifyListeners(new ImageDownloadUpdate(listSize, i + 1));

            downloadImage(dqi);
            if (!diskSpaceAvailable) {
                // This delay lasts for one sleep only, because the loop sets sleepInterval again
                // after its next queue check.
                sleepInterval = AppConfiguration.DiskSpaceDelay;
                break;
            }
        }
        notifyListeners(new ImageDownloadUpdate(listSize, listSize));
        downloadInProgress = false;
    }


    /**
     * Stores the update first so that getLatestUpdate returns it, then calls every listener while
     * holding the list lock. A RemoteException from one listener is logged, and the remaining
     * listeners are still called.
     */
    public void notifyListeners(ImageDownloadUpdate latestResult) {
        synchronized (latestResultLock) {
            latestUpdate = latestResult;
        }
        synchronized (listeners) {
            for (ImageDownloadUpdateListener listener : listeners) {
                try {
                    listener.handleImageDownloadUpdated(latestResult);
                } catch (RemoteException ex) {
                    Log.e("ImageDownloadSync", "Failed to notify listener " + listener, ex);
                }
            }
        }
    }

    /**
     * Handles one queue entry and never throws: any exception goes to the retry branch at the end.
     * An entry leaves the queue when its file is already present at the expected size, when its
     * last URL segment has no usable dot, after a successful download, or after its second
     * failure. It stays queued when disk space is short.
     */
    public void downloadImage(DownloadQueue downloadQueue) {

        try {
            Log.d("ImageDownloadSync", String.format("Starting download of image %s", downloadQueue.url));
            boolean fileExists = false;
            String[] imageSplit = downloadQueue.url.split("/");
            // The last path segment of the URL becomes the local file name, with no change.
            String lastSegOfImageURL = imageSplit[imageSplit.length - 1];

            int strPostion = lastSegOfImageURL.indexOf(".");
            // Names whose first dot is at index 0, or that have no dot, skip the download and are
            // removed from the queue in the else branch.
            if (strPostion > 0) {

                Log.d("ImageDownloadSync", String.format("Processing image %s from url %s", lastSegOfImageURL, downloadQueue.url));
                String mPathImage = "";
                SharedPreferences userInfo = getSharedPreferences(
                        Information.USER_FILENAME, 0);
                String sasKey = userInfo.getString(Information.SAS_KEY, "");
                // The stored SAS key, or an empty string if none is stored, is appended to the
                // queue URL exactly as stored.
                URL url = new URL(downloadQueue.url + sasKey);
                URLConnection urlConnection;

                Log.d("ImageDownloadSync", String.format("Opening connection to %s to check size", downloadQueue.url));

                urlConnection = url.openConnection();

                long urlSize = 0;
                // If the length header is missing, urlSize stays 0, so only an existing empty file
                // would count as already downloaded.
                List<String> imageSize = urlConnection.getHeaderFields().get("content-Length");
                if (imageSize != null && !imageSize.isEmpty()) {
                    String sLength = imageSize.get(0);
                    if (sLength != null) {
                        urlSize = Long.parseLong(sLength);
                    }
                }

                // The folder is chosen by photo type: Milestone and BabyProfile have their own
                // hidden folders, and every other type goes to the shared .MediClinic folder.
                if (downloadQueue.photoType.equalsIgnoreCase(Constants.PhotoType.Milestone.name())){
                    mPathImage = Environment.getExternalStorageDirectory().toString() + "/.MediclinicMilestone" + "/" + lastSegOfImageURL;
                }else if (downloadQueue.photoType.equalsIgnoreCase(Constants.PhotoType.BabyProfile.name())){
                    mPathImage = Environment.getExternalStorageDirectory().toString() + "/.MCAddBabyImages" + "/" + lastSegOfImageURL;
                }
                else{
                    mPathImage = Environment.getExternalStorageDirectory().toString() + "/.MediClinic" + "/" + lastSegOfImageURL;
                }

                File file = new File(mPathImage);

                // A file whose size matches the reported length is treated as complete and
                // dequeued without downloading. A size mismatch leads to a fresh download that
                // overwrites it.
                if (file.exists() && file.length() == urlSize) {

                    Log.d("ImageDownloadSync", String.format("File %s exists", downloadQueue.url));

                    fileExists = true;
                    AppDBManager.getInstance().deleteFromDownloadQueueTable(downloadQueue.id);
                }


                if (fileExists == false) {

                    File dir = new File(mPathImage).getParentFile();

                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IllegalStateException("Couldn't create dir: " + dir);
                    }
                    file.createNewFile();

                    if (file.exists()) {

                        Log.d("ImageDownloadSync", String.format("File check successful. Continuing to download %s", downloadQueue.url));

                        Log.d("ImageDownloadSync", String.format("File %s does not exist", downloadQueue.url));

                        // Free space is measured on AssetDestinationPath, not on the folder the
                        // image is written to.
                        StatFs stats = new StatFs(AppConfiguration.getInstance().AssetDestinationPath);
                        long blockSize = stats.getBlockSize();
                        availableDiskSpace = stats.getAvailableBlocks() * blockSize;

                        Log.d("ImageDownloadSync", String.format("Disk space available of %d", availableDiskSpace));
                        Log.d("ImageDownloadSync", String.format("Connection reports file size of %d", urlSize));

                        // Space must exceed the reported size strictly. When it does not, the
                        // entry stays queued and the flag below stops the current pass.
                        if (availableDiskSpace > urlSize) {
                            Log.d("ImageDownloadSync", String.format("Sufficient disk space to download file %s", downloadQueue.url));
                            diskSpaceAvailable = true;
                            BufferedInputStream inStream = new BufferedInputStream(urlConnection.getInputStream());

                            byte[] buffer = new byte[8192];

                            // Opened with append false, so a partial or outdated file from an
                            // earlier attempt is replaced.
                            FileOutputStream outStream = new FileOutputStream(file, false);

                            Log.d("ImageDownloadSync", String.format("Actually starting file download %s", downloadQueue.url));

                            int byteRead = -1;
                            while ((byteRead = inStream.read(buffer)) != -1) {
                                outStream.write(buffer, 0, byteRead);
                            }

                            Log.d("ImageDownloadSync", String.format("File download complete %s", downloadQueue.url));

                            outStream.close();
                            inStream.close();

                            if (!file.exists()) {
                                Log.d("ImageDownloadSync", String.format("Image %s failed to download", lastSegOfImageURL));
                                Log.d("ImageDownloadSync", String.format("Url : %s", downloadQueue.url));


                            } else {

                                // Only Gallery images get a thumbnail, written to the
                                // .MediClinicThumbs folder.
                                if (downloadQueue.photoType.equalsIgnoreCase(Constants.PhotoType.Gallery.name())) {
                                    createThumbnail(mPathImage, Environment.getExternalStorageDirectory().toString() + "/.MediClinicThumbs");
                                }

                                Log.d("ImageDownloadSync", String.format("Marking file as downloaded %s", downloadQueue.url));

                                AppDBManager.getInstance().deleteFromDownloadQueueTable(downloadQueue.id);

                                // Only ProductCategory and Product entries broadcast a local event
                                // carrying objectId and imageUrl; other types finish silently.
                                String downloadAction = "";
                                if (downloadQueue.type.equals("ProductCategory")) {
                                    downloadAction = "product-category-image-downloaded-event";
                                } else if (downloadQueue.type.equals("Product")) {
                                    downloadAction = "product-image-downloaded-event";
                                }

                                if (!downloadAction.isEmpty()) {
                                    Intent intent = new Intent(downloadAction);
                                    intent.putExtra("objectId", downloadQueue.objectId);
                                    intent.putExtra("imageUrl", downloadQueue.url);

                                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                                }
                            }
                        } else {
                            Log.d("ImageDownloadSync", String.format("Insufficient disk space to download file %s", downloadQueue.url));
                            diskSpaceAvailable = false;
                        }
                    }
                }

            } else {

                Log.d("ImageDownloadSync", String.format("Marking file as downloaded %s", downloadQueue.url));

                AppDBManager.getInstance().deleteFromDownloadQueueTable(downloadQueue.id);
            }
        } catch (Exception e) {

            Log.e("ImageDownloadSync", String.format("Exception occurred during image download process for url %s with error %s. ", downloadQueue.url, e.getMessage()));

            // With retryCount 0 the count becomes 1 and the entry is kept for another pass. With
            // retryCount 1 the count reaches 2 and the entry is deleted, so each image gets at
            // most two attempts.
            int retries = downloadQueue.retryCount + 1;

            if (retries < 2) {
                Log.d("ImageDownloadSync", String.format("Marking file for retry %s", downloadQueue.url));
                AppDBManager.getInstance().incrementDownloadRetryCount(downloadQueue.id, retries);
            } else {
                Log.d("ImageDownloadSync", String.format("Marking file as failed %s", downloadQueue.url));
                AppDBManager.getInstance().deleteFromDownloadQueueTable(downloadQueue.id);
            }
        }

    }

    /**
     * Runs the loop on the shared executor from MediclinicUtils on API 11 and above, and with
     * plain execute on older devices.
     */
    public void startLoop() {
        loop = true;

        downloadTask = new DownloadTask();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            downloadTask.executeOnExecutor(MediclinicUtils.getCommonThreadPoolExecutor(),
                    (Void[]) null);
        } else {
            downloadTask.execute((Void[]) null);
        }

    }

    /**
     * Called from onPostExecute once the loop ends, so the service stops itself after the
     * background work finishes.
     */
    public void endAll() {
        stopSelf();
    }

    /**
     * Requests the SAS key for the session's parentId and stores the response body in
     * PhotoSas.json. It then parses that file in the finally block. Exceptions from the request
     * are swallowed, and the outer catch returns early, but the finally block still runs, so a
     * file left from earlier can still be read.
     */
    public void getSasKey() {

        String url = constructSasCallUrl();

        try {
            try {
                URL urlToRequest = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) urlToRequest
                        .openConnection();
                urlConnection.setDefaultUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(false);
                // Device and session keys from AppSession identify the caller.
                urlConnection.setRequestProperty(Information.XClientId,
                        AppSession.getInstance().deviceKey);
                urlConnection.setRequestProperty(Information.XSessionId,
                        AppSession.getInstance().sessionKey);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setConnectTimeout(AppConfiguration.DefaultConnectionTimeout);
                urlConnection.setReadTimeout(AppConfiguration.DefaultSocketTimeout);

                try {

                    Object response = urlConnection.getContent();
                    if (response != null) {
                        InputStream inStream = urlConnection.getInputStream();
                        BufferedReader inputStream = new BufferedReader(
                                new InputStreamReader(inStream));

                        File file = new File(AppConfiguration.getInstance().AssetDestinationPath
                                + "/" + photoSas + ".json");

                        // openFileOutput uses only the file name and writes into the app's private
                        // files directory.
                        FileOutputStream fOut = openFileOutput(file.getName(),
                                MODE_PRIVATE);

                        // Lines are written with no separators, so a multi-line body becomes one
                        // string.
                        String cLine = inputStream.readLine();
                        while (cLine != null) {
                            fOut.write(cLine.getBytes());
                            cLine = inputStream.readLine();
                        }

                        fOut.close();
                        inputStream.close();
                        urlConnection.disconnect();
                    } else {
                        Log.e("Request content", "No request contents were found.");
                    }

                } catch (Exception e) {
                }

            } catch (Exception e) {
                return;
            }
        } finally {
            File file = new File(AppConfiguration.getInstance().AssetDestinationPath
                    + "/" + photoSas + ".json");

            // Each pass reads the whole file and then deletes it, so the loop normally runs once.
            while (file.exists()) {

                StringBuilder text = new StringBuilder();
                try {
                    if (file.exists()) {
                        BufferedReader br = new BufferedReader(new FileReader(file));
                        String line;

                        while ((line = br.readLine()) != null) {
                            text.append(line);
                        }

                        br.close();

                        // Content of 3 characters or fewer is ignored, and the file is only
                        // deleted.
                        if (text.length() > 3) {
                            JSONObject json = new JSONObject(text.toString());
                            // A present, non-null Data value becomes the SAS key, stored both in
                            // AppSession and in shared preferences, where downloadImage and the
                            // loop read it.
                            if (json.has("Data") && !json.isNull("Data")) {
                                String syncResponse = json.getString("Data");
                                AppSession.getInstance().sasKey = syncResponse;
                                SharedPreferences.Editor sharedUserPreferences = getSharedPreferences(
                                        Information.USER_FILENAME, 0).edit();
                                sharedUserPreferences.putString(Information.SAS_KEY,
                                        syncResponse);
                                sharedUserPreferences.apply();
                                file.delete();
                            }
                        }

                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An unreadable response file would otherwise keep this loop running forever
                    file.delete();
                }
            }
        }
    }

    private String constructSasCallUrl() {

        return AppConfiguration.ApiEndpointUrl + "Photo?parentId=" + AppSession.getInstance().parentId;
    }

    /**
     * Makes a rounded-corner PNG thumbnail and returns its path, or an empty string if any step
     * throws. For example, /x/.MediClinic/a.jpg with dirpath /x/thumbs gives /x/thumbs/a.png.
     */
    public String createThumbnail(String path, String dirpath) {

        Bitmap ideal = null;
        Bitmap bmp = null;
        Bitmap thumb;
        Bitmap roundthumb = null;
        String filename, newpath;
        int width, height;

        try {
            // The placeholder drawable is decoded only to take its width and height as the
            // thumbnail size, then recycled right away.
            ideal = BitmapFactory.decodeResource(this.getResources(), R.drawable.photo_holder);
            width = ideal.getWidth();
            height = ideal.getHeight();
            ideal.recycle();

            String[] pathcomps = path.split("/");
            filename = "";

            if (pathcomps.length > 0) {

                filename = pathcomps[pathcomps.length - 1];

            }

            // A name without a dot makes indexOf return -1, substring throws, and the method
            // returns an empty string.
            filename = filename.substring(0, filename.indexOf("."));

            bmp = BitmapFactory.decodeFile(path);

            // extractThumbnail scales and center-crops the image to the placeholder's size, and a
            // corner radius of 10 is then applied.
            thumb = ThumbnailUtils.extractThumbnail(bmp, width, height);
            roundthumb = MediclinicUtils.getRoundedCornerBitmap(thumb, 10);
            thumb.recycle();
            bmp.recycle();

            File thumbsdir = new File(dirpath);

            if (!thumbsdir.exists()) {
                thumbsdir.mkdirs();
            }

            newpath = dirpath + "/" + filename + ".png";

            File file = new File(newpath);

            OutputStream outStream = new FileOutputStream(file);
            roundthumb.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            roundthumb.recycle();

        } catch (Exception e) {
            newpath = "";
            e.printStackTrace();
        }

        return newpath;
    }

    private class DownloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {


            try {

                // Each pass sleeps first, so the first check of the queue waits for the starting
                // sleepInterval.
                while (loop) {

                    try {
                        Thread.sleep(sleepInterval);
                    } catch (InterruptedException e) {

                        Log.e("ImageDownloadSync", "Thread sleep interrupted");
                    }

                    Log.d("ImageDownloadSync", "Background image download check triggered");
                    Log.d("ImageDownloadSync", "Getting list of items to download");

                    List<DownloadQueue> downloadQueueItem = AppDBManager.getInstance().getDownloadQueueData();

                    Log.d("ImageDownloadSync", String.format("Found %d item to download", downloadQueueItem.size()));

                    // When offline or with sync turned off, nothing is downloaded and the next
                    // sleep is DefaultImageDownloadServiceSleep.
                    if (DeviceConnectivityHelper.getInstance().isInternetOn()
                            && DeviceConnectivityHelper.getInstance().syncEnabled(context)) {
                        if (!downloadQueueItem.isEmpty()) {

                            Log.d("ImageDownloadSync", "Conditions for download OK. Continuing...");

                            // A queue of exactly one item uses DefaultImageDownloadServiceSleep
                            // for the next wait. Longer queues use
                            // DefaultImageDownloadServiceShortSleep.
                            if (downloadQueueItem.size() == 1) {
                                sleepInterval = AppConfiguration.DefaultImageDownloadServiceSleep;
                            } else {
                                sleepInterval = AppConfiguration.DefaultImageDownloadServiceShortSleep;
                            }

                            Log.d("ImageDownloadSync", "Starting download process for image list");

                            // The key is requested again on every pass that has queued items,
                            // before the stored key is read below.
                            getSasKey();

                            SharedPreferences userInfo = getSharedPreferences(
                                    Information.USER_FILENAME, 0);
                            String sasKey = userInfo.getString(Information.SAS_KEY, "");

                            // The download runs only with a non-blank stored key, so a failed key
                            // request leaves the queue as it is until a later pass.
                            if(!(sasKey.trim().isEmpty()) && !downloadInProgress) {
                                downloadInProgress = true;
                                downloadImages(downloadQueueItem);
                            }
                        } else {
                            sleepInterval = AppConfiguration.DefaultImageDownloadServiceSleep;
                        }

                    } else {
                        sleepInterval = AppConfiguration.DefaultImageDownloadServiceSleep;
                    }
                }

            } catch (Exception ex) {
                Log.e("ImageDownloadSync", String.format("Exception occurred during image download processor work with error %s", ex.getMessage()));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            endAll();
        }
    }
}
