/*
 * Keeps app-wide mutable state that screens share: the selected baby's details and dob value,
 * image and icon sizes, several navigation source keys and flags. onCreate stores the instance and
 * the application context in static fields, and getApplicationClass and getAppContext hand them
 * out; both return null before that. On its first call, getApplicationClass also builds the global
 * ImageLoader from that stored context. Two keys, fromBabyPhotoToKey and fromBabyEditToKey, are
 * written to and read back from SharedPreferences, so they outlive the process; every other field
 * lives only in memory.
 */
package com.quadalia.mediclinic;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.beans.BabyDetailsBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ApplicationClass extends MultiDexApplication {
	/**
	 * Both baby objects stay null until a setter runs, and they are public, so callers may read or
	 * replace them without the accessors.
	 */
	public BabyDetailsBean babyDetailsBean = null;
	public BabyDetail babyDetail = null;

	/**
	 * Plain size values with no unit enforced here; zero until a caller sets them.
	 */
	public int ImageWidth;
	public int ImageHeight;
	public int allMilestoneIconWidth = 0;
	public int allMilestoneIconHeight = 0;
	public int editMilestoneIconWidth = 0;
	public int editMilestoneIconHeight = 0;
	public int editManageProfileIconWidth = 0;
	public int editManageProfileIconHeight = 0;
	public long selectedbaby_dob;

	/**
	 * These navigation keys default to 0 and are held only in memory, so a restarted process loses
	 * them, unlike the two SharedPreferences-backed keys further down.
	 */
	public int FROM_ACTIVITY_KEY_TO_ALLMILESTONES;
	public int currentBabyIdForMilestone;
	public int FROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE;
	public int FROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE;
	public int FROM_ACTIVITY_KEY_TO_BABYGENDER;
	public boolean isCurrentBaby;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	public long getSelectedbaby_dob() {
		return selectedbaby_dob;
	}

	public void setSelectedbaby_dob(long selectedbaby_dob) {
		this.selectedbaby_dob = selectedbaby_dob;
	}

	public BabyDetailsBean getBabyDetailsBean() {
		return babyDetailsBean;
	}

	public void setBabyDetailsBean(BabyDetailsBean babyDetailsBean) {
		this.babyDetailsBean = babyDetailsBean;
	}

	public BabyDetail getBabyDetail() {
		return babyDetail;
	}

	public void setBabyDetail(BabyDetail babyDetail) {
		this.babyDetail = babyDetail;
	}

	/**
	 * Set only in onCreate; before the platform calls onCreate it is null.
	 */
	private static ApplicationClass mediclinicAppInstance;

	/**
	 * Application context captured in onCreate; the ImageLoader configuration and getAppContext
	 * both depend on it being set first.
	 */
	private static Context con;
	// ImageLoader instance
	public static ImageLoader mImageLoader;

	public ApplicationClass() {

	}

	/**
	 * get anywhere in the project object of application class
	 */
	public static ApplicationClass getApplicationClass() {
		// The ImageLoader is configured once, on the first call, from con, so the first call must
		// come after onCreate has stored the context.
		if (mImageLoader == null) {
			// Create global configuration and initialize ImageLoader with this
			// configuration
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					con).build();
			mImageLoader = ImageLoader.getInstance();
			mImageLoader.init(config);
		}
		// Before onCreate nothing is created here; the call only logs and returns null, so callers
		// must allow for a null result.
		if (mediclinicAppInstance == null) {
			Log.d("getapp object", "getapp obj mediclinic null");
		}
		return mediclinicAppInstance;

	}


	@Override
	public void onCreate() {
		// The context is stored before the instance so that any later getApplicationClass call can
		// configure the ImageLoader.
		con = getApplicationContext();
		mediclinicAppInstance = this;
	}

	public int getFROM_ACTIVITY_KEY_TO_ALLMILESTONES() {
		return FROM_ACTIVITY_KEY_TO_ALLMILESTONES;
	}

	public void setFROM_ACTIVITY_KEY_TO_ALLMILESTONES(
			int fROM_ACTIVITY_KEY_TO_ALLMILESTONES) {
		FROM_ACTIVITY_KEY_TO_ALLMILESTONES = fROM_ACTIVITY_KEY_TO_ALLMILESTONES;
	}

	public int getCurrentBabyIdForMilestone() {
		return currentBabyIdForMilestone;
	}

	public void setCurrentBabyIdForMilestone(int currentBabyIdForMilestone) {
		this.currentBabyIdForMilestone = currentBabyIdForMilestone;
	}

	public int getFROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE() {
		return FROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE;
	}

	public void setFROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE(
			int fROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE) {
		FROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE = fROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE;
	}

	public int getFROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE() {
		return FROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE;
	}

	public void setFROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE(
			int fROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE) {
		FROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE = fROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE;
	}

	public int getFROM_ACTIVITY_KEY_TO_BABYGENDER() {
		return FROM_ACTIVITY_KEY_TO_BABYGENDER;
	}

	public void setFROM_ACTIVITY_KEY_TO_BABYGENDER(
			int fROM_ACTIVITY_KEY_TO_BABYGENDER) {
		FROM_ACTIVITY_KEY_TO_BABYGENDER = fROM_ACTIVITY_KEY_TO_BABYGENDER;
	}

	/**
	 * Defaults to false and is kept only in memory.
	 */
	public boolean show_genderback_btn;

	public boolean isShow_genderback_btn() {
		return show_genderback_btn;
	}

	public void setShow_genderback_btn(boolean show_genderback_btn) {
		this.show_genderback_btn = show_genderback_btn;
	}


	public boolean getIsCurrentBaby() {
		return isCurrentBaby;
	}

	public void setIsCurrentBaby(boolean isCurrentBaby) {
		this.isCurrentBaby = isCurrentBaby;
	}

	public int fromBabyPhotoToKey;

	public int getFromBabyPhotoToKey() {
		// The getter reads the persisted value rather than the fromBabyPhotoToKey field and
		// returns -1 when the key was never written; both persisted keys share the one preferences
		// file.
		SharedPreferences sharedpreferences = getSharedPreferences("com.quadalia.mediclinic", Context.MODE_PRIVATE);
		return sharedpreferences.getInt("com.quadalia.mediclinic.fromBabyPhotoToKey", -1);
	}

	public void setFromBabyPhotoToKey(int fromBabyPhotoToKey) {
		this.fromBabyPhotoToKey = fromBabyPhotoToKey;
		SharedPreferences sharedpreferences = getSharedPreferences("com.quadalia.mediclinic", Context.MODE_PRIVATE);
		SharedPreferences.Editor objeditor = sharedpreferences.edit();
		objeditor.putInt("com.quadalia.mediclinic.fromBabyPhotoToKey", this.fromBabyPhotoToKey);
		// commit writes synchronously, so the value is on disk before the setter returns and a
		// following get sees it.
		objeditor.commit();

	}

	public int fromBabyEditToKey;

	public int getFromBabyEditToKey() {
		SharedPreferences sharedpreferences = getSharedPreferences("com.quadalia.mediclinic", Context.MODE_PRIVATE);
		// Same storage as fromBabyPhotoToKey: the value comes from preferences, with -1 as the
		// default when none was saved.
		return sharedpreferences.getInt("com.quadalia.mediclinic.fromBabyEditToKey", -1);
	}

	public void setFromBabyEditToKey(int fromBabyEditToKey) {
		this.fromBabyEditToKey = fromBabyEditToKey;
		SharedPreferences sharedpreferences = getSharedPreferences("com.quadalia.mediclinic", Context.MODE_PRIVATE);
		SharedPreferences.Editor objeditor = sharedpreferences.edit();
		objeditor.putInt("com.quadalia.mediclinic.fromBabyEditToKey", this.fromBabyEditToKey);
		// Written synchronously, like the other persisted key.
		objeditor.commit();

	}

	public int getImageWidth() {
		return ImageWidth;
	}

	public void setImageWidth(int imageWidth) {
		ImageWidth = imageWidth;
	}

	public int getImageHeight() {
		return ImageHeight;
	}

	public void setImageHeight(int imageHeight) {
		ImageHeight = imageHeight;
	}

	public int getAllMilestoneIconWidth() {
		return allMilestoneIconWidth;
	}

	public void setAllMilestoneIconWidth(int allMilestoneIconWidth) {
		this.allMilestoneIconWidth = allMilestoneIconWidth;
	}

	public int getAllMilestoneIconHeight() {
		return allMilestoneIconHeight;
	}

	public void setAllMilestoneIconHeight(int allMilestoneIconHeight) {
		this.allMilestoneIconHeight = allMilestoneIconHeight;
	}

	public int getEditMilestoneIconWidth() {
		return editMilestoneIconWidth;
	}

	public void setEditMilestoneIconWidth(int editMilestoneIconWidth) {
		this.editMilestoneIconWidth = editMilestoneIconWidth;
	}

	public int getEditMilestoneIconHeight() {
		return editMilestoneIconHeight;
	}

	public void setEditMilestoneIconHeight(int editMilestoneIconHeight) {
		this.editMilestoneIconHeight = editMilestoneIconHeight;
	}

	public int getEditManageProfileIconWidth() {
		return editManageProfileIconWidth;
	}

	public void setEditManageProfileIconWidth(int editManageProfileIconWidth) {
		this.editManageProfileIconWidth = editManageProfileIconWidth;
	}

	public int getEditManageProfileIconHeight() {
		return editManageProfileIconHeight;
	}

	public void setEditManageProfileIconHeight(int editManageProfileIconHeight) {
		this.editManageProfileIconHeight = editManageProfileIconHeight;
	}

	/**
	 * get any where in the application
	 */
	public static Context getAppContext() {
		// Null until onCreate has run.
		return ApplicationClass.con;
	}
}
