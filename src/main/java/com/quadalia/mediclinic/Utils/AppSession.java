/*
 * Holds the signed-in user's session in a lazily created process-wide singleton, plus static
 * helpers for an in-memory bitmap cache. getInstance creates the object once and fills in the
 * app's version code and label. onStartup copies credentials and IDs from SharedPreferences into
 * it when keep-signed-in is set, and ClearSession resets them. getImage reads photos from disk
 * through getBitmapFromMemCache and addBitmapToMemoryCache, which share the LruCache the caller
 * supplies.
 */
package com.quadalia.mediclinic.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.Utils.Models.Parent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSession {

	/**
	 * Set only through setCurrentParent; getCurrentUser returns it as is, possibly null.
	 */
	private Parent mCurrentParent;
	
	public String desc;
	public String emailAddress;
	public String password;
	public String deviceKey;

	public long localParentId;
	public long parentId;
	public boolean firstTimeSync = false;
	public String sessionKey;
	public String sasKey;
	public String lastLoginMessage = "";
	public boolean closeCongratsActivity = false;
	public boolean databaseUpdateInProgress;
	public String platformId;
	public int platformVersion;
	public String platformVersionLabel;
	
	private static AppSession instance = null;

	protected AppSession() {
	   // Exists only to defeat instantiation.
	}
	
	public boolean isValid(){
		// ClearSession sets parentId to 0, so a cleared session reports false here. onStartup also
		// leaves 0 when no ID was stored.
		return parentId != 0;
	}

	public static AppSession getInstance() {
		
		// The first call builds the instance, and later calls return the same object. If the
		// package lookup fails, the version fields stay 0 and null.
		if (instance == null) {
			instance = new AppSession();
			try {
				PackageInfo pInfo = ApplicationClass.getApplicationClass().getPackageManager().
						getPackageInfo(ApplicationClass.getApplicationClass().getPackageName(), 0);
				instance.platformVersion = pInfo.versionCode;
				// Prefixes the version name with "v", so versionName "2.1" gives "v2.1".
				instance.platformVersionLabel = String.format("v%s",pInfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	public String toJSON() {
		String jsonString = "";
		JSONObject jsonObject = new JSONObject();				
		
		try {
			jsonObject.put("desc",desc);
			jsonObject.put("emailAddress",emailAddress);		
			jsonObject.put("password",password);
			jsonObject.put("sessionKey",sessionKey);
			jsonObject.put("deviceKey",deviceKey);
			jsonObject.put("parentId",parentId);
			// A JSONException skips this assignment, so the method returns an empty string rather
			// than partial JSON.
			jsonString = jsonObject.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}


	
	public Parent getCurrentUser(){
		if(mCurrentParent == null){
			
		}
		return mCurrentParent;
	}
	
	public void setCurrentParent(Parent parent){
		mCurrentParent = parent;
	}
	
	
	/**
	 * Works on the singleton from getInstance rather than on this object, so calling it on any
	 * instance updates the shared session.
	 */
	public void onStartup(){
		//get device key
		SharedPreferences settings = ApplicationClass.getApplicationClass().getSharedPreferences(Information.DEVICE_FILENAME, Context.MODE_PRIVATE);				
		String deviceKey = settings.getString(Information.DEVICE_KEY, ""); 

		//get info from user preferences 		
		SharedPreferences userSettings = ApplicationClass.getApplicationClass().getSharedPreferences(Information.USER_FILENAME, Context.MODE_PRIVATE);        
		boolean keepSignedIn = userSettings.getBoolean(Information.KEEP_SIGNED_IN, false);
		// Without the keep-signed-in flag nothing is loaded, and the session keeps whatever values
		// it already had.
		if (keepSignedIn)		
		{
			AppSession session = AppSession.getInstance();
			session.deviceKey = deviceKey;
			session.emailAddress = userSettings.getString(Information.USER_EMAIL, "");		
			session.password = userSettings.getString(Information.USER_PASSWORD, "");
			session.sessionKey = userSettings.getString(Information.SESSION_KEY, "");
			session.sasKey = userSettings.getString(Information.SAS_KEY, "");
			session.parentId = userSettings.getLong(Information.PARENT_ID, 0);			

			SharedPreferences parentSettings = ApplicationClass.getApplicationClass().getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);
			// -1 marks a missing local parent ID, the same value ClearSession restores.
			session.localParentId = parentSettings.getLong("PARENT_LOCAL_ID_KEY", -1);
			
			SharedPreferences preferences = ApplicationClass.getApplicationClass().getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("CLOSE_CONGRATS", false);
			// commit writes synchronously, so the CLOSE_CONGRATS reset is stored before onStartup
			// returns.
			editor.commit();
			
		}		
	}

	
	
	public void ClearSession()
	{
		//Clears the session information.
		
		AppSession session = AppSession.getInstance();
		
	    // Only the singleton's in-memory fields are reset. Stored preferences stay, so a later
	    // onStartup with keep-signed-in set reloads them.
	    session.deviceKey = null;
		session.emailAddress = null;		
		session.password = null;
		session.sessionKey = null;
		session.sasKey = null;
		session.parentId    = 0;
		session.localParentId = -1;	
		
		
	}
	
	public static void addBitmapToMemoryCache(LruCache<String, Bitmap> imageCache, String key, Bitmap bitmap) {
		// Inserts only when the key is absent, so the first bitmap cached for a key stays until
		// the LruCache evicts it. A null cache is ignored.
		if (getBitmapFromMemCache(imageCache, key) == null) {
			if (imageCache != null){
				imageCache.put(key, bitmap);
			}
		}
	}
	
	public static Bitmap getBitmapFromMemCache(LruCache<String, Bitmap> imageCache, String key) {

		// Any exception from the cache is swallowed and reported as a miss by returning null.
		Bitmap photoBitmap = null;
		try {
			if (imageCache != null) {
				photoBitmap = imageCache.get(key);
			}
		} catch (Exception ex) {

		}

		return photoBitmap;
	}

	public static Bitmap getImage(String photoURL,LruCache<String, Bitmap> imageCache, int desireWidth, int desireHeight) {

		String photoPath;
		if ((photoURL != null) && !photoURL.equals("")) {		
			// The cache key is the bare photoURL, while the file is read from the relative path
			// built here. For "a.jpg" the key is "a.jpg" and the file is "PHOTO_PATH/a.jpg".
			photoPath = "PHOTO_PATH"+ "/" + photoURL;
		} else {
		    return null;
		}
		
			
		    ImageRetrieve image  = new ImageRetrieve();
			Bitmap bitmap = getBitmapFromMemCache(imageCache,photoURL);
			if (bitmap != null) {
				return bitmap;
			} else {
				try {
					File file = new File (photoPath);
					
					// A missing file, or an exception while decoding, ends at the null return
					// below without caching anything.
					if (file.exists()){			
						bitmap = image.decodeSampledBitmapFromfile(photoPath,desireWidth,desireHeight);
						addBitmapToMemoryCache(imageCache, photoURL, bitmap);
						return bitmap;
					}
				}catch(Exception ex){				
					Log.e("Exception", ex.getLocalizedMessage());
				}
			}
			
		return null;
	}


}
