/*
 * Answers network questions for the sync code: whether any network is connected or connecting,
 * whether the active one is mobile or ethernet, and whether new photos may be uploaded now. A
 * single lazily created instance holds the application context and fetches it again if it is null.
 * Every query asks the ConnectivityManager for the active network afresh, so results reflect the
 * moment of the call. syncEnabled combines isInternetOn, isWifiConnection and a stored preference.
 */
package com.quadalia.mediclinic.WebService;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.PreferenceManager;

public class DeviceConnectivityHelper {
    private static DeviceConnectivityHelper instance = null;
    Context context;

    private  DeviceConnectivityHelper() {
         context = ApplicationClass.getApplicationClass();
    }

    public static DeviceConnectivityHelper getInstance() {
        if(instance == null) {
            instance = new DeviceConnectivityHelper();
        }

        return instance;
    }

    private ConnectivityManager createConnectivityManager() {
        if(context == null) {
            context = ApplicationClass.getApplicationClass();
        }

        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isInternetOn() {
            boolean result = false;

            ConnectivityManager connectivityManager = createConnectivityManager();

            // With no active network this is null, and the result stays false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null){
                result = networkInfo.isConnectedOrConnecting();
            }
            return result;
    }

    /**
     * Check whether the active connection is wifi; on userdebug builds reports whether GPS is enabled
     * @return true for wifi
     */
    private boolean isWifiConnection() {
        boolean isConnected = true;

        if (Build.TYPE.equals("userdebug")) {
            final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            isConnected = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        else {
            ConnectivityManager connectivityManager = createConnectivityManager();
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            isConnected = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return isConnected;
    }

    /**
     * With no network the result is false, and on wifi it is true. When online but not on wifi,
     * the result is the inverse of the stored SAVEPHOTOCLOUD_ENABLED_KEY preference; for example,
     * on mobile data with that preference true it returns false, so queued new photos are skipped.
     * The parameter context is used only for reading the preference.
     */
    public boolean syncEnabled(Context context) {
        boolean saveToCloud = true;
        if(!isInternetOn() || !isWifiConnection()) {
            if(isInternetOn()) {
                saveToCloud = !PreferenceManager.LoadBooleanPreferences(context, "SAVEPHOTOCLOUD_ENABLED_KEY");
            } else {
                saveToCloud = false;
            }
        }

        return saveToCloud;
    }


    public boolean isMobileConnection()
    {
        ConnectivityManager connectivityManager = createConnectivityManager();
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The connected check runs before the type check, so a null or disconnected network gives
        // false. The same applies to the ethernet check.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if (isConnected)
        {
            isConnected = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return isConnected;
    }

    public boolean isEthernetConnection() {
        ConnectivityManager connectivityManager = createConnectivityManager();
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if (isConnected) {
            isConnected = networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET;
        }
        return isConnected;
    }
}
