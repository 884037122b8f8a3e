/*
 * Holds app-wide settings in public static fields: date patterns, service sleep intervals and HTTP
 * timeouts in milliseconds, the API base URL and the entity names to sync. One lazily created
 * instance also resolves the app's internal files directory.
 */
package com.quadalia.mediclinic.WebService;

import android.util.Log;

import com.quadalia.mediclinic.ApplicationClass;

import java.io.IOException;
import java.util.Arrays;

public class AppConfiguration {
    private static AppConfiguration mInstance = null;

    public static String MinimumBaseDate = "1900-01-01";
    public static String PreferredDateFormat = "yyyy-MM-dd HH:mm:ss";
    public static String PreferredRecordDateFormat = "yyyy-MM-dd'T'HH:mm:ss";
    public static String MilestoneDateFormat = "dd.MM.yyyy";
    public static long DefaultImageDownloadServiceSleep = 60000;
    public static long DefaultImageDownloadServiceShortSleep = 2500;
    public static long DefaultSyncQueueServiceSleepInterval = 3000;
    public static long DefaultSyncQueueServiceShortSleepInterval = 2500;
    public static int MaximumSyncQueueRetryAttempts = 5;

    /**
     * 5 × 60 × 1000 = 300 000 ms, which is five minutes.
     */
    public static long DiskSpaceDelay = 5 * 60 * 1000;
    public static String PreferredShortDateFormat = "dd MMM yyyy";

    /**
     * 90 × 1000 = 90 000 ms; ApiBroker uses this and the next value as its connect and read
     * timeouts.
     */
    public static int DefaultConnectionTimeout = 90 * 1000;
    public static int DefaultSocketTimeout = 90 * 1000;

    public static String ApiEndpointUrl = "https://appservice.example/api/";

    public static String[] EntitiesToSynchronize = {
        "Country",
        "Region",
        "Hospital",
        "Parent",
        "BabyDetail",
        "BMIData",
        "CalendarEvent",
        "Milestone",
        "Vaccination",
        "Photo"
    };

    /**
     * The first three names of EntitiesToSynchronize.
     */
    public static String[] StaticEntitiesToSynchronize = {
        "Country",
        "Region",
        "Hospital",
    };


    public String AssetDestinationPath;

    /**
     * If getCanonicalPath throws, AssetDestinationPath stays null and only the stack trace is
     * logged.
     */
    protected AppConfiguration() {
        try {
            AssetDestinationPath = ApplicationClass.getApplicationClass().getFilesDir().getCanonicalPath();
        } catch (IOException ex) {
            Log.e("FileSystem", "Exception occurred initialising global storage path " + Arrays.toString(ex.getStackTrace()));
        }
    }

    /**
     * Created without locking. The first call must come once ApplicationClass can supply its files
     * directory.
     */
    public static AppConfiguration getInstance() {
        if (mInstance == null) {
            mInstance = new AppConfiguration();
        }
        return mInstance;
    }
}
