/*
 * Lets the user pick a rate value of 1, 5, 10 or 20 for a list of image paths, then hands both to
 * ProgressbarActivity. The list comes from the "imagelist" intent extra on first creation and from
 * the saved-state bundle after recreation. Each rate button records itself in mlastSelected and
 * calls updateTheme, which turns all four buttons gray and then restyles only the selected one for
 * the current theme. The view-video button reads the theme from shared preferences, passes the
 * list, rate and theme as extras, and closes this screen.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.ProgressbarActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;

import java.util.ArrayList;

public class VideoSettingsActivity extends MediclinicBaseActivity{
	Button mButton1;
	Button mButton5;
	Button mButton10;
	Button mButton20;
	Button mViewVideo;
	ArrayList<String> mImageList;
	/**
	 * Starts at 1 to match mButton1, which onCreate preselects; every rate button assigns a value
	 * of at least 1.
	 */
	int mFrameRateSelected=1;
	/**
	 * Its view id picks the highlight branch in updateTheme, so it must be assigned before
	 * updateTheme is first called.
	 */
	Button mlastSelected;
	
	Resources mResources;
	boolean isShowweek;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// Restored in onCreate under the same key, so the list survives recreation of the
		// activity.
		outState.putSerializable("mImageList", mImageList);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_video_settings);
		mResources=getResources();
		mActivityId=Constants.ACTIVITY_ID.VIDEOSETTINGS_ACTIVITY;
		setBackButtonInTwoButtonTitleBar(112);
		setBtnForTheme(112);
		setRightButtonInVisibile();
		mButton1=(Button)findViewById(R.id.button_1);
		mButton5=(Button)findViewById(R.id.button_5);
		mButton10=(Button)findViewById(R.id.button_10);
		mButton20=(Button)findViewById(R.id.button_20);
		mViewVideo=(Button)findViewById(R.id.button_view_video);
		// Gives the updateTheme call at the end of onCreate a button to highlight before the user
		// taps anything.
		mlastSelected=mButton1;
		setButtonTheme();
		Intent intent=getIntent();
		if( savedInstanceState != null){
			
			// Unchecked cast; the bundle holds whatever onSaveInstanceState stored under this key.
			mImageList=(ArrayList<String>)savedInstanceState.getSerializable("mImageList");
			
			
		}else{
			
			
			// getStringArrayListExtra yields null when the extra is absent, and that value is
			// forwarded unchanged.
			mImageList=intent.getStringArrayListExtra("imagelist");

		}
		
		
		mViewVideo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mFrameRateSelected>=1){
				Intent intentprogress=new Intent(VideoSettingsActivity.this,ProgressbarActivity.class);
				// setFlags replaces any flags already set with FLAG_ACTIVITY_NO_HISTORY alone.
				intentprogress.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				SharedPreferences themepref =getSharedPreferences("MEDICLINIC_PREF", MODE_PRIVATE);
				// Falls back to -1 when no theme is stored; updateTheme treats that like any other
				// unknown theme and uses the yellow drawables.
				mCurrentTheme=themepref.getInt("THEME",-1);				intentprogress.putExtra("imagelist",mImageList);
				intentprogress.putExtra("framerate",mFrameRateSelected);
				intentprogress.putExtra("theameid", mCurrentTheme);
				startActivity(intentprogress);
				// Finishing here, together with the no-history flag, keeps neither this screen nor
				// the progress screen on the back stack.
				finish();
				}
			}
			
		});
		mButton1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The button is recorded before updateTheme so the highlight lands on the tapped
				// one; setting the rate afterwards does not affect the styling.
				mlastSelected=(Button)v;
				updateTheme();
				mFrameRateSelected= 1;
				
			}
		});
		mButton5.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mlastSelected=(Button)v;
				updateTheme();
				mFrameRateSelected= 5;
				
			}
		});
		mButton10.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mlastSelected=(Button)v;updateTheme();
				mFrameRateSelected= 10;
				
			}
		});
		mButton20.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mlastSelected=(Button)v;updateTheme();
				mFrameRateSelected= 20;
				
			}
		});
		// Marks button 1 as the initial choice, matching the default rate of 1.
		mButton1.setFocusable(true);
		mButton1.setSelected(true);
		updateTheme();
	}
	
	/**
	 * Gives button 1 its highlighted background for themes 101 to 103 and leaves any other theme
	 * unstyled. The updateTheme call at the end of onCreate restyles all four buttons afterwards.
	 */
	void setButtonTheme(){
		switch (mCurrentTheme) {
		case 101:
		
			mButton1.setBackgroundDrawable(mResources
					.getDrawable(R.drawable.girlgenderbuttontransparent_blue));
			mButton1.setTextColor(mResources.getColor(R.color.white));
			
			break;

		case 102:
			
		
			mButton1.setBackgroundDrawable(mResources
					.getDrawable(R.drawable.girlgenderbuttontransparent_pink));
			mButton1.setTextColor(mResources.getColor(R.color.white));
			
			break;

		case 103:
	
			mButton1.setBackgroundDrawable(mResources
					.getDrawable(R.drawable.girlgenderbuttontransparent_yellow));
			mButton1.setTextColor(mResources.getColor(R.color.white));
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Resets every rate button to its gray shadowed look, then highlights mlastSelected with white
	 * text. For example, with theme 102 and button_10 selected, all four turn gray and button_10
	 * gets boygenderbuttontransparent_pink.
	 */
	void updateTheme(){
		
		mButton1.setBackgroundDrawable(mResources
				.getDrawable(R.drawable.girlgenderbuttonwithshadow));
		mButton1.setTextColor(mResources.getColor(R.color.gray));
		
		mButton5.setBackgroundDrawable(mResources
				.getDrawable(R.drawable.boygenderbuttonwithshadow));
		mButton5.setTextColor(mResources.getColor(R.color.gray));
		mButton10.setBackgroundDrawable(mResources
				.getDrawable(R.drawable.boygenderbuttonwithshadow));
		mButton10.setTextColor(mResources.getColor(R.color.gray));
		mButton20.setBackgroundDrawable(mResources
				.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
		mButton20.setTextColor(mResources.getColor(R.color.gray));
		// Themes 101 and 102 have their own drawables; every other value, including -1, uses the
		// yellow set.
		switch (mCurrentTheme) {
		case 101:
			switch (mlastSelected.getId()) {
			case R.id.button_1:
				mlastSelected.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.girlgenderbuttontransparent_blue));
				mlastSelected.setTextColor(mResources.getColor(R.color.white));
				break;
			case R.id.button_5:
				mlastSelected.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.boygenderbuttontransparent));
				mlastSelected.setTextColor(mResources.getColor(R.color.white));
				break;
			case R.id.button_10:
				mlastSelected.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.boygenderbuttontransparent));
				mlastSelected.setTextColor(mResources.getColor(R.color.white));
				break;
			case R.id.button_20:
				mlastSelected.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.surprisegendertransparent_blue));
				mlastSelected.setTextColor(mResources.getColor(R.color.white));
				break;

			default:
				break;
			}
			break;

		case 102:
			
			switch (mlastSelected.getId()) {
			case R.id.button_1:
				mlastSelected.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.girlgenderbuttontransparent_pink));
				mlastSelected.setTextColor(mResources.getColor(R.color.white));
				break;
			case R.id.button_5:
				mlastSelected.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.boygenderbuttontransparent_pink));
				mlastSelected.setTextColor(mResources.getColor(R.color.white));
				break;
			case R.id.button_10:
				mlastSelected.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.boygenderbuttontransparent_pink));
				mlastSelected.setTextColor(mResources.getColor(R.color.white));
				break;
			case R.id.button_20:
				mlastSelected.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.surprisegendertransparent_pink));
				mlastSelected.setTextColor(mResources.getColor(R.color.white));
				break;

			default:
				break;
			}
		
			
			break;

		default:
			
			switch (mlastSelected.getId()) {
			case R.id.button_1:
				mlastSelected.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.girlgenderbuttontransparent_yellow));
				mlastSelected.setTextColor(mResources.getColor(R.color.white));
				break;
			case R.id.button_5:
				mlastSelected.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.boygenderbuttontransparent_yellow));
				mlastSelected.setTextColor(mResources.getColor(R.color.white));
				break;
			case R.id.button_10:
				mlastSelected.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.boygenderbuttontransparent_yellow));
				mlastSelected.setTextColor(mResources.getColor(R.color.white));
				break;
			case R.id.button_20:
				mlastSelected.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.surprisegendertransparent_yellow));
				mlastSelected.setTextColor(mResources.getColor(R.color.white));
				break;

			default:
				break;
			}
			
			break;
		}
	
	}
	
	
}
