/*
 * Returns the stored id, or on the first call creates a random UUID and commits it before
 * returning. Clearing the app's data deletes the file, and a new id follows.
 */
package com.quadalia.mediclinic.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives this installation a device id. It is made once and kept in its own preferences file, so
 * each start returns the same id.
 */
public class DeviceIdGenerator {

    static final String DEVICE_ID_FILENAME = "device_id_store";
    static final String DEVICE_ID_KEY = "device_id";

    /**
     * synchronized stops two threads in this process from each making and saving a different id.
     */
    public static synchronized String readDeviceId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(DEVICE_ID_FILENAME, Context.MODE_PRIVATE);
        String deviceId = settings.getString(DEVICE_ID_KEY, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before any caller sees it.
            settings.edit().putString(DEVICE_ID_KEY, deviceId).commit();
        }
        return deviceId;
    }
}
