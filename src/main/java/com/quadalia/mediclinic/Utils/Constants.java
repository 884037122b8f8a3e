/*
 * Holds app-wide enums and resource-id tables that are read statically. The three week tables
 * (text, picture and share text) have 40 entries each and run in parallel, so week n is read at
 * index n - 1 and week 40 at 39; an index outside 0 to 39 throws ArrayIndexOutOfBoundsException.
 * The twelve baby-month entries work the same way, month n at n - 1. The 39 what-to-pack ids are
 * grouped only by index ranges, so inserting one item shifts every later group boundary. The 22
 * size-visualiser pictures are matched to rows by position alone.
 */
package com.quadalia.mediclinic.Utils;

import com.quadalia.mediclinic.R;

/**
 * Shared enums and resource tables. The arrays are static and read without an instance.
 */
public class Constants {

	/**
	 * Everything here is static, so an instance carries no state.
	 */
	public Constants() {
	}

	/**
	 * Identifies the current screen for the shared back and title-bar handling.
	 */
	public enum ACTIVITY_ID {
		/**
		 * The constants run in alphabetical order, so a new one can be placed by name. Inserting
		 * one shifts the ordinal() of every later constant, so only names keep a stable meaning if
		 * they are stored.
		 */
		ABOUTMEDICILINE_ACTIVITY, ADDBABYDETAILS_ACTIVITY, ADDMILESTONES_ACTIVITY, ALLMILESTONES_ACTIVITY,
		ANDROIDCAMERA_ACTIVITY, ANNOUNCEMENTCONTACT_ACTIVITY, APPOINTMENT_ACTIVITY, BABYGENDER_ACTIVITY,
		BIRTHANNOUNCEMENT_ACTIVITY, BMI_ACTIVITY, CALCULATEDUEDATE_ACTIVITY, CALCULATE_ACTIVITY,
		CALENDAR_ACTIVITY, CHOOSEIMAGE_ACTIVITY, CONGRATS_ACTIVITY, CONTACTNUMBER_ACTIVITY,
		CONTRACTIONTIMERINFO_ACTIVITY, CONTRACTIONTIMER_ACTIVITY, CREATENEW_ACTIVITY, DISCLAIMER_ACTIVITY,
		DUEDATELIST_ACTIVITY, EDIT_YOUR_PROFILE, EDIT_YOUR_UNBORN_BABY, ENTERHEIGHT_ACTIVITY,
		ENTERNAME_ACTIVITY, ENTERWEIGHT_ACTIVITY, EXCLUSIVEOFFERS_ACTIVITY, FAQ_ACTIVITY,
		FINDNEAREST_ACTIVITY, GALLERYVIEW_ACTIVITY, GRAPH_ACTIVITY, HELPLINE_ACTIVITY,
		IMAGE_CROP_ACTIVITY, MAINMEDICLINIC_ACTIVITY, MANAGEPROFILES_ACTIVITY, MEDICLINICREGISTER_ACTIVITY,
		MOREMEDICLINICABOUT_ACTIVITY, PHOTOVIEWER_ACTIVITY, PREADMISSION_ACTIVITY, PROGRESSBAR_ACTIVITY,
		REMINDER_ACTIVITY, SELECT_COUNTRY_ACTIVITY, SETTINGS_ACTIVITY, SIZEVISUALIZER_ACTIVITY,
		TOOLLIST_ACTIVITY, VACCINATIONSDETAILS_ACTIVITY, VACCINATIONS_ACTIVITY, VIDEOIMAGESELECTOR_ACTIVITY,
		VIDEOPLAYER_ACTIVITY, VIDEOSETTINGS_ACTIVITY, VIEWEXAMPLE_ACTIVITY, WEBSITE_ACTIVITY,
		WEEKDETAILS_ACTIVITY, WEIGHTSCALE_ACTIVITY, WHATTOPACK_ACTIVITY, YOUR_BABY,
		/**
		 * The last constant needs no semicolon because the enum declares no other members.
		 */
		YOUR_PROFILE
	}

	/**
	 * The name is stored in the database and sent to the server.
	 */
	public enum PhotoType {
		/**
		 * The names are what is stored and sent, so renaming a constant changes that value.
		 */
		Gallery, BabyProfile, Milestone;

		// Server's numeric photo type: 1 = Gallery, 2 = BabyProfile, 3 = Milestone; anything else null.
		public static PhotoType valueOf(int photoTypeId) {
			// Overloads the generated valueOf(String). Each id equals ordinal() + 1: 2 gives
			// BabyProfile, whose ordinal is 1.
			switch (photoTypeId) {
			case 1:
				return Gallery;
			case 2:
				return BabyProfile;
			case 3:
				return Milestone;
			default:
				// Unknown ids such as 0 or 4 give null rather than an exception, unlike
				// valueOf(String), so callers must handle null.
				return null;
			}
		}
	}

	/**
	 * Only Photo is defined, so every DownloadType value is Photo.
	 */
	public enum DownloadType {
		Photo
	}

	/**
	 * Indexed by the zero-based Calendar.MONTH; the names are parsed back with the "MMM" pattern.
	 */
	public static final String[] CALENDAR_MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
			"Oct", "Nov", "Dec" };

	/**
	 * HTML text for pregnancy weeks 1 to 40.
	 */
	public static final int[] mArryOfWeeksData = {
			R.string.week_details_1, R.string.week_details_2, R.string.week_details_3, R.string.week_details_4, R.string.week_details_5,
			R.string.week_details_6, R.string.week_details_7, R.string.week_details_8, R.string.week_details_9, R.string.week_details_10,
			R.string.week_details_11, R.string.week_details_12, R.string.week_details_13, R.string.week_details_14, R.string.week_details_15,
			R.string.week_details_16, R.string.week_details_17, R.string.week_details_18, R.string.week_details_19, R.string.week_details_20,
			R.string.week_details_21, R.string.week_details_22, R.string.week_details_23, R.string.week_details_24, R.string.week_details_25,
			R.string.week_details_26, R.string.week_details_27, R.string.week_details_28, R.string.week_details_29, R.string.week_details_30,
			R.string.week_details_31, R.string.week_details_32, R.string.week_details_33, R.string.week_details_34, R.string.week_details_35,
			R.string.week_details_36, R.string.week_details_37, R.string.week_details_38, R.string.week_details_39, R.string.week_details_40 };

	/**
	 * Picture for pregnancy weeks 1 to 40.
	 */
	public static final int[] mArryOfWeekImages = {
			R.drawable.week_1, R.drawable.week_2, R.drawable.week_3, R.drawable.week_4, R.drawable.week_5,
			R.drawable.week_6, R.drawable.week_7, R.drawable.week_8, R.drawable.week_9, R.drawable.week_10,
			R.drawable.week_11, R.drawable.week_12, R.drawable.week_13, R.drawable.week_14, R.drawable.week_15,
			R.drawable.week_16, R.drawable.week_17, R.drawable.week_18, R.drawable.week_19, R.drawable.week_20,
			R.drawable.week_21, R.drawable.week_22, R.drawable.week_23, R.drawable.week_24, R.drawable.week_25,
			R.drawable.week_26, R.drawable.week_27, R.drawable.week_28, R.drawable.week_29, R.drawable.week_30,
			R.drawable.week_31, R.drawable.week_32, R.drawable.week_33, R.drawable.week_34, R.drawable.week_35,
			R.drawable.week_36, R.drawable.week_37, R.drawable.week_38, R.drawable.week_39, R.drawable.week_40 };

	/**
	 * Share text for pregnancy weeks 1 to 40.
	 */
	public static final int[] mArryOfPostData = {
			R.string.week_post_1, R.string.week_post_2, R.string.week_post_3, R.string.week_post_4, R.string.week_post_5,
			R.string.week_post_6, R.string.week_post_7, R.string.week_post_8, R.string.week_post_9, R.string.week_post_10,
			R.string.week_post_11, R.string.week_post_12, R.string.week_post_13, R.string.week_post_14, R.string.week_post_15,
			R.string.week_post_16, R.string.week_post_17, R.string.week_post_18, R.string.week_post_19, R.string.week_post_20,
			R.string.week_post_21, R.string.week_post_22, R.string.week_post_23, R.string.week_post_24, R.string.week_post_25,
			R.string.week_post_26, R.string.week_post_27, R.string.week_post_28, R.string.week_post_29, R.string.week_post_30,
			R.string.week_post_31, R.string.week_post_32, R.string.week_post_33, R.string.week_post_34, R.string.week_post_35,
			R.string.week_post_36, R.string.week_post_37, R.string.week_post_38, R.string.week_post_39, R.string.week_post_40 };

	/**
	 * HTML text for baby months 1 to 12.
	 */
	public static final int[] mArryOfBabyMonthsData = {
			R.string.baby_month_details_1, R.string.baby_month_details_2, R.string.baby_month_details_3, R.string.baby_month_details_4, R.string.baby_month_details_5,
			R.string.baby_month_details_6, R.string.baby_month_details_7, R.string.baby_month_details_8, R.string.baby_month_details_9, R.string.baby_month_details_10,
			R.string.baby_month_details_11, R.string.baby_month_details_12 };

	/**
	 * What-to-pack items, group by group: 0-4, 5-9, 10-11, 12-15, 16-22, 23-24, 25-28 and 29-38.
	 */
	public static final int[] mResourceId = {
			R.string.whattopack_item_1, R.string.whattopack_item_2, R.string.whattopack_item_3, R.string.whattopack_item_4, R.string.whattopack_item_5,
			R.string.whattopack_item_6, R.string.whattopack_item_7, R.string.whattopack_item_8, R.string.whattopack_item_9, R.string.whattopack_item_10,
			R.string.whattopack_item_11, R.string.whattopack_item_12, R.string.whattopack_item_13, R.string.whattopack_item_14, R.string.whattopack_item_15,
			R.string.whattopack_item_16, R.string.whattopack_item_17, R.string.whattopack_item_18, R.string.whattopack_item_19, R.string.whattopack_item_20,
			R.string.whattopack_item_21, R.string.whattopack_item_22, R.string.whattopack_item_23, R.string.whattopack_item_24, R.string.whattopack_item_25,
			R.string.whattopack_item_26, R.string.whattopack_item_27, R.string.whattopack_item_28, R.string.whattopack_item_29, R.string.whattopack_item_30,
			R.string.whattopack_item_31, R.string.whattopack_item_32, R.string.whattopack_item_33, R.string.whattopack_item_34, R.string.whattopack_item_35,
			R.string.whattopack_item_36, R.string.whattopack_item_37, R.string.whattopack_item_38, R.string.whattopack_item_39 };

	/**
	 * One picture per SizeVisualiserActivity row, in its row order.
	 */
	public static final int[] mResourceIdSizeVisualizer = {
			R.drawable.sizevisualiser_poppy_seed, R.drawable.sizevisualiser_apple_seed, R.drawable.sizevisualiser_pea, R.drawable.sizevisualiser_blueberry, R.drawable.sizevisualiser_raspberry,
			R.drawable.sizevisualiser_strawberry, R.drawable.sizevisualiser_prune, R.drawable.sizevisualiser_lime, R.drawable.sizevisualiser_plum, R.drawable.sizevisualiser_peach,
			R.drawable.sizevisualiser_lemon, R.drawable.sizevisualiser_orange, R.drawable.sizevisualiser_avocado, R.drawable.sizevisualiser_onion, R.drawable.sizevisualiser_sweet_potato,
			R.drawable.sizevisualiser_mango, R.drawable.sizevisualiser_pomegranate, R.drawable.sizevisualiser_papaya, R.drawable.sizevisualiser_aubergine, R.drawable.sizevisualiser_pumpkin,
			R.drawable.sizevisualiser_honeydew, R.drawable.sizevisualiser_watermelon };
}
