/*
 * Holds the app's shared constants as public static fields: preference and file keys, URL strings,
 * header-style names, demo and contact values, and tuning numbers for location updates. The class
 * has no methods, so it only supplies values to the code that reads them. The fields are not
 * final, so any code may reassign them at run time. Derived fields are computed once, when the
 * class is initialized, in the order they appear.
 */
package com.quadalia.mediclinic.Utils;

public class Information {

    public static String createCatalogueUrl = "http://web.app.example/index.html#productcategory_show_new";
    public static String createProductUrl = "http://web.app.example/index.html#product_show_list";
    public static String USER_FILENAME = "user_details";
    public static String DEVICE_FILENAME = "device_details";
    /**
     * A date-time string in ISO-8601 local form, with no time-zone part.
     */
    public static String defaultDate = "1900-01-01T00:00:00";
    public static String USER_EMAIL = "user_email";
    public static String EMAIL_VERIFIED = "email_verified";
    public static String USER_PASSWORD = "user_password";
    public static String DEMO_MODE = "demo_mode";
    public static String DB_UPDATE_SUCCESS = "db_update_success";
    public static String SESSION_KEY = "session_key";
    public static String SAS_KEY = "sas_key";
    public static String CHECK_IN_UNIQUE_KEY = "check_in_unique_id";
    public static String CHECK_IN_CUSTOMER_KEY = "check_in_customer";
    public static String DEVICE_KEY = "device_key";
    public static String PARENT_ID = "parent_id";
    public static String KEEP_SIGNED_IN = "keep_signed_in";
    /**
     * These four names hold strings equal to their own identifiers, so renaming a field does not
     * change the text it supplies.
     */
    public static String XPlatformId = "XPlatformId";
    public static String XPlatformVersion = "XPlatformVersion";
    public static String XClientId = "XClientId";
    public static String XSessionId = "XSessionId";
    public static String demoEmail = "demo@app.example";
    public static String demoPass = "DEMO_PASSWORD_PLACEHOLDER";
    public static String onsightEmail = "sales@app.example";
    public static String onsightEmailSubject = "Enquiry-Brochure upload assistance required.";
    public static String FlurryApiKey = "FLURRY_API_KEY_PLACEHOLDER";
	public static String PlatformCode = "AND";
    public static String OnsightFirstSync = "X-Onsight-First-Sync";
	
	//LOCATION STUFF
    public static boolean DISABLE_PASSIVE_LOCATION_WHEN_USER_EXIT = false;
    public static String CONSTRUCTED_LOCATION_PROVIDER = "CONSTRUCTED_LOCATION_PROVIDER";
	public static String EXTRA_KEY_LOCATION = "location";
    public static String EXTRA_KEY_RADIUS = "radius";
    public static String EXTRA_KEY_FORCE_REFRESH = "force_refresh";
    public static String EXTRA_KEY_IN_BACKGROUND = "EXTRA_KEY_IN_BACKGROUND";
	public static String ACTIVE_LOCATION_UPDATE_PROVIDER_DISABLED = "com.maxxor.onsight.active_location_update_provider_disabled";
    public static String SHARED_PREFERENCE_FILE = "SHARED_PREFERENCE_FILE";
    public static String SP_KEY_FOLLOW_LOCATION_CHANGES = "SP_KEY_FOLLOW_LOCATION_CHANGES";
    public static String SP_KEY_LAST_LIST_UPDATE_TIME = "SP_KEY_LAST_LIST_UPDATE_TIME";
    public static String SP_KEY_LAST_LIST_UPDATE_LAT = "SP_KEY_LAST_LIST_UPDATE_LAT";
    public static String SP_KEY_LAST_LIST_UPDATE_LNG = "SP_KEY_LAST_LIST_UPDATE_LNG";
    public static String SP_KEY_RUN_ONCE = "SP_KEY_RUN_ONCE";
    /**
     * MAX_DISTANCE below uses integer division: 150/2 gives 75, and an odd radius such as 151
     * would also give 75.
     */
    public static int DEFAULT_RADIUS = 150;
    public static int MAX_DISTANCE = DEFAULT_RADIUS/2;
    public static long MAX_TIME = 900000;
    /**
     * The passive limits copy MAX_DISTANCE and MAX_TIME once, at class initialization, so later
     * assignments to the active limits do not reach them.
     */
    public static int PASSIVE_MAX_DISTANCE = MAX_DISTANCE;
    public static long PASSIVE_MAX_TIME = MAX_TIME;
    public static boolean USE_GPS_WHEN_ACTIVITY_VISIBLE = true;

    public static String STATIC_DATA_UPDATED = "static_data_updated";
}
