/*
 * Shows an example-video screen whose first button plays a bundled video and whose second opens
 * GalleryViewActivity and closes this screen. Playing copies the raw resource to external storage
 * the first time and reuses that copy later, provided free space exceeds the existing file's
 * length. Creation also makes sure two hidden directories exist under external storage.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.GalleryViewActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ViewExampeActivity extends MediclinicBaseActivity{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_example);
		mActivityId=Constants.ACTIVITY_ID.VIEWEXAMPLE_ACTIVITY;
		setBackButtonInTwoButtonTitleBar(111);
		setBtnForTheme(111);
		setRightButtonInVisibile();
		mViewExample=(Button) findViewById(R.id.view_example);
		mViewExample.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				playExampleVideo();				
			}
		});
		mOk=(Button) findViewById(R.id.ok);
		mOk.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent photos		=new Intent(ViewExampeActivity.this,GalleryViewActivity.class);
				startActivity(photos);
				finish();
				
			}
		});
		
		// The first directory is made with mkdir, so it needs its parent; the thumbnail directory
		// uses mkdirs, which also creates any missing parents.
		String destpath=Environment.getExternalStorageDirectory().toString() + "/.MediClinic";
		String destthumbnailpath =Environment.getExternalStorageDirectory().toString() + "/.MediClinicThumbs";
		
		File dirpath = new File(destpath); 
        if(!dirpath.exists()){
			dirpath.mkdir();
        } 
        File dirpath1 = new File(destthumbnailpath); 
        if(!dirpath1.exists()){
        	dirpath1.mkdirs();
        } 
		
		
	}
	Button mViewExample;
	Button mOk;
	
	
	private void playExampleVideo() {
		try {

			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File(sdCard.getAbsolutePath() + "/exampleVideo");
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}
			 File videoFile = new File(dir, "viewExampleVideo.m4v");
			 long bytesavailable = MediclinicUtils.getBytesAvailable();
			 // A file that does not exist yet has length 0, so the check passes whenever any bytes
			 // are free.
			 if(bytesavailable>videoFile.length()){
				 // The copy runs only while the file is missing or empty, so later taps play the
				 // existing copy.
				 if(videoFile.length() <= 0){
					 InputStream ins = getResources().openRawResource(R.raw.examplevideo);
					 int size = ins.available();
					 // Read the entire resource into a local byte buffer.
					 byte[] buffer = new byte[size];
					 ins.read(buffer);
					 ins.close();
	
					 FileOutputStream fos = new FileOutputStream(new File(dir, "viewExampleVideo.m4v"));
					 fos.write(buffer);
					 fos.close();
				 }
				 
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(videoFile), "video/*");
				// Request code 1001 identifies this launch to any result callback.
				startActivityForResult(intent, 1001);
			  } 
			  else{
				 Toast.makeText(this, "Not able to play video: not enough space.", Toast.LENGTH_LONG).show();
			 }
			  

		} catch (Exception e) {
			// Any exception is printed and swallowed, including I/O errors and the case where no
			// app handles the intent, so the user gets no message.
			e.printStackTrace();
		}
	}
}
