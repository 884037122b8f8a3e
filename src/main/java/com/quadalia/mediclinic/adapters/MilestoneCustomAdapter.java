/*
 * Binds a list of milestone groups to an expandable list. Each group row shows a photo, a title, a
 * date and an expand arrow, and each child row shows one child item's description and notes. Rows
 * keep their inflated views in holder objects stored as view tags, so a recycled view skips the
 * lookups. Tapping a group row's text or image area opens AddMilestoneActivity for that group's
 * milestone id and finishes the hosting activity. Photos load through the shared image loader in
 * ApplicationClass, which also caches a shared icon size.
 */
package com.quadalia.mediclinic.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadalia.mediclinic.Activities.Settings.Profiles.AddMilestoneActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.beans.MilestoneParentItems;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class MilestoneCustomAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference and not copied, so every count and lookup reads the caller's list as it is
	 * at that moment.
	 */
	private ArrayList<MilestoneParentItems> mParentsArray;
	Context myContext;
	private LayoutInflater inflater;
	final DisplayImageOptions options;
	/**
	 * Placeholder image resource, shown while loading, for an empty uri, on failure, and whenever
	 * a group has no photo path.
	 */
	int drawable;
	ImageSize targetSize = new ImageSize(120,80);
	public MilestoneCustomAdapter(Context context,
			ArrayList<MilestoneParentItems> parentsArray, int drawable) {
		this.mParentsArray = parentsArray;
		inflater = LayoutInflater.from(context);
		myContext = context;
		this.drawable = drawable;
		 // Decoded photos are cached in memory and on disk and decoded as RGB_565, which uses two
		 // bytes per pixel instead of four, so recycled rows can redisplay them without reloading.
		 options = new DisplayImageOptions.Builder()
		.showImageOnLoading(drawable) 
		.showImageForEmptyUri(drawable) 
		.showImageOnFail(drawable) 
		.cacheInMemory(true) 
		.cacheOnDisc(true) 
		.considerExifParams(false) 
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return mParentsArray.get(groupPosition).getMilestoneChildItems()
				.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildDataHolder childholder;
		View v = convertView;
		// Any exception while inflating or binding is only logged, and the view returned may then
		// be null or only partly filled.
		try {
			// A new row is inflated and its text view looked up once, then kept in a holder tag
			// for later reuse of the same view.
			if (v == null) {

				v = inflater.inflate(R.layout.layout_expandable_child, parent,
						false);
				childholder = new ChildDataHolder();

				childholder.textView_milestoneDetails = (MediclinicTextView) v
						.findViewById(R.id.textview_milestonedetails);
				v.setTag(childholder);
			} else {
				childholder = (ChildDataHolder) v.getTag();
			}
			// The row text is the child's description, then a blank line, then its notes.
			childholder.textView_milestoneDetails
					.setText(mParentsArray.get(groupPosition)
							.getMilestoneChildItems().get(childPosition)
							.getDescr()
							+ "\n\n"
							+ mParentsArray.get(groupPosition)
									.getMilestoneChildItems()
									.get(childPosition).getNotes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public int getChildrenCount(int groupPosition) {
		return mParentsArray.get(groupPosition).getMilestoneChildItems()
				.size();
	}

	public Object getGroup(int groupPosition) {
		return mParentsArray.get(groupPosition);
	}

	public int getGroupCount() {
		return mParentsArray.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentDataHolder parentholder;
		View v = convertView;
		try
		{
		// Same holder pattern as the child rows: views are found once per inflated row and reused
		// through the tag.
		if (v == null) {

			v = inflater.inflate(R.layout.layout_expandable_parent,
					parent, false);
			parentholder = new ParentDataHolder();

			parentholder.iv_baby_photo = (ImageView) v
					.findViewById(R.id.iv_baby_photo);
			parentholder.textview_milestoneheading = (MediclinicTextView) v
					.findViewById(R.id.textview_milestoneheading);
			parentholder.textview_milestonedate = (MediclinicTextView) v
					.findViewById(R.id.textview_milestonedate);
			parentholder.milestone_arrow = (ImageView) v
					.findViewById(R.id.milestone_arrow);
			parentholder.relativeLayout_milestonetext = (LinearLayout) v
					.findViewById(R.id.relativeLayout_milestonetext);
			parentholder.linearlayout_image = (LinearLayout) v
					.findViewById(R.id.linearlayout_image);
			
			v.setTag(parentholder);
		} else {
			parentholder = (ParentDataHolder) v.getTag();
		}

		// The arrow is set on every bind because a recycled row may come from a group in the other
		// expansion state.
		if (isExpanded == false) {
			parentholder.milestone_arrow
					.setBackgroundResource(R.drawable.milestone_right_arrow);
		} else {
			parentholder.milestone_arrow
					.setBackgroundResource(R.drawable.milestone_down_arrow);
		}
		String photo_path = mParentsArray.get(groupPosition).getPhotourl();

		// With a photo path, the image view is sized to the shared milestone icon size and the
		// path is turned into a file uri for the loader. Without one, the placeholder is set
		// directly.
		if (!TextUtils.isEmpty(photo_path)) {
		
			int width = ApplicationClass.getApplicationClass().getAllMilestoneIconWidth();
			int height = ApplicationClass.getApplicationClass().getAllMilestoneIconHeight();
			// A zero in either cached dimension triggers a fresh measurement, so only the first
			// photo row pays for it and later rows read the stored size.
			if(width ==0 || height==0)
			{
				// Size the photo like the default milestone icon and cache that size
				Drawable d = myContext.getResources().getDrawable(R.drawable.milestone_profile_pic_blue);
				height = d.getIntrinsicHeight();
				width = d.getIntrinsicWidth();
				ApplicationClass.getApplicationClass().setAllMilestoneIconWidth(width);
				ApplicationClass.getApplicationClass().setAllMilestoneIconHeight(height);
			}
			parentholder.iv_baby_photo.setLayoutParams(new LinearLayout.LayoutParams(width,height));
			if(photo_path.startsWith("/"))
			{
				photo_path="file://"+photo_path;
			}
			else if(!photo_path.startsWith("file:"))
			{
				photo_path="file:///"+photo_path;
			}
			ApplicationClass.getApplicationClass();
			ApplicationClass.mImageLoader.displayImage(photo_path, parentholder.iv_baby_photo,options,null);
		
		} else {
			parentholder.iv_baby_photo
					.setImageResource(drawable);
		}
		parentholder.textview_milestoneheading
				.setText(mParentsArray.get(groupPosition).getTitle());
		parentholder.textview_milestonedate
				.setText(mParentsArray.get(groupPosition).getDate());
		// Listeners are set again on every bind so a recycled row opens the milestone of its
		// current group, captured through the final groupPosition.
		parentholder.relativeLayout_milestonetext
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Integer tag = (Integer) v.getTag();

						// Two ApplicationClass keys are set before AddMilestoneActivity starts,
						// and the activity receives the function code and this group's milestone
						// id as extras.
						ApplicationClass.getApplicationClass()
								.setFROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE(
										353);
						ApplicationClass.getApplicationClass()
								.setFromBabyPhotoToKey(
										353);
						Intent i = new Intent(myContext,
								AddMilestoneActivity.class);
						i.putExtra("Milestone_Function",
								352);
						i.putExtra("milestone_id",
								mParentsArray.get(groupPosition).getMilestone_id());
						// The hosting activity is finished right after the start. If the adapter
						// was built with a context that is not an Activity, the cast throws here,
						// outside getGroupView's try block.
						myContext.startActivity(i);

						((Activity) myContext).finish();
					}
				});
		// The image area does exactly what the text area's listener does.
		parentholder.linearlayout_image
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Integer tag = (Integer) v.getTag();

				ApplicationClass.getApplicationClass()
						.setFROM_ACTIVITY_KEY_TO_ADDEDITMILESTONE(
								353);
				ApplicationClass.getApplicationClass()
						.setFromBabyPhotoToKey(
								353);
				Intent i = new Intent(myContext,
						AddMilestoneActivity.class);
				i.putExtra("Milestone_Function",
						352);
				i.putExtra("milestone_id",
						mParentsArray.get(groupPosition).getMilestone_id());
				myContext.startActivity(i);

				((Activity) myContext).finish();
			}
		});
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return v;

	}

	

	
	public boolean hasStableIds() {

		return true;
	}

	
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ParentDataHolder {

		ImageView iv_baby_photo;
		MediclinicTextView textview_milestoneheading;
		MediclinicTextView textview_milestonedate;
		ImageView milestone_arrow;
		LinearLayout relativeLayout_milestonetext;
		LinearLayout linearlayout_image;
		
		
	}

	class ChildDataHolder {
		MediclinicTextView textView_milestoneDetails;
	}

}
