/*
 * Shows saved thumbnails from the .MediClinicThumbs folder in a grid, newest first, padded with
 * placeholder cells up to a count read from a string resource. onCreate sets that count and wires
 * the controls: create video goes ahead only if the folder lists any entry, choose photo clears
 * the stored camera path and opens ChooseImageActivity, and tapping a filled cell opens
 * PhotoViewerActivity at that index. onResume rebuilds the list and adapter on every return, so
 * new thumbnails appear. Empty strings mark placeholder cells, which the adapter disables and
 * draws with a stock image.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.ChooseImageActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.PhotoViewerActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.VideoImageSelectorActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.Utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class GalleryViewActivity extends MediclinicBaseActivity
{
	GridView mApplicationGallery;
	MediclinicGalleryAdapter mGalleryAdapter;
	static final int CHOOSE_IMAGE = 321240;
	static final int VIEW_IMAGE = 700;
	Button mCreateVideo, mChoosePhoto;
	/**
	 * Static, and replaced in onCreate from gallery_max_items; Integer.parseInt throws if that
	 * resource is not a number.
	 */
	static int MAX_DEFAULT_ITEMS = 12; 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every request code falls through to the base class.
		switch(requestCode)
		{
			default: super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		ArrayList<String> mImageList;
		String rootpath = Environment.getExternalStorageDirectory().toString() + "/.MediClinicThumbs";
		File objfile = new File(rootpath);
		// With no folder, the grid shows only placeholders, MAX_DEFAULT_ITEMS of them.
		if(objfile.exists())
		{
			File[] imageList = objfile.listFiles();
			// Newest files first
			Arrays.sort(imageList, new Comparator<Object>()
			{
				public int compare(Object o1, Object o2)
				{
					// Sorts by lastModified, newest first: the later file returns -1 and sorts
					// ahead, and equal times compare as 0.
					return (((File) o1).lastModified() > ((File) o2).lastModified() ? -1: (((File) o1).lastModified() < ((File) o2).lastModified() ? 1 : 0));
				}
			});
			// Blanks are made first, then names are inserted at the front by index. With 12 slots
			// and 5 files, 7 blanks are made and the names fill positions 0 to 4, giving 12 cells
			// with the photos leading; with 12 or more files no blanks are made.
			mImageList = getDefaultList(imageList.length);
			for(int i=0,lenght=imageList.length;i<lenght;i++)
			mImageList.add(i,imageList[i].getName());
		}
		else
			mImageList = getDefaultList(0);
		mGalleryAdapter = new MediclinicGalleryAdapter(this,mImageList);
		mApplicationGallery.setAdapter(mGalleryAdapter);
		mGalleryAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		String data = getResources().getString(R.string.gallery_max_items);
		MAX_DEFAULT_ITEMS = Integer.parseInt(data);
		mActivityId = Constants.ACTIVITY_ID.GALLERYVIEW_ACTIVITY;
		setContentView(R.layout.activity_layout_gallery);
		setBackButtonInTwoButtonTitleBar(111);
		// Image icons in the application theme
		setBtnForTheme(111);
		setRightButtonInVisibile();
		mApplicationGallery = (GridView) findViewById(R.id.application_gallery);
		
		mCreateVideo = (Button) findViewById(R.id.create_video);
		mCreateVideo.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				String rootpath = Environment.getExternalStorageDirectory().toString() + "/.MediClinicThumbs";
				File objfile = new File(rootpath);
				String[] imageList =objfile.list();
				// list() returns null when the folder does not exist, so both a missing and an
				// empty folder lead to the dialog.
				if(imageList != null && imageList.length > 0)
				{
					Intent createvideo = new Intent(GalleryViewActivity.this, VideoImageSelectorActivity.class);
					createvideo.putExtra("fromscreen", "gallery");
					startActivity(createvideo);
					finish();
				}
				else
				{
				final MediclinicCustomDialog dialog = new MediclinicCustomDialog(GalleryViewActivity.this);
				dialog.setMessage("No images in gallery.");
				dialog.setMiddleButton("OK", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				dialog.setCancelable(false);
				dialog.show();
			}
			}
		});
		
		mChoosePhoto = (Button) findViewById(R.id.choose_photo);
		mChoosePhoto.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Records code 166 on the application object before leaving for
				// ChooseImageActivity.
				ApplicationClass.getApplicationClass().setFromBabyPhotoToKey(166);
				
				// Clear the stored camera picture path
				PreferenceManager.SaveStringPreferences(GalleryViewActivity.this, "CameraPicturePath", "");
				
				Intent choose = new Intent(GalleryViewActivity.this, ChooseImageActivity.class);
				// REORDER_TO_FRONT brings an existing ChooseImageActivity forward instead of
				// stacking a new one.
				choose.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(choose);
				finish();
			}
		});
		mApplicationGallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Placeholder cells yield an empty string, so only named cells open the viewer;
				// position is the index in newest-first order.
				String pagepath = (String) mGalleryAdapter.getItem(position);
				if(!TextUtils.isEmpty(pagepath))
				{
					Intent imageviewer = new Intent(GalleryViewActivity.this,PhotoViewerActivity.class);
					imageviewer.putExtra("selectedIndex", position);
					startActivity(imageviewer);
					finish();
				}
			}
		});
	}
	
	/**
	 * Returns MAX_DEFAULT_ITEMS minus the given count as empty strings, or an empty list when the
	 * count meets or exceeds the limit, e.g. 12 slots and 15 files gives none.
	 */
	public ArrayList<String> getDefaultList(int imageListSize)
	{
		ArrayList<String> mArrayList = new ArrayList<String>();
		for(int i=0;i<MAX_DEFAULT_ITEMS-imageListSize;i++)
		{
			mArrayList.add("");
		}
		return mArrayList;
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	public class MediclinicGalleryAdapter extends BaseAdapter
    {
        private ArrayList<String> Images;
        /**
         * Cells hold bare file names; this prefix turns them into full paths.
         */
        String mDirPath = Environment.getExternalStorageDirectory().toString() + "/.MediClinicThumbs/";
        public MediclinicGalleryAdapter(Context context, ArrayList<String> images)
        {
        	Images = images;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	ViewHolder holder;
        	View v = convertView;
        	// New rows inflate the layout and cache the ImageView lookup; recycled rows reuse the
        	// holder from their tag.
        	if (v == null)
        	{
	        	LayoutInflater vi = LayoutInflater.from(GalleryViewActivity.this);
	        	v = vi.inflate(R.layout.photo_gallery_item_layout, null);
	        	holder = new ViewHolder();
	        	holder.mUserImage = (ImageView) v.findViewById(R.id.gallery_Image);
		        v.setTag(holder);
        	}	
        	else
	        	holder = (ViewHolder) v.getTag();
            // Both branches set an image, so a recycled cell never keeps the picture of the row it
            // showed before.
            if (!TextUtils.isEmpty(Images.get(position)))
            {
                
                String imagepath = mDirPath + Images.get(position);
                // The path has no scheme, and ImageView falls back to loading it as a file path.
                Uri imageuri = Uri.parse(imagepath);
                holder.mUserImage.setImageURI(imageuri);
            }
            
            else
            	holder.mUserImage.setImageResource(R.drawable.photo_holder);
            return v;
        }
        @Override
        public boolean isEnabled(int position)
        {
        	// Disables placeholder cells so the grid ignores taps on them.
        	return !TextUtils.isEmpty(Images.get(position));
        }
        @Override
        public int getCount()
        {
        	// A null or empty list gives a count of 0.
        	if(Images != null && Images.size() > 0)
        		return Images.size();
        	else
        		return 0;
        }
        @Override
        public Object getItem(int position)
        {
        	// Positions past the end return an empty string, which the click handler treats as a
        	// placeholder.
        	if(Images != null && Images.size() > position)
        		return Images.get(position);
        	else
        		return "";
        }
        @Override
        public long getItemId(int position)
        {
        	return position;
        }
    }
	/**
	 * Holds the cell's ImageView so getView skips findViewById on reused rows.
	 */
	class ViewHolder
	{
		ImageView mUserImage;
	}
}
