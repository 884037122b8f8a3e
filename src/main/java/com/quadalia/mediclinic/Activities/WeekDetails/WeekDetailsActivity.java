/*
 * Shows pregnancy week pages and, when the GIVEN_BIRTH_KEY preference is true, baby month pages
 * placed after them, all selected by one shared index, mIntCurrentDisplayIndex. Swipes on the
 * centre image, the two arrow buttons and taps on the number gallery each change that index, then
 * call UpdateScroller to redraw the text, image and milestone rows, and notifyDataSetChanged so
 * the gallery re-highlights its tiles. On a month page no later than the baby's current month,
 * UpdateScroller queries the database for milestones in that month's date range and shows up to
 * two, plus one photo. onCreate must bind every view, read givenBirthCheck and choose the starting
 * index before its final UpdateScroller call, because that method reads all of them.
 */
package com.quadalia.mediclinic.Activities.WeekDetails;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.AddMilestoneActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.AllMilestonesActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.DialogActionListner;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.UserControls.VideoShareDialog;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.Utils.Models.Milestone;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class WeekDetailsActivity extends MediclinicBaseActivity {

	/**
	 * Gallery position of the page on screen: below PREGNANCY_WEEKS it is a zero-based week (shown
	 * as index + 1); from PREGNANCY_WEEKS on, which happens only when the baby is born, it is a
	 * month page at index - PREGNANCY_WEEKS.
	 */
	int mIntCurrentDisplayIndex;
	Resources mResources;
	
	ImageView mTitleBarIconImage;
	ImageView mWeekImage;
	
	/**
	 * X positions of the last down and up touch on the week image, compared to detect a horizontal
	 * swipe.
	 */
	float mDownX, mUpX;
	MediclinicTextView mTextViewWeekHeader, mTextViewDetails, mTextViewWeek;
	ImageButton mLeftArrowButton, mRightArrowButton;
	Bundle mBundle;	
	Gallery mWeekScroller;
	GalleryBaseAdapter mGalleryBaseAdapter;
	int mResourceForTheme;
	Hashtable<Integer, RelativeLayout> mScrollerViewRefs;
	/**
	 * Offset where month pages start in the gallery; also used by the adapter to number and
	 * highlight tiles.
	 */
	int PREGNANCY_WEEKS = 40;
	/**
	 * Month page index of the baby's current age, set in onCreate after clamping; UpdateScroller
	 * hides milestone controls on later month pages.
	 */
	int  baby_month;
	long babyID ;
	long baby_dob_long;
	RelativeLayout tableLayout_milestones;
	RelativeLayout tablerow_milestone1;
	RelativeLayout tablerow_milestone2;
	Button button_addmilestone;
	TextView textView_title1;
	TextView textView_title2;
	Button textView_date1;
	Button textView_date2;
	Milestone milestonedata=null;
	Context context;
	/**
	 * Read once in onCreate and returned by isBabyBorn, so a later change to the preference is
	 * seen only when the activity is created again.
	 */
	boolean givenBirthCheck;

	DisplayImageOptions options ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		mActivityId = Constants.ACTIVITY_ID.WEEKDETAILS_ACTIVITY;
		setContentView(R.layout.activity_layout_weeksdetail);

		// Options for the shared image loader when it shows milestone photos: memory and disk
		// caching, RGB_565 bitmaps, and no placeholder images.
		options = new DisplayImageOptions.Builder().showImageOnLoading(null).showImageForEmptyUri(null).showImageOnFail(null).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).build();

		mResources = getResources();
		registerAllHeaderButtons();
		// Both values come from preferences and are handed to the application object before the
		// milestone screens are opened.
		babyID = PreferenceManager.LoadLongPreferences(WeekDetailsActivity.this, "BABY_LOCAL_ID_KEY");
		baby_dob_long = PreferenceManager.LoadLongPreferences(WeekDetailsActivity.this, "BABY_DOB_LONG");
		
			button_addmilestone = (Button)findViewById(R.id.button_add_milestone);
			// Stores the baby id, date of birth and the numeric codes as they stand in the
			// application object, opens AddMilestoneActivity and finishes this screen.
			button_addmilestone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ApplicationClass.getApplicationClass().setFROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE(354);
					ApplicationClass.getApplicationClass().setFromBabyPhotoToKey(353);
					ApplicationClass.getApplicationClass().setCurrentBabyIdForMilestone((int)babyID);
					ApplicationClass.getApplicationClass().setSelectedbaby_dob(baby_dob_long);
					Intent intent  = new Intent(WeekDetailsActivity.this, AddMilestoneActivity.class);
					intent.putExtra("Milestone_Function", 351);
					startActivity(intent);
					finish();

				}
			});
			tableLayout_milestones = (RelativeLayout) findViewById(R.id.tableLayout_milestones);
			tablerow_milestone1 = (RelativeLayout) findViewById(R.id.tablerow_milestone1);
			tablerow_milestone2 = (RelativeLayout) findViewById(R.id.tablerow_milestone2);
			textView_title1 = (MediclinicTextView) findViewById(R.id.textview_milestone1_title);
			textView_title2 = (MediclinicTextView) findViewById(R.id.textview_milestone2_title); 
			textView_date1 = (Button) findViewById(R.id.textview_milestone1_date);
			textView_date2 = (Button) findViewById(R.id.textview_milestone2_date);

		givenBirthCheck = PreferenceManager.LoadBooleanPreferences(this, "GIVEN_BIRTH_KEY");

		mTitleBarIconImage = (ImageView) findViewById(R.id.titlebar_icon_image);
		mTitleBarIconImage.setImageResource(R.drawable.heart_share_normal);

		mTitleBarIconImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				
				mBundle = new Bundle();
				// The share text and image are taken from the week arrays at the current index; on
				// month pages UpdateScroller makes this icon invisible, so it can't be tapped
				// there.
				mBundle.putString("textdetails", mResources.getString(Constants.mArryOfPostData[mIntCurrentDisplayIndex])+"\nhttp://www.hospital.example/pregnancy");
				mBundle.putString("subject", "My Pregnancy");
				mBundle.putInt("imageshareID",  Constants.mArryOfWeekImages[mIntCurrentDisplayIndex]);

				// DialogListner swaps the icon while the dialog is open.
				VideoShareDialog  vdshared = new VideoShareDialog(WeekDetailsActivity.this, VideoShareDialog.DialogType.DIALOG_TOOLS,mBundle,new DialogListner());
				vdshared.show();
			}
		});

		mWeekScroller = (Gallery)findViewById(R.id.week_scroller_view_gallery);
		mTextViewWeekHeader = (MediclinicTextView)findViewById(R.id.header_week_text);
		mTextViewDetails = (MediclinicTextView)findViewById(R.id.week_details_text);
		mTextViewWeek = (MediclinicTextView)findViewById(R.id.week_number_text);
		mLeftArrowButton = (ImageButton)findViewById(R.id.leftarrow);
		mRightArrowButton = (ImageButton)findViewById(R.id.rightarrow);
		mWeekImage = (ImageView)findViewById(R.id.centere_image);

		mWeekImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				
				// Down records x; on up or outside, a move of more than 20 pixels to the right
				// goes to the previous page and more than 20 to the left goes to the next.
				// Example: down at 100, up at 150 gives deltaX 50, so the page steps back.
				// Returning true keeps the view receiving the up event.
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
					mUpX = event.getX();
					float deltaX = mUpX - mDownX;
				
					if(deltaX > 20){
						if(mIntCurrentDisplayIndex > 0){
							mIntCurrentDisplayIndex--;
							UpdateScroller();
							mWeekScroller.setSelection(mIntCurrentDisplayIndex, true);
							mGalleryBaseAdapter.notifyDataSetChanged();
						}
					}else if((mDownX - mUpX) > 20){
						// The limit is the last valid gallery position, so the index never passes
						// the adapter's count.
						int arrayLangth = dataLengthBasedonBabyBirth();
						if(mIntCurrentDisplayIndex < arrayLangth){
							mIntCurrentDisplayIndex++;
							UpdateScroller();
							mWeekScroller.setSelection(mIntCurrentDisplayIndex, true);
							mGalleryBaseAdapter.notifyDataSetChanged();
						}
					}					
					
					break;
				}
				return true;
			}
		});
		// Each navigation step first redraws the content, then moves the gallery and refreshes its
		// highlighted tile.
		mLeftArrowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(mIntCurrentDisplayIndex > 0){
					mIntCurrentDisplayIndex--;
					UpdateScroller();
					mWeekScroller.setSelection(mIntCurrentDisplayIndex, true);
					mGalleryBaseAdapter.notifyDataSetChanged();
				}
			}
		});
		
		mRightArrowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				int arrayLangth = dataLengthBasedonBabyBirth();
				
				if(mIntCurrentDisplayIndex < arrayLangth){
					mIntCurrentDisplayIndex++;
					UpdateScroller();
					mWeekScroller.setSelection(mIntCurrentDisplayIndex, true);
					mGalleryBaseAdapter.notifyDataSetChanged();
				}
			}
		});

		// Picks the drawable that highlights the selected gallery tile from the theme code in
		// mCurrentTheme: 101 gives blue, 102 gives the plain one, and anything else gives yellow.
		switch(mCurrentTheme) {
		case 101:
			mResourceForTheme = R.drawable.blue_page_scroll_active;
			break;
		case 102:
			mResourceForTheme = R.drawable.page_scroll_active;
			break;
		default:	
			mResourceForTheme = R.drawable.yellow_page_scroll_active;
			break;
		}

		if(isBabyBorn()){
			// After birth the gallery lists every week page followed by every month page.
			mGalleryBaseAdapter = new GalleryBaseAdapter(this, Constants.mArryOfWeeksData.length + Constants.mArryOfBabyMonthsData.length);
			mWeekScroller.setAdapter(mGalleryBaseAdapter);
			
			String Baby_name = PreferenceManager.LoadStringPreferences(this, "BABY_NAME_KEY");	
			java.util.Calendar cal = Calendar.getInstance(); 
			cal.setTimeInMillis(baby_dob_long);
			// The result is read as months, weeks and days at positions 0, 1 and 2.
			int[] babyage = MediclinicUtils.calCulateMonthsWeeksandDays(cal);
			int baby_month = babyage[0];
			int baby_week = babyage[1];
			int baby_days = babyage[2];
			String finalstring =  stringformationwiths(baby_month, baby_week, baby_days);
			String babyFormatText = String.format(mResources.getString(R.string.week_baby_header_text), Baby_name,finalstring);
			mTextViewWeekHeader.setText(babyFormatText);	
			
			// Clamp to the last available month page, or step back on an exact month boundary
			if(!(baby_month==0 && baby_week==0 && baby_days==0)) {
				// Example: 3 months 2 weeks gives month page 3, labelled "4 months"; exactly 3
				// months 0 weeks 0 days steps back to page 2, labelled "3 months"; 12 months or
				// more is clamped to page 11.
				if(baby_month<12 || (baby_week<0 && baby_days<0)) {
					if(baby_week==0 && baby_days==0) {
						baby_month--;
					}
				} else {
					baby_month=11;
				}
			}

			// The local variable shadows the field, so its clamped value is copied here for
			// UpdateScroller.
			this.baby_month = baby_month;
			mScrollerViewRefs = new Hashtable<Integer, RelativeLayout>();
			// Month pages start right after the week pages, so month page 0 sits at position
			// PREGNANCY_WEEKS.
			mIntCurrentDisplayIndex = PREGNANCY_WEEKS+baby_month;
			mWeekScroller.setSelection(mIntCurrentDisplayIndex, true);
			
		}else{
			mGalleryBaseAdapter = new GalleryBaseAdapter(this, Constants.mArryOfWeeksData.length);
			mWeekScroller.setAdapter(mGalleryBaseAdapter);

			// Before birth the start page comes from the stored week and day counts. Example: 12
			// weeks 3 days gives index 12 and the header "Week 13"; 12 weeks 0 days steps back to
			// index 11; a result of exactly PREGNANCY_WEEKS is moved to the last week page.
			int weeks = PreferenceManager.LoadIntPreferences(this, "CALCULATEWEEK_PREF");	
			int days = PreferenceManager.LoadIntPreferences(this, "CALCULATE_DAYS_PREF");
			if (days <= 0) {
				weeks--;
			}
			mScrollerViewRefs = new Hashtable<Integer, RelativeLayout>();	
			if(weeks == PREGNANCY_WEEKS){
				mIntCurrentDisplayIndex = weeks - 1;
			}else {
				mIntCurrentDisplayIndex = weeks;
			}
			mWeekScroller.setSelection(mIntCurrentDisplayIndex, true);
			String currentWeekstr = String.format(mResources.getString(R.string.week_header_text),  mIntCurrentDisplayIndex +1);
			mTextViewWeekHeader.setText(currentWeekstr);			
			
		}
		mWeekScroller.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// A tapped tile is applied only if it differs from the current page, except
				// position 0, which is refreshed even when already current.
				if((mIntCurrentDisplayIndex != arg2) || (mIntCurrentDisplayIndex == arg2 && (arg2 == 0))){
					mIntCurrentDisplayIndex = arg2;					
					UpdateScroller();
					mGalleryBaseAdapter.notifyDataSetChanged();
				}
			}
		});

		// First render, done after the adapter and starting index are set.
		UpdateScroller();
	}

	/**
	 * Shows the share icon as transparent while the share dialog is open and restores it when the
	 * dialog closes; other dialog events are ignored.
	 */
	class DialogListner implements DialogActionListner{

		@Override
		public void onDoalogOpened() {
			mTitleBarIconImage.setImageResource(R.drawable.heart_share_transparent);			
		}

		@Override
		public void onDoalogFinished() {
			mTitleBarIconImage.setImageResource(R.drawable.heart_share_normal);
			
		}

		@Override
		public void onDoalogEvent(int eventID) {
			
		}		
	}

	/**
	 * Redraws the page for mIntCurrentDisplayIndex. Any exception is caught and printed, so a
	 * failure part way leaves the views as far as they were updated.
	 */
	private void UpdateScroller() {

		try{

			if(mIntCurrentDisplayIndex>=PREGNANCY_WEEKS && isBabyBorn()){
				
				//from week 40
				mWeekImage.setBackgroundDrawable(null);
				// Month page: the add button and milestone table are shown first and hidden again
				// below when the page lies beyond the baby's age or has no milestones.
				button_addmilestone.setVisibility(View.VISIBLE);
				tableLayout_milestones.setVisibility(View.VISIBLE);
				mTitleBarIconImage.setVisibility(View.INVISIBLE);
				
				String last_image_string="";

				// Example: index 42 with PREGNANCY_WEEKS 40 gives month 3 and "3 months"; month 1
				// uses the singular string.
				int month = mIntCurrentDisplayIndex+1-PREGNANCY_WEEKS;
				String monthstext ="";
				if(month>1) {
					monthstext = month +" "+mResources.getString(R.string.months_text);
				}
				else {
					monthstext = month +" "+mResources.getString(R.string.month_text);
				}
			mTextViewWeek.setText(monthstext);
				
				String postBirthData = mResources.getString(Constants.mArryOfBabyMonthsData[mIntCurrentDisplayIndex-PREGNANCY_WEEKS]);
				mTextViewDetails.setText(Html.fromHtml(postBirthData));

				// Reduces to (index - PREGNANCY_WEEKS) > baby_month: with baby_month 2, index 43
				// gives 3 > 2, so future months show no milestones and keep the default baby
				// image.
				if(mIntCurrentDisplayIndex-PREGNANCY_WEEKS+1 > baby_month+1) {
					button_addmilestone.setVisibility(View.GONE);
					tableLayout_milestones.setVisibility(View.GONE);
				} else {

					
		            // The baby record is looked up again by the id in preferences, and its stored
		            // birth date, not the preference date, anchors the query range.
		            AppDBManager.getInstance().openDatabase();
		            AppDBManager       db            = AppDBManager.getApplicationDBManager(getBaseContext());
		            long babyid = PreferenceManager.LoadLongPreferences(this, "BABY_LOCAL_ID_KEY");
		            BabyDetail babyDetail = db.getBabyDetailByLocalId(babyid);
		            long birthDateLong=Commons.getDateInMilli(babyDetail.birthDate, true);

					// Start of range: the birth date with hour, minute and second set to 0, moved
					// forward by the month page offset, so page 2 starts two months after birth.
					Calendar calendar_from=Calendar.getInstance();
					calendar_from.setTimeInMillis(birthDateLong);
					calendar_from.set(Calendar.HOUR, 0);
					calendar_from.set(Calendar.MINUTE, 0);
					calendar_from.set(Calendar.SECOND, 0);
					calendar_from.add(Calendar.MONTH, mIntCurrentDisplayIndex-PREGNANCY_WEEKS);
					Calendar calendar_to=Calendar.getInstance();
					calendar_to.setTimeInMillis(calendar_from.getTimeInMillis());
					// The milestone query covers this page's month, from its first day up to 23:59:59 thirty days later.
					calendar_to.add(Calendar.DATE, 30);
					calendar_to.set(Calendar.HOUR, 23);
					calendar_to.set(Calendar.MINUTE, 59);
					calendar_to.set(Calendar.SECOND, 59);
					String fromdate_str = Commons.preferredRecordDateFormatStringFromCalendar(calendar_from,  false);
		            String todate_str = Commons.preferredRecordDateFormatStringFromCalendar(calendar_to,  false);
		            ArrayList<Milestone> listmilestones = db.getMilestonesByLocalBabyIdDateRange(babyDetail.Id, fromdate_str, todate_str, babyDetail.objectId);
		            // Milestone ids are collected so the photos for all of them come back in one
		            // query.
		            long[] localIds = new long[listmilestones.size()];
		            for(int i=0;i<localIds.length;i++) {
		            	localIds[i] = listmilestones.get(i).Id;
		            }


		            ArrayList<Photo> getalb = db.getPhotosByLocalMilestoneIds(localIds);
		            Map<Long, Photo> mapphotos = new HashMap<Long, Photo>();
		            for(int i=0;i<getalb.size();i++) {
		            	Photo pobj = getalb.get(i);
		            	// Keyed by the photo's local milestone id, the same id used in the query,
		            	// so a later photo for the same milestone replaces an earlier one.
		            	mapphotos.put(pobj.localMilestoneId, pobj);
		            }

		            // Only the first two milestones fill rows; later ones run through the loop
		            // without changing any view. The first milestone's photo wins, and the
		            // second's is used only if the first gave no path. The folder is picked by
		            // photo type and the file name appended.
		            if(listmilestones.size()>0) {
		                for(int i=0; i<listmilestones.size();i++) {
						milestonedata = listmilestones.get(i);

		                	if (i==0) {
		                		//milestone1
		                		if(mapphotos.containsKey(milestonedata.Id)){
									Photo pobj = mapphotos.get(milestonedata.Id);
			                		if(pobj.fileName!=null && !pobj.fileName.trim().equalsIgnoreCase("")){
										if(pobj.photoType.equalsIgnoreCase(Constants.PhotoType.BabyProfile.name())) {
											last_image_string = Environment.getExternalStorageDirectory()+"/.MCAddBabyImages";	
										} else if(pobj.photoType.equalsIgnoreCase(Constants.PhotoType.Milestone.name())) {
											last_image_string = Environment.getExternalStorageDirectory()+"/.MediclinicMilestone";
										} else if(pobj.photoType.equalsIgnoreCase(Constants.PhotoType.Gallery.name())) {
											last_image_string = Environment.getExternalStorageDirectory()+"/.MediClinic";
										}
										last_image_string = last_image_string + "/" +pobj.fileName;
			                		}
		                		}

								textView_title1.setText(mResources.getString(R.string.bullet)+ " "+milestonedata.title);
			                	long milestone_date_long=Commons.getDateInMilli(milestonedata.date, true);
			                	SimpleDateFormat sdf = new SimpleDateFormat(AppConfiguration.MilestoneDateFormat);
			                	Calendar cal=Calendar.getInstance();
			                	cal.setTimeInMillis(milestone_date_long);
			                	String date_str = sdf.format(cal.getTime());
			                	textView_date1.setText(date_str);

			                	// Row 2 stays hidden unless a second milestone shows it, so one
			                	// milestone shows one row.
			                	tablerow_milestone1.setVisibility(View.VISIBLE);
			                	tablerow_milestone2.setVisibility(View.GONE);
		                		
		                		
		                	}else if(i == 1){
		                		//milestone2
		                		if(TextUtils.isEmpty(last_image_string)) {
			                		if(mapphotos.containsKey(milestonedata.Id)){
										Photo pobj = mapphotos.get(milestonedata.Id);
				                		if(pobj.fileName!=null && !pobj.fileName.trim().equalsIgnoreCase("")){
											if(pobj.photoType.equalsIgnoreCase(Constants.PhotoType.BabyProfile.name())) {
												last_image_string = Environment.getExternalStorageDirectory()+"/.MCAddBabyImages";	
											} else if(pobj.photoType.equalsIgnoreCase(Constants.PhotoType.Milestone.name())) {
												last_image_string = Environment.getExternalStorageDirectory()+"/.MediclinicMilestone";
											} else if(pobj.photoType.equalsIgnoreCase(Constants.PhotoType.Gallery.name())) {
												last_image_string = Environment.getExternalStorageDirectory()+"/.MediClinic";
											}
											last_image_string = last_image_string + "/" +pobj.fileName;
				                		}
				                		
			                		}
		                		}

								textView_title2.setText(mResources.getString(R.string.bullet)+ " "+milestonedata.title);
			                	long milestone_date_long=Commons.getDateInMilli(milestonedata.date, true);
			                	SimpleDateFormat sdf = new SimpleDateFormat(AppConfiguration.MilestoneDateFormat);
			                	Calendar cal=Calendar.getInstance();
			                	cal.setTimeInMillis(milestone_date_long);
			                	String date_str = sdf.format(cal.getTime());
			                	textView_date2.setText(date_str);

			                	tablerow_milestone2.setVisibility(View.VISIBLE);
			                	
		                	}
		                }

						// Tapping the table opens the full milestone list for this baby and
						// finishes this screen.
						tableLayout_milestones.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ApplicationClass.getApplicationClass().setCurrentBabyIdForMilestone((int)babyID);
								ApplicationClass.getApplicationClass().setSelectedbaby_dob(baby_dob_long);
								ApplicationClass.getApplicationClass().setFROM_ACTIVITY_KEY_TO_ALLMILESTONES(354);

								Intent intent = new Intent(WeekDetailsActivity.this, AllMilestonesActivity.class);
							 	startActivity(intent);
							 	finish();
							}
						});
		            } else {
		            	// With no milestones in range only the table is hidden; the add button
		            	// stays visible.
		            	tableLayout_milestones.setVisibility(View.GONE);
		            }


				}
				
			    if(!TextUtils.isEmpty(last_image_string)){
					File file = new File(last_image_string);
					if(file.exists()){

				        if (last_image_string.startsWith("/")) {
				        	last_image_string = "file://" + last_image_string;
				        } else if (!last_image_string.startsWith("file:")) {
				        	last_image_string = "file:///" + last_image_string;
				        }

						ApplicationClass.getApplicationClass();
						ApplicationClass.mImageLoader.displayImage(last_image_string, mWeekImage, options,	null);
					}else {
						mWeekImage.setImageResource(R.drawable.baby);
					}
			    }else {
					mWeekImage.setImageResource(R.drawable.baby);

				}
			}else{
				// Week page: share icon back, milestone controls hidden, and text and image taken
				// from the week arrays at the index; the border removed on month pages is
				// restored.
				mTitleBarIconImage.setVisibility(View.VISIBLE);
				button_addmilestone.setVisibility(View.GONE);
				tableLayout_milestones.setVisibility(View.GONE);
				String IntWeek = mResources.getString(R.string.week_text) + " ";
				mTextViewWeek.setText(IntWeek+  (mIntCurrentDisplayIndex+1));
				String preBirthData = mResources.getString(Constants.mArryOfWeeksData[mIntCurrentDisplayIndex]);
				mTextViewDetails.setText(Html.fromHtml(preBirthData));		
				mWeekImage.setImageResource(Constants.mArryOfWeekImages[mIntCurrentDisplayIndex]);
				mWeekImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_rect));

			}
			
		}catch(Exception e){
			e.printStackTrace();

		}
	}

	
	/**
	 * Items are just their positions and the count is fixed when built; getView only labels and
	 * highlights tiles.
	 */
	private class GalleryBaseAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener{

		int itemCount;
		GalleryBaseAdapter(Context cont, int ScrollerLength){
			itemCount = ScrollerLength;
		}
		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos = position;

			View view = convertView;
			GalleryViewHolder holder;

			// Recycled tile views reuse the holder stored in their tag instead of looking up the
			// text view again.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.gallery_item_layout, parent, false);
				holder = new GalleryViewHolder();
				holder.mGallerytextView1 = (TextView)view.findViewById(R.id.galleryImage_text);
				view.setTag(holder);
			}else {
				holder = (GalleryViewHolder)view.getTag();
			}
			// Week tiles show 1 to PREGNANCY_WEEKS and month tiles restart at 1; position 41 shows
			// "2".
			if(position < PREGNANCY_WEEKS) {
			holder.mGallerytextView1.setText(""+(pos + 1));
			} else {
				holder.mGallerytextView1.setText(""+(pos + 1-PREGNANCY_WEEKS));
			}

			// Also highlights the tile PREGNANCY_WEEKS positions after the current index, so index
			// 2 lights both position 2 and position 42 when that many tiles exist.
			if((position == mIntCurrentDisplayIndex) || (position == (mIntCurrentDisplayIndex+PREGNANCY_WEEKS))){
				holder.mGallerytextView1.setBackgroundResource(mResourceForTheme);
			}else{
				holder.mGallerytextView1.setBackgroundResource(R.drawable.gray_page_scroll_active);
			}

			return view;
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	class GalleryViewHolder {
		TextView mGallerytextView1;
	}
	
	/**
	 * Asks for confirmation; OK stores CLOSE_CONGRATS as true, finishes and exits the whole
	 * application, and CANCEL only closes the dialog.
	 */
	@Override
	public void onBackPressed() {

		final MediclinicCustomDialog dialog = new MediclinicCustomDialog(this);
		dialog.setMessage("Are you sure you want to exit?");
		dialog.setRightButton("CANCEL", new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
			}
		});
		dialog.setLeftButton("OK", new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
				PreferenceManager.SaveBooleanPreferences(WeekDetailsActivity.this,
						"CLOSE_CONGRATS", true);
				finish();
				MediclinicUtils.exitApplication(getApplicationContext());
			}
		});
		dialog.show();


	}
	@Override
	protected void onDestroy() {
		
		// The map is released before the base class finishes destruction.
		if(mWeekScroller != null  && mScrollerViewRefs != null){
			mScrollerViewRefs.clear();
			mScrollerViewRefs = null;
		}
		super.onDestroy();
	}
	
	boolean isBabyBorn(){
		
		return givenBirthCheck;
	}
	
	/**
	 * Last valid gallery position. After birth it is the week count plus the month count minus 1;
	 * before birth it is the week image count minus 1.
	 */
	int dataLengthBasedonBabyBirth(){
		int arrayLangth;
		if(isBabyBorn()){
			arrayLangth = Constants.mArryOfWeeksData.length+Constants.mArryOfBabyMonthsData.length-1;
		}else{
			arrayLangth = Constants.mArryOfWeekImages.length-1;	
		}
		return arrayLangth;
	}

	/**
	 * Builds the age text in fixed English, using the singular for any value of 1 or less.
	 * Example: (2, 1, 5) gives "2 months, 1 week, 5 days", and 0 months gives "0 month".
	 */
	public String stringformationwiths(int months, int baby_week, int baby_days) {
		
		String data_str = "";
		if(months>1) {
			data_str = data_str + months +" months";
		} else {
			data_str = data_str + months +" month";
		}
		
		if(baby_week>1) {
			data_str = data_str + ", "+baby_week+" weeks";
		} else {
			data_str = data_str + ", "+baby_week+" week";

		}
		
		if(baby_days>1) {
			data_str = data_str + ", "+baby_days+" days";
		} else {
			data_str = data_str + ", "+baby_days+" day";
		}
		return data_str;
	}	
}
