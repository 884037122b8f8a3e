package com.quadalia.mediclinic.WebService;

import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.Utils.AppSession;

import java.lang.reflect.Field;

/** Clears the app's static singletons, which outlive one test in Robolectric's shared sandbox. */
public final class DataTestReset {
    private DataTestReset() {
    }

    public static void reset() throws Exception {
        Field db = AppDBManager.class.getDeclaredField("mApplicationDb");
        db.setAccessible(true);
        if (db.get(null) != null) ((AppDBManager) db.get(null)).close();
        db.set(null, null);
        clear(AppSession.class, "instance");
        clear(ApiBroker.class, "instance");
        clear(DeviceConnectivityHelper.class, "instance");
        clear(ConnectivityChangeReceiver.class, "connectivityChangeReceiver");
        clear(WebApiSynchronizationService.class, "instance");
        clear(AppConfiguration.class, "mInstance");
    }

    private static void clear(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
