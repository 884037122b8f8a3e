/*
 * Lets the user pick thumbnail images from a hidden external-storage folder for a slideshow video.
 * The folder is listed newest first into GalleryItem entries shown in a grid. Each tap toggles an
 * item's checked flag and its file name in mSelectedImages, and the Next button passes that list
 * to VideoSettingsActivity. The selection is saved to PreferenceManager under "selectedItemList"
 * in onPause. On creation it is cleared when coming from "gallery" and reloaded when coming from
 * "videosettings" or "videoplayer", so the choice carries across the video screens. Any previously
 * generated video file is deleted each time the screen is created.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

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
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.Utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class VideoImageSelectorActivity extends MediclinicBaseActivity
{
    GridView mVideoGallery;
    Button mCreateVideo;
    VideoGalleryAdapter mVideoGalleryAdapter;
    /**
     * File names, not full paths, of the chosen thumbnails in tap order; null until loaded from
     * preferences or created on the first tap.
     */
    ArrayList<String> mSelectedImages;
    /**
     * The "fromscreen" extra, kept across recreation by onSaveInstanceState; it decides whether
     * the saved selection is cleared or restored.
     */
    String mFromScreen;
    static final int VIDEO_SETTING = 200;
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString("mFromScreen",mFromScreen);
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_video_image_selector);
        mActivityId = Constants.ACTIVITY_ID.VIDEOIMAGESELECTOR_ACTIVITY;
        setBackButtonInTwoButtonTitleBar(113);
        setBtnForTheme(113);
        setRightButtonInVisibile();

        Bundle objbundle = getIntent().getExtras();

        // On recreation the saved value is used instead of the launching Intent's extra.
        if(savedInstanceState != null)
        {
            mFromScreen = savedInstanceState.getString("mFromScreen");

        }else
        {
            mFromScreen = objbundle.getString("fromscreen");
        }
        // Starting fresh from the gallery removes the old selection from preferences and leaves
        // mSelectedImages null; any origin other than the three named ones changes neither.
        if(mFromScreen.equalsIgnoreCase("gallery"))
        {
            PreferenceManager .removeObject("selectedItemList",this);    //Removing Old selected images.
        }else if(mFromScreen.equalsIgnoreCase("videosettings") || mFromScreen.equalsIgnoreCase("videoplayer"))
        {
            mSelectedImages = (ArrayList<String>) PreferenceManager.getObject("selectedItemList",this);  //Getting the selected Images.
        }
        mCreateVideo = (Button)findViewById(R.id.video_next);
        mVideoGallery = (GridView)findViewById(R.id.video_gallery);

        {
            mCreateVideo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Next only proceeds with at least one selected image; otherwise a
                    // non-cancelable dialog with a single OK button explains why.
                    if(mSelectedImages != null && mSelectedImages.size() > 0)
                    {
                            Intent videosettings = new Intent(VideoImageSelectorActivity.this,VideoSettingsActivity.class);
                            // The ArrayList travels as a Serializable extra.
                            videosettings.putExtra("imagelist",mSelectedImages);
                            startActivity(videosettings);
                            finish();

                    }else
                    {
                        final MediclinicCustomDialog dialog = new MediclinicCustomDialog(VideoImageSelectorActivity.this);
                        dialog.setMessage("Please select images for video creation.");
                        dialog.setMiddleButton("OK",new View.OnClickListener()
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
        }
        // Any video left from an earlier run is deleted whenever this screen is created, including
        // on return from the player.
        File videoFile = new File(Environment.getExternalStorageDirectory().toString()+"/.MediClinic/mediClinicVideo.mp4");
        if(videoFile.exists())
        {
            videoFile.delete();
        }

        String currentImageDir = Environment.getExternalStorageDirectory().toString()+"/.MediClinicThumbs";
        File fileobj = new File(currentImageDir);
        // listFiles returns null when the folder is missing or cannot be read, and the checks
        // below then give an empty gallery.
        File[] imageList = fileobj.listFiles();
        if(imageList != null)
        {
            // Newest first
            Arrays.sort(imageList,new Comparator()
            {
                // Orders by last-modified time, descending: a file modified at 2000 ms sorts
                // before one at 1000 ms. Equal times return 0, and because Arrays.sort on objects
                // is stable they keep their listing order.
                public int compare(Object o1, Object o2)
                {
                    File f1=(File)o1;
                    File f2=(File)o2;
                    if (f1.lastModified()>f2.lastModified())
                        return -1;
                    if (f1.lastModified()<f2.lastModified())
                        return +1;
                    return 0;
                }
            });
        }
        ArrayList<GalleryItem> mImages = new ArrayList<GalleryItem>();
        if(imageList != null && imageList.length > 0)
        {
            int size = imageList.length;
            for(int i= 0; i < size; i++)
            {
                // Only the file name is stored, and the adapter prefixes the folder path when it
                // loads the image. Every item starts unchecked here, and getView marks it checked
                // if its name is in mSelectedImages.
                mImages.add(new GalleryItem(imageList[i].getName(),false));
            }
        }

        mVideoGalleryAdapter = new VideoGalleryAdapter(VideoImageSelectorActivity.this,mImages);
        mVideoGalleryAdapter.notifyDataSetChanged();
        mVideoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                {
                    if(mSelectedImages == null){
                        mSelectedImages = new ArrayList<String>();
                    }
                    GalleryItem item = (GalleryItem)mVideoGalleryAdapter.getItem(position);
                    // Flips the flag, then syncs the list: a newly checked name that is absent is
                    // added, otherwise the name is removed if present. For example, tapping an
                    // unchecked "a.jpg" adds it and tapping it again removes it.
                    item.mChecked =! item.mChecked;
                    if(item.mChecked && !mSelectedImages.contains(item.mImagePath)){
                        mSelectedImages.add(item.mImagePath);
                    }else if(mSelectedImages.contains(item.mImagePath)){
                        mSelectedImages.remove(item.mImagePath);
                    }
                    // Redraws the grid so the overlay follows the new state.
                    mVideoGalleryAdapter.notifyDataSetChanged();
                }
            }
        });
        mVideoGallery.setAdapter(mVideoGalleryAdapter);
        mVideoGalleryAdapter.notifyDataSetChanged();
    }

    public class GalleryItem
    {
        String mImagePath;
        boolean mChecked;
        public GalleryItem(String path,boolean ischecked)
        {
            mImagePath = path;
            mChecked = ischecked;
        }
    }

    /**
     * Saves the current selection, which may be null, under the key that onCreate restores when
     * opened from "videosettings" or "videoplayer".
     */
    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.saveObject("selectedItemList",mSelectedImages,this);
    }

    class ViewHolder
    {
        ImageView mUserImage;
        ImageView mHoverImage;
        boolean mIshovervisible;
    }

    public class VideoGalleryAdapter extends BaseAdapter
    {
        private ArrayList<GalleryItem> Images;
        /**
         * Same folder that onCreate lists; item names are appended to it.
         */
        String mDirPath = Environment.getExternalStorageDirectory().toString() + "/.MediClinicThumbs/";
        public VideoGalleryAdapter(Context context,ArrayList<GalleryItem> images)
        {
            Images = images;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            ViewHolder holder;

            if (v == null)
            {
                v = LayoutInflater.from(VideoImageSelectorActivity.this).inflate(R.layout.video_select_item_layout,null);
                holder = new ViewHolder();
                holder.mUserImage = (ImageView)v.findViewById(R.id.video_Image_select);
                holder.mHoverImage = (ImageView)v.findViewById(R.id.video_Image_hover);
                holder.mIshovervisible = false;
                v.setTag(holder);
            } else
            {
                holder = (ViewHolder)v.getTag();
            }
            GalleryItem item = Images.get(position);

            // Items in the saved selection are marked checked as they are drawn. This only ever
            // sets the flag to true; unchecking happens in the click handler.
            if(mSelectedImages != null && mSelectedImages.size() > 0 && mSelectedImages.contains(item.mImagePath))
            {
                item.mChecked = true;
            }

            if(!TextUtils.isEmpty(item.mImagePath))
            {
                String imagepath = mDirPath + item.mImagePath;
                Uri imageuri = Uri.parse(imagepath);
                holder.mUserImage.setImageURI(imageuri);
                // The overlay image shows over checked items and is otherwise INVISIBLE, so the
                // cell keeps its layout size.
                if (item.mChecked)
                {
                    holder.mHoverImage.setVisibility(View.VISIBLE);
                }else{
                    holder.mHoverImage.setVisibility(View.INVISIBLE);
                }

            }
            return v;
        }

        @Override
        public int getCount()
        {
            // Returns 0 for a null or empty list.
            return (Images != null && Images.size() > 0) ? Images.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            // Positions past the end return an empty string instead of a GalleryItem.
            return (Images != null && Images.size() > position) ? Images.get(position) : "";
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
    }
}
