/*
 * Base activity for the app's screens, which applies a colour theme and keeps navigation state
 * across recreation. Before the window exists it reads a theme code from shared preferences and
 * applies the matching style. When recreated, it copies values from the saved bundle back onto the
 * ApplicationClass singleton, and onSaveInstanceState writes the same keys. It registers a
 * receiver that finishes the screen when a "CLOSE_ALL_ACTIVITIES" broadcast arrives. Subclasses
 * wire title-bar buttons once their layout is set; the back key and the title-bar back button both
 * go through one switch on mActivityId that starts a parent screen.
 */
package com.quadalia.mediclinic.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.quadalia.mediclinic.Activities.Mediclinic.MainMediclinicActivity;
import com.quadalia.mediclinic.Activities.Mediclinic.MediclinicRegisterActivity;
import com.quadalia.mediclinic.Activities.Mediclinic.MoreAboutMediclinicActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.AllMilestonesActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.AndroidCameraActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.AddBabyDetailsActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BMIActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BabyGenderActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BirthAnnouncementActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.ChooseImageActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.ContractionTimerActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.DueDateListActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.VaccinationsActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.VideoImageSelectorActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.YourBabyActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.GalleryViewActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.ManageProfilesListActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.SelectCountryActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.WeightScaleActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.YourProfileActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.SettingsActivity;
import com.quadalia.mediclinic.Activities.Tools.CalendarActivity;
import com.quadalia.mediclinic.Activities.Tools.ToolsListActivity;
import com.quadalia.mediclinic.Activities.WeekDetails.WeekDetailsActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.LogMediclinic;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.beans.BabyDetailsBean;

/**
 * Subclasses set mActivityId and call the register or set methods after setContentView, because
 * each of those looks up a view by id and calls a method on it.
 */
public class MediclinicBaseActivity extends Activity {

	
	/**
	 * Selects the screen that handleOnBackAndTitleButton starts on back navigation; while it is
	 * null, back navigation only closes this screen.
	 */
	protected Constants.ACTIVITY_ID mActivityId;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the null check covers a screen that is
	 * destroyed before registration happened.
	 */
	private BroadcastReceiver mReciver;

	public Resources resources;
    /**
     * Theme code read from preferences at creation: 101, 102 or 103 pick a style, and anything
     * else, including -1 when nothing is stored, gives the dark blue default. onActivityResult
     * compares the stored code against this value later.
     */
    public int mCurrentTheme;
    
    /**
     * Must run before setTheme(), which switches on the value this reads from the "THEME" key.
     */
    public void initCurrentTheme() {

        SharedPreferences prefs = this.getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);

        
        mCurrentTheme = prefs.getInt("THEME", -1);
	}
    
   
	@Override
	protected void onDestroy() {
		// unregisterReceiver throws when the receiver is not registered; catching it lets
		// super.onDestroy() still run.
		try {
			if (mReciver != null)
				unregisterReceiver(mReciver);

		} catch (Exception e) {

			e.printStackTrace();

		}

		super.onDestroy();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		
		MediclinicUtils.setLocaleForCalculations();

		// theme must be set before the content view is created
		initCurrentTheme();
		// The theme is applied before super.onCreate and before any view is inflated, so the
		// window and the layout both use its attributes.
		setTheme();
		LogMediclinic.printlogDebug("Mediclinic Create","Create");
		// A non-null bundle means the screen is being recreated, so the singleton's navigation
		// keys and sizes are refilled from what onSaveInstanceState wrote before subclasses read
		// them.
		if(savedInstanceState != null){
		LogMediclinic.printlogDebug("Mediclinic Create savedinstancestate","Create");
		loadingApplicationData(savedInstanceState);
			
		}
		super.onCreate(savedInstanceState);
		/*
		 * requestWindowFeature(int) must be called before adding any content
		 * to the window with setContentView(int) or
		 * addContentView(View, LayoutParams).
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Passing 0 for both animations turns off the transition into this screen.
		overridePendingTransition(0, 0);
		// Any broadcast with this action reaches the receiver, as long as every category it
		// carries is present in this filter. Each live screen built on this class registers its
		// own receiver, so one broadcast finishes all of them.
		IntentFilter filter = new IntentFilter();
		filter.addAction("CLOSE_ALL_ACTIVITIES");
		filter.addCategory("com.quadalia.mediclinic.Activities");
		mReciver = new cleanAll();
		registerReceiver(mReciver, filter);
	}
	
	/**
	 * Wires the three header buttons in the order Mediclinic, Tools, Settings; the current layout
	 * must contain all three ids.
	 */
	public void registerAllHeaderButtons()
	{
		registerMediclinicBtn();
	    registerToolsBtn();
	    registerSettingsBtn();
	}
	
	/**
	 * Header button 1 opens the main Mediclinic screen and finishes this one, so the top-level
	 * screens replace each other instead of piling up on the back stack.
	 */
	public void registerMediclinicBtn()
	{
		Button mediclinicBtn = (Button) findViewById(R.id.titlebar_button1);
		mediclinicBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				final Intent intent = new Intent(MediclinicBaseActivity.this,MainMediclinicActivity.class);
				
				startActivity(intent);
				finish();
				
			}
		});
	}

	 /**
	  * Header button 3 opens Settings and finishes the current screen, following the same pattern
	  * as the other header buttons.
	  */
	 public void registerSettingsBtn()
	{
		
	   Button settingsBtn = (Button) findViewById(R.id.titlebar_button3);
	   
	   settingsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				final Intent intent = new Intent(MediclinicBaseActivity.this,SettingsActivity.class);
				
				startActivity(intent);
				finish();
				
			}
		});
	}
    /**
     * Header button 2 opens the tools list and finishes the current screen.
     */
    public void registerToolsBtn()
    {
    	Button toolsBtn = (Button) findViewById(R.id.titlebar_button2);
 	   
 	   toolsBtn.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				
 				final Intent intent = new Intent(MediclinicBaseActivity.this,ToolsListActivity.class);
 				
 				startActivity(intent);
 				finish();
 				
 			}
 		});
    	
    }
    
    /**
     * The title-bar icon opens the week details screen and finishes the current one.
     */
    public void registerTitlebarImageBtn()
    {
    	ImageButton btn=(ImageButton)findViewById(R.id.titlebar_icon_image);
    	btn.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
         		
					final Intent intent = new Intent(MediclinicBaseActivity.this, WeekDetailsActivity.class);
					startActivity(intent);
					finish();
	            }
});
		
    }
  

  /**
   * Maps the stored theme code to a style: 101 gives blue, 102 pink and 103 yellow. For example,
   * -1 (no preference saved) falls to the default and gives dark blue. A style only takes effect
   * when it is set before the content view is created.
   */
  void setTheme() {
	switch (mCurrentTheme) {
	case 101:
		setTheme(R.style.BlueTheme);
		break;

	case 102:
		setTheme(R.style.PinkTheme);
		break;

	case 103:
		setTheme(R.style.YellowTheme);
		break;
	default:
		setTheme(R.style.DarkBlueTheme);
		break;
	}

}

  
  /**
   * Another screen may have changed the stored theme while this one waited for a result. If the
   * stored code differs from mCurrentTheme, for example 102 now against 101 at creation, a fresh
   * instance of the same class is started and this one finishes, so the new style applies from
   * onCreate. The new intent carries no extras from the original one.
   */
  @Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        boolean mThemechanged = false;
        final SharedPreferences prefs = this.getSharedPreferences("MEDICLINIC_PREF", Context.MODE_PRIVATE);
        final int theme = prefs.getInt("THEME", -1);
        if (theme != mCurrentTheme) {
            mThemechanged = true;
        }
        if (mThemechanged) {
            final Intent intent = new Intent(this, getClass());
            this.startActivity(intent);
            this.finish();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
  
  /**
   * The two-button title bar's back button first starts the parent screen chosen by mActivityId
   * and then finishes this one, which matches the back key. buttonType only selects the icon drawn
   * on the button.
   */
  public void setBackButtonInTwoButtonTitleBar(int buttonType)
  { 
	  ImageButton backBtn=(ImageButton) findViewById(R.id.twobnt_titlebar_button1);
	  
	  backBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View arg0) {
	        	handleOnBackAndTitleButton();
				finish();    
	        }
	    });
	  setBtnForTheme(buttonType);
  }
 
  /**
   * INVISIBLE hides the right image but keeps its space, so the rest of the title bar keeps its
   * position.
   */
  public void setRightButtonInVisibile()
  {
	  ImageButton rightBtn=(ImageButton) findViewById(R.id.twobnt_titlebar_image);
	  rightBtn.setVisibility(View.INVISIBLE);
	  
  }

  /**
   * The right-hand title-bar image opens week details and finishes the current screen.
   */
  public void setBabyButtonInTwoButtonTitleBar()
  {
	  ImageButton btn=(ImageButton)findViewById(R.id.twobnt_titlebar_image);
		
		btn.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
          		
					final Intent intent = new Intent(MediclinicBaseActivity.this, WeekDetailsActivity.class);
					startActivity(intent);
					finish();
	            }
		});
  }
  
  /**
   * Sets the back button icon from a code: 110 Mediclinic, 111 tools, 112 back, 113 photos, 115
   * calendar and 122 settings. For example, 113 shows the photos selector, and an unknown code
   * such as 114 leaves the image from the layout unchanged.
   */
  public void setBtnForTheme(int buttonType)
  {
	  
	  ImageButton backBtn=(ImageButton) findViewById(R.id.twobnt_titlebar_button1);
	  
	  switch (buttonType) {
	  
	  case 111:
	  {
		  backBtn.setImageResource(R.drawable.tools_button_image_selector);
		   break;
	  }
	  case 122:
	  {
		  backBtn.setImageResource(R.drawable.settings_button_image_selector);
		   break;
	  }
	  case 110:
	  {
		  backBtn.setImageResource(R.drawable.mediclinic_button_image_selector);
		   break;
	  }
	  case 113:
	  {
		  backBtn.setImageResource(R.drawable.photos_button_image_selector);
		   break;
	  }
	  case 115:
	  {
		  backBtn.setImageResource(R.drawable.calendar_button_image_selector);
		   break;
	  }
	  case 112:
	  {
		   backBtn.setImageResource(R.drawable.back_button_image_selector);
		   break;
	   }
	  default:
		   break;
	  
	  }
  }
  
  
  
  
  /**
   * The parent screen is started before super.onBackPressed() closes this one, so the user lands
   * on the chosen screen and not on whatever lies below in the back stack.
   */
  @Override
public void onBackPressed() {
	  handleOnBackAndTitleButton();
	  super.onBackPressed();
	  

}

/**
 * Starts the parent screen for the current mActivityId and leaves closing this screen to the
 * caller, except for a new-baby edit, which finishes here. Several cases read source keys held on
 * ApplicationClass, because the same screen can be reached from more than one place.
 */
private void handleOnBackAndTitleButton()
  {
	  if(mActivityId!=null)
	  {
	  switch(mActivityId)
	  {
	  case ABOUTMEDICILINE_ACTIVITY:{
		  final Intent intent = new Intent(MediclinicBaseActivity.this,MainMediclinicActivity.class);
			
			startActivity(intent);
		  break;
	  }
	  
	  case ALLMILESTONES_ACTIVITY:{
		  Intent intent;
		  	// A source key of 354 means milestones were opened from week details, so back returns
		  	// there; any other value, including 0 after a restore with the key absent, returns to
		  	// the baby screen.
		  	if( ApplicationClass.getApplicationClass().getFROM_ACTIVITY_KEY_TO_ALLMILESTONES() == 354)
		  	{
		  		intent= new Intent(MediclinicBaseActivity.this,WeekDetailsActivity.class);
		  	}
		  	else
		  	{
		  		intent= new Intent(MediclinicBaseActivity.this,YourBabyActivity.class);
		  	}
			startActivity(intent);
		 
		  break;
	  }
	  
	  case ADDMILESTONES_ACTIVITY:{
		  Intent intent;
		  // A key of 353 means the add or edit screen was reached from the full milestone list;
		  // any other value returns to week details.
		  if( ApplicationClass.getApplicationClass().getFROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE() == 353)
		  {
			  intent= new Intent(MediclinicBaseActivity.this,AllMilestonesActivity.class);
		  }
		  else
		  {
			  intent= new Intent(MediclinicBaseActivity.this,WeekDetailsActivity.class);
		  }
		 
		startActivity(intent);
		
		  break;
	  }
	  case APPOINTMENT_ACTIVITY:{
		Intent intent = new Intent(MediclinicBaseActivity.this,CalendarActivity.class);
		startActivity(intent);
		  break;
	  }
	  case ENTERNAME_ACTIVITY: {
	        Intent intent = new Intent(MediclinicBaseActivity.this,SelectCountryActivity.class);
			startActivity(intent);
	        break;
	    }
	    case EXCLUSIVEOFFERS_ACTIVITY: {
	    	Intent intent = new Intent(MediclinicBaseActivity.this,SelectCountryActivity.class);
			startActivity(intent);
	        break;
	    }
	    case BMI_ACTIVITY: {
	    	Intent intent = new Intent(MediclinicBaseActivity.this,ToolsListActivity.class);
			startActivity(intent);
	        break;
	    }
	    case CHOOSEIMAGE_ACTIVITY: {
	      
	    	// The photo source key chooses the way back: 166 returns to the gallery and 167 to the
	    	// add-baby form. For -1 or any other value nothing is started, so back only closes
	    	// this screen.
	    	int fromActivityPhoto = ApplicationClass.getApplicationClass().getFromBabyPhotoToKey();
			Log.d(MediclinicBaseActivity.class.getSimpleName()," fromActivityPhoto = "+fromActivityPhoto);
			
			if(fromActivityPhoto != -1)
            {					
				if(fromActivityPhoto == 166)
				{
					Intent intentPhoto = new Intent(MediclinicBaseActivity.this,GalleryViewActivity.class);
					startActivity(intentPhoto);
				}
				else if(fromActivityPhoto == 167)
				{
					final Intent intentPhoto = new Intent(MediclinicBaseActivity.this,AddBabyDetailsActivity.class);
					startActivity(intentPhoto);
			
				}
            }
	        break;
	    }
	    case CALCULATE_ACTIVITY: {
	        final Intent intent = new Intent(MediclinicBaseActivity.this, DueDateListActivity.class);
            startActivity(intent);
            
	        break;
	    }
	    case CALCULATEDUEDATE_ACTIVITY: {
	       final Intent intent = new Intent(MediclinicBaseActivity.this, BabyGenderActivity.class);
	       
           startActivity(intent);
	        break;
	    }
	    case CONTRACTIONTIMER_ACTIVITY: {
	    	Intent intent = new Intent(MediclinicBaseActivity.this,ToolsListActivity.class);
			startActivity(intent);
	        break;
	    }
	    case CONTACTNUMBER_ACTIVITY: {
	    	Intent intent = new Intent(MediclinicBaseActivity.this,MainMediclinicActivity.class);
			startActivity(intent);
	        break;
	    }
	    
	    case CONTRACTIONTIMERINFO_ACTIVITY:
	    {
	    	final Intent intent =new Intent(MediclinicBaseActivity.this,ContractionTimerActivity.class);
	    	startActivity(intent);
	    	 break;
	    	
	    }
	    case CALENDAR_ACTIVITY: {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,ToolsListActivity.class);
			startActivity(intent);
	    	
	        break;
	    }
	    case CREATENEW_ACTIVITY: {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,CalendarActivity.class);
		    	startActivity(intent);
	    	
	        break;
	    }
	    case ENTERHEIGHT_ACTIVITY: {
	    	Intent i = new Intent(MediclinicBaseActivity.this,WeightScaleActivity.class);
			startActivity(i);   
	        break;
	    }
	    case ENTERWEIGHT_ACTIVITY: {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,ToolsListActivity.class);
			startActivity(intent);
	        break;
	    }
	    case FAQ_ACTIVITY: {
	    	Intent intent = new Intent(MediclinicBaseActivity.this,ToolsListActivity.class);
			startActivity(intent);
	        break;
	    }
	    case FINDNEAREST_ACTIVITY: {
	    	Intent intent = new Intent(MediclinicBaseActivity.this,MainMediclinicActivity.class);
			startActivity(intent);
	        break;
	    }
	    case GALLERYVIEW_ACTIVITY: {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,ToolsListActivity.class);
		    startActivity(intent);
	        break;
	    }
	    case HELPLINE_ACTIVITY: {
	    	Intent intent = new Intent(MediclinicBaseActivity.this,MainMediclinicActivity.class);
			startActivity(intent);
	        break;
	    }
	    case MAINMEDICLINIC_ACTIVITY: {
	    	Intent intent = new Intent(MediclinicBaseActivity.this,WeekDetailsActivity.class);
			startActivity(intent);
	        break;
	    }
	    case MANAGEPROFILES_ACTIVITY: {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,SettingsActivity.class);
		    startActivity(intent);
	        break;
	    }
	    case MEDICLINICREGISTER_ACTIVITY: {
	        final Intent medi_intent = new Intent(MediclinicBaseActivity.this,MoreAboutMediclinicActivity.class);
			startActivity(medi_intent);
	        break;
	    }
	    case MOREMEDICLINICABOUT_ACTIVITY: {
	    	Intent intent = new Intent(MediclinicBaseActivity.this,MainMediclinicActivity.class);
			startActivity(intent);
	        break;
	    }
	    case PHOTOVIEWER_ACTIVITY: {
	    	Intent intent = new Intent(MediclinicBaseActivity.this,GalleryViewActivity.class);
			startActivity(intent);
	        break;
	    }
	    
	    case PROGRESSBAR_ACTIVITY:
	    {
	    	Intent intent = new Intent(MediclinicBaseActivity.this,GalleryViewActivity.class);
			startActivity(intent);
			break;
	    }
	    case SETTINGS_ACTIVITY: {
	    	Intent intent = new Intent(MediclinicBaseActivity.this,WeekDetailsActivity.class);
			startActivity(intent);
	        break;
	    }
	    case TOOLLIST_ACTIVITY: {
	    	Intent intent = new Intent(MediclinicBaseActivity.this,WeekDetailsActivity.class);
			startActivity(intent);
	        break;
	    }
	    case VIDEOIMAGESELECTOR_ACTIVITY: {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,GalleryViewActivity.class);
	    	
	    	startActivity(intent);
	        break;
	    }
	    case VIDEOPLAYER_ACTIVITY: {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,GalleryViewActivity.class);
	    	
	    	startActivity(intent);
	        break;
	    }
	    case VIDEOSETTINGS_ACTIVITY: {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,VideoImageSelectorActivity.class);
	    	// The "fromscreen" extra tells the selector it is being re-entered from video
	    	// settings.
	    	intent.putExtra("fromscreen", "videosettings");
	    	startActivity(intent);
	        break;
	    }
	    case VIEWEXAMPLE_ACTIVITY: {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,ToolsListActivity.class);
	    	
	    	startActivity(intent);
	        break;
	    }
	    case WEBSITE_ACTIVITY: {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,MediclinicRegisterActivity.class);
	    	
	    	startActivity(intent);
	        break;
	    }
	    case WHATTOPACK_ACTIVITY: {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,ToolsListActivity.class);
	    	
	    	startActivity(intent);
	    	
			// Reset the value when user is navigating away 
			PreferenceManager.SaveBooleanPreferences(MediclinicBaseActivity.this, "savestate_w_t_p",false);

			// Remove the reordered list
			PreferenceManager.saveObject("mCheckedState_w_t_p", null,MediclinicBaseActivity.this);
			break;
	    } 
	    case SIZEVISUALIZER_ACTIVITY:
	    {
	    	final Intent intent =new Intent(MediclinicBaseActivity.this,BMIActivity.class);
	    	// The "commingbacktoBMI" flag is set on returning to the BMI screen from the size
	    	// visualizer; the graph case sets the same flag.
	    	intent.putExtra("commingbacktoBMI", true);
	    	startActivity(intent);
	    	break;
	    	
	    }
	    case GRAPH_ACTIVITY:
	    {
	    	final Intent intent2 =new Intent(MediclinicBaseActivity.this,BMIActivity.class);
	    	intent2.putExtra("commingbacktoBMI", true);
	    	startActivity(intent2);
	    	break;
	    	
	    }
	    case IMAGE_CROP_ACTIVITY: {
	        
	    	
	    	
	    	// The same photo key as CHOOSEIMAGE_ACTIVITY is read here, but ChooseImageActivity is
	    	// then started in every case. For example, with key 166 the gallery starts first and
	    	// then ChooseImageActivity, so the image chooser is the one started last.
	    	int fromActivityPhoto1 = ApplicationClass.getApplicationClass().getFromBabyPhotoToKey();
			Log.d(MediclinicBaseActivity.class.getSimpleName()," fromActivityPhoto = "+fromActivityPhoto1);
			
			if(fromActivityPhoto1 != -1)
            {					
				if(fromActivityPhoto1 == 166)
				{
					final Intent intentPhoto = new Intent(MediclinicBaseActivity.this,GalleryViewActivity.class);
					startActivity(intentPhoto);
				}
				else if(fromActivityPhoto1 == 167)
				{
					final Intent intentPhoto = new Intent(MediclinicBaseActivity.this,AddBabyDetailsActivity.class);
					startActivity(intentPhoto);
				}
            }
	    	
	    	Intent intent1 = new  Intent(MediclinicBaseActivity.this,ChooseImageActivity.class);
			startActivity(intent1);
	    	break; 
	    }
	    case ANDROIDCAMERA_ACTIVITY: {
	    	Intent intent1 = new  Intent(MediclinicBaseActivity.this,ChooseImageActivity.class);
			startActivity(intent1);
			
	    	break;
	    }
	    case PREADMISSION_ACTIVITY:
	    {
	    	final Intent intent2 =new Intent(MediclinicBaseActivity.this,MainMediclinicActivity.class);
	    	startActivity(intent2);
	    	break;
	    	
	    }
	    
	    case ADDBABYDETAILS_ACTIVITY:
	    {
	    	// An edit key of 168 means an existing baby was being edited, so back goes to the baby
	    	// screen. Otherwise the flow was adding a new baby: it goes to the congratulations
	    	// screen and finishes this one here.
	    	if(ApplicationClass.getApplicationClass().getFromBabyEditToKey() == 168)
	    	{
	    		 final Intent intent = new Intent(MediclinicBaseActivity.this,YourBabyActivity.class); //my baby
		    	 startActivity(intent);
	    	}
	    	else
	    	{
	    		final Intent intent = new Intent(MediclinicBaseActivity.this,CongratsActivity.class); //new baby
		    	 startActivity(intent);
		    	
		    	 finish();
	    	}
	    	
	    	break;
	    }
	    
	    case BIRTHANNOUNCEMENT_ACTIVITY:
	    {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this, CongratsActivity.class);
			startActivity(intent);
	    	break;
	    }
	    case ANNOUNCEMENTCONTACT_ACTIVITY:
	    {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,BirthAnnouncementActivity.class);
			startActivity(intent);
	    	break;
	    	
	    }
	    case YOUR_PROFILE:
	    {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,ManageProfilesListActivity.class); 
	    	startActivity(intent);
	    	break;
	    	
	    }
	   
	    case EDIT_YOUR_PROFILE:
	    {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this, YourProfileActivity.class); 
	    	startActivity(intent);
	    	break;
	    }
	    case VACCINATIONSDETAILS_ACTIVITY:
	    {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,VaccinationsActivity.class);
			startActivity(intent);
	    	break;
	    }
	    case YOUR_BABY: {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,ManageProfilesListActivity.class);
	    	startActivity(intent);
	        break;
	    }
	    case VACCINATIONS_ACTIVITY: {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,YourBabyActivity.class);
	    	startActivity(intent);
	        break;
	    }   
	    case EDIT_YOUR_UNBORN_BABY:
	    {
	    	final Intent intent = new Intent(MediclinicBaseActivity.this,YourBabyActivity.class);
			startActivity(intent);
	    	break;
	    	
	    }
	    default:
	    	break;
	  }
	  }
  }
  
  /**
   * Each configuration change on the camera subclass requests landscape again, so that screen
   * stays in landscape.
   */
  @Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  
	  // the camera screen stays in landscape
	  if(this instanceof AndroidCameraActivity)
	  {
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	  }
	
	}

  /**
   * Copies the singleton's navigation keys, selected baby details and cached icon sizes into the
   * bundle. Every key written here must match the one read in loadingApplicationData, or the
   * restored value falls back to a default.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
	  //saving the data in the bundle
  
	ApplicationClass appClass = ApplicationClass.getApplicationClass();
	
	outState.putLong("selectedbaby_dob", appClass.selectedbaby_dob);
	
	// The baby details bean is stored with putSerializable, so BabyDetailsBean has to stay
	// Serializable for this save to succeed.
	outState.putSerializable("babyDetailsBean", appClass.babyDetailsBean);
	
	outState.putInt("FROM_ACTIVITY_KEY_TO_ALLMILESTONES",appClass.FROM_ACTIVITY_KEY_TO_ALLMILESTONES);
	
	outState.putInt("FROM_ACTIVITY_KEY_TO_BABYGENDER",appClass.FROM_ACTIVITY_KEY_TO_BABYGENDER);
	
	outState.putInt("FROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE",appClass.FROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE);
	
	outState.putInt("FROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE",appClass.FROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE);
	
	outState.putInt("fromBabyPhotoToKey",appClass.fromBabyPhotoToKey);
	
	outState.putInt("fromBabyEditToKey",appClass.fromBabyEditToKey);
	
	outState.putBoolean("show_genderback_btn",appClass.show_genderback_btn);

	outState.putBoolean("isCurrentBaby",appClass.isCurrentBaby );
	
	outState.putInt("ImageWidth",appClass.ImageWidth);
	
	outState.putInt("ImageHeight",appClass.ImageHeight);
	
	outState.putInt("allMilestoneIconWidth",appClass.allMilestoneIconWidth);
	
	outState.putInt("allMilestoneIconHeight",appClass.allMilestoneIconHeight);
	
	outState.putInt("editMilestoneIconWidth",appClass.editMilestoneIconWidth);
	
	outState.putInt("editMilestoneIconHeight",appClass.editMilestoneIconHeight);
	
	outState.putInt("editManageProfileIconWidth",appClass.editManageProfileIconWidth);
	
	outState.putInt("editManageProfileIconHeight",appClass.editManageProfileIconHeight);
	
	outState.putInt("currentBabyIdForMilestone",appClass.currentBabyIdForMilestone);
	
	super.onSaveInstanceState(outState);
	
  }
  
  /**
   * Reads back each value that onSaveInstanceState wrote and sets it on the singleton through its
   * setter. It runs from onCreate before super.onCreate, so the state is in place before the
   * subclass's own onCreate code.
   */
  void loadingApplicationData(Bundle savedInstanceState)
  {
	 
	  ApplicationClass appClass = ApplicationClass.getApplicationClass();
	  
	  if(appClass == null)
	  {
		  LogMediclinic.printlogDebug("AppClass null in oncreate of MediclinicBase", "Class null");
	  }
	  
	  

		// A key that is absent gives 0, false or null. For example, a missing fromBabyPhotoToKey
		// restores as 0, which matches neither 166 nor 167 in the back-navigation switch.
		appClass.setSelectedbaby_dob(savedInstanceState.getLong("selectedbaby_dob"));
		
		BabyDetailsBean babyDetailBean = (BabyDetailsBean)savedInstanceState.getSerializable("babyDetailsBean");
		
		appClass.setBabyDetailsBean(babyDetailBean);
		
		appClass.setFROM_ACTIVITY_KEY_TO_ALLMILESTONES(savedInstanceState.getInt("FROM_ACTIVITY_KEY_TO_ALLMILESTONES"));
		
		appClass.setFROM_ACTIVITY_KEY_TO_BABYGENDER(savedInstanceState.getInt("FROM_ACTIVITY_KEY_TO_BABYGENDER"));
		
		appClass.setFROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE(savedInstanceState.getInt("FROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE"));
		
		appClass.setFROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE(savedInstanceState.getInt("FROM_ACTIVITY_KEY_TO_BIRTHANNOUNCE"));
		
		appClass.setFromBabyPhotoToKey(savedInstanceState.getInt("fromBabyPhotoToKey"));
		
		appClass.setFromBabyEditToKey(savedInstanceState.getInt("fromBabyEditToKey"));
		
		appClass.setShow_genderback_btn(savedInstanceState.getBoolean("show_genderback_btn"));
	
		appClass.setIsCurrentBaby(savedInstanceState.getBoolean("isCurrentBaby"));
		
		appClass.setImageWidth(savedInstanceState.getInt("ImageWidth"));
		
		appClass.setImageHeight(savedInstanceState.getInt("ImageHeight"));
		
		appClass.setAllMilestoneIconWidth(savedInstanceState.getInt("allMilestoneIconWidth"));
		
		appClass.setAllMilestoneIconHeight(savedInstanceState.getInt("allMilestoneIconHeight"));
		
		appClass.setEditMilestoneIconWidth(savedInstanceState.getInt("editMilestoneIconWidth"));
		
		appClass.setEditMilestoneIconHeight(savedInstanceState.getInt("editMilestoneIconHeight"));
		
		appClass.setEditManageProfileIconWidth(savedInstanceState.getInt("editManageProfileIconWidth"));
		
		appClass.setEditManageProfileIconHeight(savedInstanceState.getInt("editManageProfileIconHeight"));
		
		appClass.setCurrentBabyIdForMilestone(savedInstanceState.getInt("currentBabyIdForMilestone"));
			
		
	 
  }
	
	/**
	 * Receiver for the close-all broadcast: each instance finishes only the screen that registered
	 * it, and onDestroy then unregisters it.
	 */
	class cleanAll extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			finish();
		}
	}

	
	
}
