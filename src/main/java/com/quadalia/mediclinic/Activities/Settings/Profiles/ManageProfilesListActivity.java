/*
 * Shows the parent's own details and every stored baby profile in one list, and sends taps to the
 * matching profile editor. onCreate shows the add-baby button only when the GIVEN_BIRTH_KEY
 * preference is set; confirming its dialog resets baby-related preferences and data before opening
 * gender selection. refreshManageProfileList reads the session parent, the current-baby preference
 * and the database's baby records, builds ProfileDetailsBean rows and hands them to the inner
 * adapter. The adapter binds each row's photo or gender placeholder. On tap it stores the chosen
 * baby's id and birth date on the application object, starts the editor and finishes this screen.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BabyGenderActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.YourBabyActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.YourProfileActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.beans.ParentDetails;
import com.quadalia.mediclinic.beans.ProfileDetailsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ManageProfilesListActivity extends MediclinicBaseActivity {
			
	private	Resources resources=null;;
	
	private List<BabyDetail> babyIdandgender_arraylist=null;
	/**
	 * syncparent and deleteParent are set by syncDataRetry when a queued parent add or delete flag
	 * is found.
	 */
	private boolean syncparent=false,
	deleteParent=false, 
	 syncbaby=false, 
	  deletebaby=false, 
	  flagSyncSucessStatus=true;
	private AppDBManager mDbManager;
	
	private ListView listView_manageprofile;
	
	private boolean promptedPermission = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = this.getResources();
		setContentView(R.layout.layout_manageprofiles);
		
		mDbManager=AppDBManager.getApplicationDBManager(this);
		
		mActivityId = Constants.ACTIVITY_ID.MANAGEPROFILES_ACTIVITY;
		setBackButtonInTwoButtonTitleBar(122);
		
		setRightButtonInVisibile();	
		
		final Button button_addnewbaby = (Button) findViewById(R.id.button_addnewbaby);
		boolean givenbirthcheck = PreferenceManager.LoadBooleanPreferences(this,"GIVEN_BIRTH_KEY");
       
	    // Adding another baby is offered only after a birth has been recorded in preferences;
	    // otherwise the button takes no layout space.
	    if (givenbirthcheck)
	    	button_addnewbaby.setVisibility(View.VISIBLE);
	    else
	    	button_addnewbaby.setVisibility(View.GONE);
		
		button_addnewbaby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final MediclinicCustomDialog dialog = new MediclinicCustomDialog(ManageProfilesListActivity.this);
				dialog.setMessage(resources.getString(R.string.addnewbaby_dialogtext));
				
				dialog.setLeftButton("Cancel", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				dialog.setRightButton("Add a baby", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the birth, past-delivery, theme and weight preferences, the BMI
						// data and the stored times before the new baby's setup starts; the
						// database is opened before the BMI and time updates run.
						PreferenceManager.SaveBooleanPreferences(ManageProfilesListActivity.this, "GIVEN_BIRTH_KEY",
								false);
						PreferenceManager.SaveBooleanPreferences(ManageProfilesListActivity.this, "PASTDELIVERYDATE_KEY",
								false);
						PreferenceManager.SaveIntPreferences(ManageProfilesListActivity.this, "THEME", -1);
						PreferenceManager.SaveBooleanPreferences(ManageProfilesListActivity.this, "ENTERWEIGHT_PREF",
								false);
						PreferenceManager.DeleteBMIPreferencesData(ManageProfilesListActivity.this);
						AppDBManager.getInstance().openDatabase();
						AppDBManager appDBManager = AppDBManager.getApplicationDBManager(ManageProfilesListActivity.this);
						appDBManager.setBMIDataDeleted(AppSession.getInstance().localParentId);
						appDBManager.clearAllTime();
						ApplicationClass.getApplicationClass().setShow_genderback_btn(false);
						Intent intentbabygender = new Intent(ManageProfilesListActivity.this,
								BabyGenderActivity.class);
						startActivity(intentbabygender);
							dialog.dismiss();
						// This list is finished after gender selection starts, so it is not left
						// on the back stack.
						finish();
					}
				});
				
				dialog.show();
				
			}
		});

		listView_manageprofile = (ListView)findViewById(R.id.profilelist_listView);
		// The list is filled once here and is rebuilt only when refreshManageProfileList is called
		// again.
		refreshManageProfileList();

	}

	void syncDataRetry() {
		boolean promotionFlag;
		// Nothing is retried while offline, and the queue flags are left as they are for a later
		// call.
		if (!MediclinicUtils.isOnline(this)) {
			return;
		}
		Commons commonsObj = new Commons();
		promotionFlag = commonsObj.getPromotionalFlag(ManageProfilesListActivity.this);


		boolean flagDeleteParent = commonsObj.getQueFlagParentDelete(ManageProfilesListActivity.this);

		boolean flagSyncParent = commonsObj.getQueFlagParentAdd(ManageProfilesListActivity.this);
		if (flagSyncParent) {
			syncparent = true;
		}

		long parentId = AppSession.getInstance().parentId;


		// A queued parent delete takes precedence; the update path runs only when no delete is
		// queued, a parent add is queued and the promotional flag is set.
		if (flagDeleteParent) {
			deleteParent();
			deleteParent = true;


		} else if (promotionFlag && flagSyncParent) {
			updateParent();
		}

	}

	// Reads the queued parent add/delete flags; the retry button is never hidden.
	boolean checkSyncRetryButtonHide()
	{
		Commons commonsObj = new Commons();
		commonsObj.getQueFlagParentAdd(ManageProfilesListActivity.this).booleanValue();
		commonsObj.getQueFlagParentDelete(ManageProfilesListActivity.this).booleanValue();

		return false;

	}

	private void syncBabyData() {
	}


	private void deleteBabyData(BabyDetail mBabyDetail)
	{
	}

    void deleteParent() {

    }

    void updateParent() {

    }

/**
 * Builds the rows in a fixed order: row 0 is the parent's own details (gender and birth date -1,
 * no photo), then every baby except the current one in database order, then the current baby last.
 * For example, with stored baby ids 3, 5 and 7 and BABY_LOCAL_ID_KEY 5, the rows are parent, 3, 7,
 * 5, so the current baby sits at the index equal to the baby count (3), which the click handler
 * relies on.
 */
void refreshManageProfileList()
{

	ArrayList<ProfileDetailsBean> profileDetailsarray = new ArrayList<ProfileDetailsBean>();
	// Get MyDetails

	long parentId = AppSession.getInstance().parentId;

	profileDetailsarray.add(new ProfileDetailsBean(parentId, resources.getString(R.string.mydetails_string), "", -1, "", -1));


	// Get Current Baby Details
	long baby_local_id =  PreferenceManager.LoadLongPreferences(ManageProfilesListActivity.this, "BABY_LOCAL_ID_KEY");
	mDbManager = AppDBManager.getApplicationDBManager(ManageProfilesListActivity.this);
	
	long ParentLocalId = AppSession.getInstance().localParentId;
	// A localParentId of -1 means the session has no cached local id yet; it is read from the
	// stored parent record and written back, so later calls skip the lookup.
	if(ParentLocalId == -1)
	{
		ParentDetails parentRecord =  AppDBManager.getInstance().getParentDetails();
		ParentLocalId = parentRecord.PARENT_LOCAL_ID;
		AppSession.getInstance().localParentId = ParentLocalId;
	}
	
	AppDBManager.getInstance().openDatabase();
	
	babyIdandgender_arraylist = mDbManager.getAllBabyDetail();
	
	int posofCurrentBabyInArray = -1;
	 
	 if(babyIdandgender_arraylist.size()>0)
	 {
			 for(int i=0; i<babyIdandgender_arraylist.size(); i++)
				{	 
						// Only the current baby's index is recorded here, so that it can be
						// appended after all previous babies.
						if(baby_local_id==babyIdandgender_arraylist.get(i).Id)
						{
							posofCurrentBabyInArray=i;
						}
						else
						{
							 String babyName="";
							 String  subData="";
							 String babyPhotoPath="";
							 subData=resources.getString(R.string.previousbaby_string);
							 
							 
							 if(!TextUtils.isEmpty(babyIdandgender_arraylist.get(i).babyName))
							 {
								 babyName=babyIdandgender_arraylist.get(i).babyName;
							 }
							 else
							 {
							         // A baby with an empty or missing name is listed as Unborn.
							         babyName="Unborn";
							 }
							 
							 // Previous babies pass false and the current baby passes true to
							 // getDateInMilli; the millisecond result becomes the row's birth
							 // date, which is stored on the application object when the row is
							 // tapped.
							 long Dob=Commons.getDateInMilli(babyIdandgender_arraylist.get(i).birthDate, false);;
							 int Gender=MediclinicUtils.ConvertGenderToInt(babyIdandgender_arraylist.get(i).gender);
							 // Only the first BabyProfile photo is used; with none the path stays
							 // empty and the adapter falls back to the gender placeholder.
							 List<Photo> photos = mDbManager.getPhotosByLocalBabyId(babyIdandgender_arraylist.get(i).Id,Constants.PhotoType.BabyProfile.toString());
								if(photos.size()>0)
								{
									babyPhotoPath=photos.get(0).fileName;
								}
					
							profileDetailsarray.add(new ProfileDetailsBean(babyIdandgender_arraylist.get(i).Id, babyName, subData, Gender,babyPhotoPath,Dob));
						}
			}
		 
	 }
	 
	 if(posofCurrentBabyInArray>=0)
	 {
	
		 String babyName="";
		 String  subData="";
		 String babyPhotoPath="";
	 subData=resources.getString(R.string.currentbaby_string);
	 
	 if(!TextUtils.isEmpty(babyIdandgender_arraylist.get(posofCurrentBabyInArray).babyName))
	 {
		 babyName=babyIdandgender_arraylist.get(posofCurrentBabyInArray).babyName;
	 }
	 else
	 {
	         babyName="Unborn";
	 }
	 
	 long Dob=Commons.getDateInMilli(babyIdandgender_arraylist.get(posofCurrentBabyInArray).birthDate, true);
	 int Gender=MediclinicUtils.ConvertGenderToInt(babyIdandgender_arraylist.get(posofCurrentBabyInArray).gender);
		List<Photo> photos = mDbManager.getPhotosByLocalBabyId(babyIdandgender_arraylist.get(posofCurrentBabyInArray).Id,Constants.PhotoType.BabyProfile.toString());
		if(photos.size()>0)
		{
			babyPhotoPath=photos.get(0).fileName;
		}
		profileDetailsarray.add(new ProfileDetailsBean(babyIdandgender_arraylist.get(posofCurrentBabyInArray).Id, babyName, subData,Gender,babyPhotoPath,Dob));
	 }
	int drawable = 0;
	// Theme codes 101, 102 and 103 pick the blue, pink or yellow baby icon; any other theme leaves
	// the value 0.
	switch (mCurrentTheme){
		case 101:
		drawable = R.drawable.baby_icon_blue;
			break;
		case 102:
		drawable = R.drawable.baby_icon_pink;
			break;
		case 103:
		drawable = R.drawable.baby_icon_yellow;
			break;
	}

	// A new adapter is set on each refresh, so the previous rows are replaced entirely.
	ManageProfileDataAdapter manageProfileDataAdapter = new ManageProfileDataAdapter(this,R.layout.row_manageprofilelist, profileDetailsarray, drawable);
	listView_manageprofile.setAdapter(manageProfileDataAdapter);
}

	/**
	 * Holds the views found in one row layout so that recycled rows skip findViewById; it is
	 * attached to the row with setTag.
	 */
	class ProfileDataHolder {
		MediclinicTextView textView_profiletype1;
		MediclinicTextView textView_profiletype2;
		ImageView imageView_baby_photo,imageView_arrow;
		LinearLayout relativelayout_manageProfile;
	}
	
	/**
	 * Binds ProfileDetailsBean rows; profileData is the same list passed to the ArrayAdapter
	 * superclass, so positions here and in the superclass refer to the same items.
	 */
	private class ManageProfileDataAdapter extends ArrayAdapter<ProfileDetailsBean> {

		final int layoutResourceId, drawable;
		final Context context;
		final ArrayList<ProfileDetailsBean> profileData;
		
		/**
		 * Rebuilt on each getView call for the row being bound and handed to the image loader
		 * straight away.
		 */
		DisplayImageOptions options;
		
		LayoutInflater inflater;
		
		public ManageProfileDataAdapter(Context lcontext, int layoutResourceId, ArrayList<ProfileDetailsBean> profilearray,int drawable) {
			super(lcontext, layoutResourceId, profilearray);
			this.layoutResourceId = layoutResourceId;
			context = lcontext;
			profileData = profilearray;
			this.drawable=drawable;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			
			
				try {
					ProfileDataHolder holder = null;

					// A null convertView means there is no row to recycle, so a fresh row is
					// inflated and its views are looked up once.
					if (row == null) {
						inflater = getLayoutInflater();
						row = inflater.inflate(layoutResourceId, parent, false);

						holder = new ProfileDataHolder();
						holder.imageView_baby_photo= (ImageView) row.findViewById(R.id.iv_baby_photo);
						holder.textView_profiletype1 = (MediclinicTextView) row.findViewById(R.id.textview_profiletype1);
						holder.textView_profiletype2 = (MediclinicTextView) row.findViewById(R.id.textview_profiletype2);
						holder.imageView_arrow= (ImageView) row.findViewById(R.id.manageprofile_arrow);
						holder.relativelayout_manageProfile = (LinearLayout) row.findViewById(R.id.relative_row);

						row.setTag(holder);
					} else {
						holder = (ProfileDataHolder) row.getTag();
					}
					// The position is stored on the clickable layout at every bind, because a
					// recycled row may now show a different profile; the click handler reads it
					// back.
					holder.relativelayout_manageProfile.setTag(position);
					

					ProfileDetailsBean profiledata = profileData.get(position);

					holder.textView_profiletype1.setText(profiledata.profileData);
					 String subData=profiledata.profileSubData;
					 
					 
					 int imagewidth=ApplicationClass.getApplicationClass().getEditManageProfileIconWidth();
			         int imageheight=ApplicationClass.getApplicationClass().getEditManageProfileIconHeight();
			            
			            // The icon size is shared through the application object; a zero width or
			            // height means it has not been measured yet, so the blue icon's intrinsic
			            // size is used and stored for later rows.
			            if(imagewidth==0||imageheight==0)
			                {
			                 Drawable d = getResources().getDrawable(R.drawable.baby_icon_blue);
			                 imageheight = d.getIntrinsicHeight();
			                 imagewidth = d.getIntrinsicWidth();
			                 ApplicationClass.getApplicationClass().setEditManageProfileIconWidth(imagewidth);
			                 ApplicationClass.getApplicationClass().setEditManageProfileIconHeight(imageheight);
			                }
					
			 			
					
			 			// Row 0 is always the parent's details, so it gets the orange placeholder
			 			// and no subtitle.
			 			if(position==0)
			 			{
				            options = new DisplayImageOptions.Builder()
				    		.showImageOnLoading(R.drawable.baby_icon_orange)
				    		.showImageForEmptyUri(R.drawable.baby_icon_orange)
					        .showImageOnFail(R.drawable.baby_icon_orange)
				    		.cacheInMemory(true)
				    		.cacheOnDisc(true)
				    		.considerExifParams(false)
				    		.bitmapConfig(Bitmap.Config.RGB_565)
				    		.build();
				            
				            //Resize ImageView
				            
				            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
						    	(imagewidth, imageheight);
						        
				            holder.imageView_baby_photo.setLayoutParams(lp);
				            
				            
					         
					         
					         String photoPath=profiledata.photoPath;
								
							if(!photoPath.isEmpty()){
							photoPath=Environment.getExternalStorageDirectory()+"/.MCAddBabyImages/"+profiledata.photoPath;
							if (photoPath.startsWith("/")) {
								photoPath = "file://" + photoPath;
							} else if (!photoPath.startsWith("file:")) {
								photoPath = "file:///" + photoPath;
							}
							}
					         
							ApplicationClass.getApplicationClass();
							ApplicationClass.mImageLoader.displayImage(
									photoPath, holder.imageView_baby_photo, options, null);
							
					            	holder.textView_profiletype2.setVisibility(View.GONE);
			 			}
			 			else
			 			{
			 				
			 				int resource = 0;
			 				int babygender=profiledata.profileGender;
			 				// Gender codes 101, 102 and 103, as produced by ConvertGenderToInt in
			 				// refreshManageProfileList, pick the placeholder shown while loading,
			 				// when there is no photo and on failure; any other code leaves
			 				// resource at 0.
			 				switch(babygender)
			 				{
			 				
			 				case 101:
			 					resource = R.drawable.baby_icon_blue;
			 					break;
			 					
			 				case 102:
			 					resource = R.drawable.baby_icon_pink;
			 					break;
			 					
			 				case 103:
			 					resource = R.drawable.baby_icon_yellow;
			 					break;
			 				}
			 				
			                 options = new DisplayImageOptions.Builder()
			         		.showImageOnLoading(resource)
			                 .showImageForEmptyUri(resource)
			         		.showImageOnFail(resource)
			         		.cacheInMemory(true)
			         		.cacheOnDisc(true)
			         		.considerExifParams(false)
			         		.bitmapConfig(Bitmap.Config.RGB_565)
			         		.build();
			 				
			                 //Resize ImageView
			                 
			                 LinearLayout.LayoutParams lpnew = new LinearLayout.LayoutParams
						    	(imagewidth, imageheight);
						        
				            holder.imageView_baby_photo.setLayoutParams(lpnew);
			                 
			                
							String photoPath=profiledata.photoPath;
							
							if(!photoPath.trim().isEmpty()){
							photoPath=Environment.getExternalStorageDirectory()+"/.MCAddBabyImages/"+profiledata.photoPath;
							if (photoPath.startsWith("/")) {
								photoPath = "file://" + photoPath;
							} else if (!photoPath.startsWith("file:")) {
								photoPath = "file:///" + photoPath;
							}
							}
							ApplicationClass.getApplicationClass();
							ApplicationClass.mImageLoader.displayImage(
									photoPath, holder.imageView_baby_photo, options, null);	 
							 
							  holder.textView_profiletype2.setVisibility(View.VISIBLE);
							  // Baby rows show the current-baby or previous-baby label as their
							  // subtitle.
							  holder.textView_profiletype2.setText(""+subData);
			 			}
			 			// Copied to an effectively final local so that the anonymous listener can
			 			// capture it.
			 			ProfileDataHolder clickHolder = holder;
			 			holder.relativelayout_manageProfile.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								clickHolder.imageView_arrow.setImageResource(R.drawable.manageprofile_arrow_pressed);
								Intent intent;
								// The tag set during binding gives the row's position in
								// profileData.
								int IsSelectedID = (Integer) v.getTag();
								if(IsSelectedID==0)
								{
								    // The parent row passes its id as a long, while baby rows pass
								    // an int cast of the baby id.
								    long SelectedID=profileData.get(IsSelectedID).profileId;
									intent = new Intent(ManageProfilesListActivity.this, YourProfileActivity.class);
									intent.putExtra("SelectedID", SelectedID);
									
								}
								else
								{
									int SelectedID=(int) profileData.get(IsSelectedID).profileId;
									ApplicationClass.getApplicationClass().setSelectedbaby_dob(profileData.get(IsSelectedID).dob);
									ApplicationClass.getApplicationClass().setCurrentBabyIdForMilestone(SelectedID);
								 
									 intent = new Intent(ManageProfilesListActivity.this, YourBabyActivity.class); 
													
									// Because the current baby is appended last, its row index
									// equals the number of stored babies, and only that row marks
									// the selection as the current baby.
									if (IsSelectedID == babyIdandgender_arraylist.size()) {
											ApplicationClass.getApplicationClass().setIsCurrentBaby(true);
										}
									else
											ApplicationClass.getApplicationClass().setIsCurrentBaby(false);
								 intent.putExtra("SelectedID", SelectedID);	
									
								}
								
								startActivity(intent);
								// This list is finished after the editor starts, so it is not left
								// on the back stack.
								finish();
							}
						});


				} catch (Exception e) {
					// Any binding failure is only printed; the row is still returned, possibly
					// partly bound.
					e.printStackTrace();
				}
			
			return row;
		}
		
	    @Override
	    public int getPosition(ProfileDetailsBean item) {
	        return super.getPosition(item);
	    }
	}
}
