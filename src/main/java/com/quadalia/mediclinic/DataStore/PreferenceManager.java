/*
 * Reads and writes app settings in two SharedPreferences files. "MEDICLINIC_PREF" holds strings,
 * booleans, ints and longs, and "SharedPrefsLocalStore" holds Serializable objects encoded as
 * strings by ObjectSerializer. Every method opens its file anew from the given Activity or
 * Context, and each write goes through an editor followed by a synchronous commit. Each loader
 * falls back to a fixed default for an absent key, so contains is the only way to tell a stored
 * default from a missing key. Each file has its own clear method.
 */
package com.quadalia.mediclinic.DataStore;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.Serializable;

public class PreferenceManager {


    /**
     * These are the values returned for absent keys: false, "", -1 and -1. A genuinely stored -1
     * or "" therefore reads the same as no entry.
     */
    private final static boolean DEFAULT_BOOLEAN_VALUE = false;
    private final static String DEFAULT_STRING_VALUE = "";
    private final static long DEFAULT_LONG_VALUE = -1;
    private final static int DEFAULT_INT_VALUE = -1;

    /**
     * Save string values to shared prefrences
     *
     * @param activity
     * @param key
     * @param value
     */
    public static void SaveStringPreferences(final Activity activity, String key, String value) {
        // Each call looks up the file by name in private mode, so every overload reads and writes
        // the same store.
        final SharedPreferences loginDetailPref =
                activity.getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);
        final SharedPreferences.Editor loginDetailPrefEditor =
                loginDetailPref.edit();

        loginDetailPrefEditor.putString(key, value);
        // commit writes synchronously and returns a success flag, which every setter except
        // saveObject ignores.
        loginDetailPrefEditor.commit();
    }

    /**
     * Save string values to shared prefrences
     *
     * @param activity
     * @param key
     * @param value
     */
    public static void SaveStringPreferences(final Context
    activity, String key, String value) {
        // This Context overload writes the same file as the Activity one. For an Activity argument
        // Java picks the more specific Activity overload, and the effect is the same.
        final SharedPreferences loginDetailPref = activity.
                getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);
        final SharedPreferences.Editor loginDetailPrefEditor = loginDetailPref.edit();

        loginDetailPrefEditor.putString(key, value);
        loginDetailPrefEditor.commit();
    }


    /**
     * check whather key exists in shared preferences
     *
     * @param activity
     * @param key
     * @return
     */
    public static boolean contains(final Activity activity, String key) {
        final SharedPreferences loginDetailPref =
                activity.getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);
        // This is the only check that separates an absent key from one holding the default value.
        return loginDetailPref.contains(key);

    }

    /**
     * Save Boolean values to shared prefrences
     *
     * @param activity
     * @param key
     * @param value
     */
    public static void SaveBooleanPreferences(final Activity activity, String key, boolean value) {
        final SharedPreferences loginDetailPref =
                activity.getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);
        final SharedPreferences.Editor loginDetailPrefEditor =
                loginDetailPref.edit();

        loginDetailPrefEditor.putBoolean(key, value);
        loginDetailPrefEditor.commit();
    }

    /**
     * Only a Context form exists for saving longs. Any Activity argument fits it, and the value is
     * read back with either LoadLongPreferences overload.
     */
    public static void SaveLongPreferences(final Context
    activity, String key, long value) {
        final SharedPreferences loginDetailPref =
                activity.getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);
        final SharedPreferences.Editor loginDetailPrefEditor =
                loginDetailPref.edit();

        loginDetailPrefEditor.putLong(key, value);
        loginDetailPrefEditor.commit();
    }


    /**
     * SharedPreferences throws ClassCastException when a key is read as a different type, so a
     * boolean saved here must be loaded with LoadBooleanPreferences.
     */
    public static void SaveBooleanPreferences(final Context
    activity, String key, boolean value) {
        final SharedPreferences loginDetailPref =
                activity.getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);
        final SharedPreferences.Editor loginDetailPrefEditor =
                loginDetailPref.edit();

        loginDetailPrefEditor.putBoolean(key, value);
        loginDetailPrefEditor.commit();
    }


    /**
     * Save int values to shared prefrences
     *
     * @param activity
     * @param key
     * @param value
     */
    public static void SaveIntPreferences(final Activity activity, String key, int value) {
        final SharedPreferences loginDetailPref =
                activity.getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);
        final SharedPreferences.Editor loginDetailPrefEditor =
                loginDetailPref.edit();

        loginDetailPrefEditor.putInt(key, value);
        loginDetailPrefEditor.commit();
    }


    public static void SaveIntPreferences(final Context
    activity, String key, int value) {
        final SharedPreferences loginDetailPref =
                activity.getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);
        final SharedPreferences.Editor loginDetailPrefEditor =
                loginDetailPref.edit();

        loginDetailPrefEditor.putInt(key, value);
        loginDetailPrefEditor.commit();
    }


    /**
     * Load string value from shared preferences
     *
     * @param activity
     * @param key
     * @return
     */
    public static String LoadStringPreferences(final Activity activity, String key) {
        final SharedPreferences userDetailPref = activity.getSharedPreferences("MEDICLINIC_PREF",
                Context.MODE_PRIVATE);
        // A missing key yields "" rather than null, so callers cannot tell an absent value from an
        // empty one without calling contains.
        return userDetailPref.getString(key, DEFAULT_STRING_VALUE);
    }

    /**
     * Load long value from shared preferences
     *
     * @param activity
     * @param key
     * @return
     */
    public static long LoadLongPreferences(final Activity activity, String key) {
        final SharedPreferences userDetailPref = activity.getSharedPreferences("MEDICLINIC_PREF",
                Context.MODE_PRIVATE);
        // A missing key yields -1. Reading a key that holds an int instead of a long throws
        // ClassCastException.
        return userDetailPref.getLong(key, DEFAULT_LONG_VALUE);
    }

    /**
     * Load int value from shared preferences
     *
     * @param activity
     * @param key
     * @return
     */
    public static int LoadIntPreferences(final Activity activity, String key) {
        final SharedPreferences userDetailPref = activity.getSharedPreferences("MEDICLINIC_PREF",
                Context.MODE_PRIVATE);
        // A missing key yields -1.
        return userDetailPref.getInt(key, DEFAULT_INT_VALUE);
    }

    /**
     * Load boolean value from shared preferences
     *
     * @param activity
     * @param key
     * @return
     */
    public static boolean LoadBooleanPreferences(final Activity activity, String key) {
        final SharedPreferences loginDetailPref =
                activity.getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);
        return loginDetailPref.getBoolean(key, DEFAULT_BOOLEAN_VALUE);
    }

    /**
     * Remove all key-value pairs data from shared preferences
     *
     * @param activity
     */
    public static void DeleteAllPreferencesData(final Activity activity) {
        final SharedPreferences userDetailPref =
                activity.getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailPrefEditor = userDetailPref.edit();

        // clear empties only MEDICLINIC_PREF. Objects stored in SharedPrefsLocalStore remain until
        // cleareSharedPreferences is called.
        userDetailPrefEditor.clear();
        userDetailPrefEditor.commit();
    }

    /**
     * Removes four fixed keys from MEDICLINIC_PREF in one editor and one commit. Keys that are
     * already absent are ignored, and all other entries stay.
     */
    public static void DeleteBMIPreferencesData(final Activity activity) {
        final SharedPreferences userDetailPref =
                activity.getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailPrefEditor = userDetailPref.edit();


        userDetailPrefEditor.remove("ENTERWEIGHT_PREF");
        userDetailPrefEditor.remove("PREPREGNANCYWEIGHT_PREF");
        userDetailPrefEditor.remove("HEIGHT_PREF");
        userDetailPrefEditor.remove("HEIGHT_NAMECONSTANT");

        userDetailPrefEditor.commit();
    }


    /**
     * Load boolean value from shared preferences
     *
     * @param activity
     * @param key
     * @return
     */

    public static boolean LoadBooleanPreferences(final Context activity, String key) {
        final SharedPreferences loginDetailPref = activity.getSharedPreferences(
                "MEDICLINIC_PREF", Context.MODE_PRIVATE);
        // A missing key yields false.
        return loginDetailPref.getBoolean(key, DEFAULT_BOOLEAN_VALUE);
    }

    /**
     * Load int value from shared preferences
     *
     * @param activity
     * @param key
     * @return
     */
    public static int LoadIntPreferences(final Context activity, String key) {
        final SharedPreferences userDetailPref = activity.getSharedPreferences(
                "MEDICLINIC_PREF", Context.MODE_PRIVATE);
        // A missing key yields -1.
        return userDetailPref.getInt(key, DEFAULT_INT_VALUE);
    }


    /**
     * Load long value from shared preferences
     *
     * @param activity
     * @param key
     * @return
     */
    public static long LoadLongPreferences(final Context activity, String key) {
        final SharedPreferences userDetailPref = activity.getSharedPreferences(
                "MEDICLINIC_PREF", Context.MODE_PRIVATE);
        // A missing key yields -1.
        return userDetailPref.getLong(key, DEFAULT_LONG_VALUE);
    }

    /**
     * Load string value from shared preferences
     *
     * @param activity
     * @param key
     * @return
     */
    public static String LoadStringPreferences(final Context activity, String key) {
        final SharedPreferences userDetailPref = activity.getSharedPreferences(
                "MEDICLINIC_PREF", Context.MODE_PRIVATE);
        // A missing key yields "".
        return userDetailPref.getString(key, DEFAULT_STRING_VALUE);
    }


    /**
     * Method to save serializable object in Shared Preferences
     *
     * @param objKey
     * @param dataObj
     */
    public static boolean saveObject(String objKey, Serializable dataObj, Context context) {
        // Objects go to SharedPrefsLocalStore, a different file from the primitive settings, so
        // DeleteAllPreferencesData leaves them in place.
        SharedPreferences.Editor editor = context.getSharedPreferences("SharedPrefsLocalStore", Context.MODE_PRIVATE)
                .edit();
        try {
            // The object is stored as the string ObjectSerializer produces. If serialize throws
            // IOException, the put is skipped and any earlier value under objKey stays.
            editor.putString(objKey, ObjectSerializer.serialize(dataObj));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the commit result, which says only whether the editor's changes were written,
        // not whether serialization succeeded.
        return editor.commit();
    }

    /**
     * Method to load serializable object from Shared Preferences
     *
     * @param objKey
     * @return Object
     */
    public static Object getObject(String objKey, Context context) {
        SharedPreferences savedSession = context.getSharedPreferences("SharedPrefsLocalStore",
                Context.MODE_PRIVATE);
        Object dataObj = null;
        try {
            // A missing key passes null to deserialize.
            dataObj = ObjectSerializer
                    .deserialize(savedSession.getString(objKey, null));
        } catch (IOException e) {
            // When deserialize throws IOException, dataObj stays null. Callers must cast the
            // result and be ready for null.
            e.printStackTrace();
        }
        return dataObj;
    }


    /**
     * Method to remove serializable object in Shared Preferences
     *
     * @param objKey
     */
    public static void removeObject(String objKey, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SharedPrefsLocalStore", Context.MODE_PRIVATE)
                .edit();
        try {
            // Removing a key that is absent changes nothing, and the commit still runs.
            editor.remove(objKey);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clear shared preferences
     *
     * @param context
     */
    public static void cleareSharedPreferences(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("SharedPrefsLocalStore", Context.MODE_PRIVATE)
                    .edit();
            // Only SharedPrefsLocalStore is cleared. The MEDICLINIC_PREF settings are removed by
            // DeleteAllPreferencesData instead.
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
