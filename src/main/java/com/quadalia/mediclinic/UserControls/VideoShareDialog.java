/*
 * Shows a borderless share dialog whose layout and click handling depend on the DialogType passed
 * in. Each tapped icon goes to an e-mail chooser, to the app's Twitter, Facebook or YouTube
 * activity, or closes the dialog. onCreate inflates the layout for the type and registers this
 * dialog as the click listener of its icons. onClick switches on the same type to read the
 * matching Bundle keys and start the target. The optional DialogActionListner hears onDoalogOpened
 * when the window attaches and onDoalogFinished after handled clicks or a back press.
 */
package com.quadalia.mediclinic.UserControls;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.DialogActionListner;
import com.quadalia.mediclinic.Facebook.FacebookCon;
import com.quadalia.mediclinic.Facebook.FacebookVideoUpload;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Twitter.TwitterHomeActivity;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Youtube.YouTubeTestActivity;

import java.io.File;

public class VideoShareDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Upper bound in bytes, compared with File.length(), for videos sent to the in-app Facebook
	 * uploader. An 8,500,000-byte file exceeds it and is refused with a toast.
	 */
	private static final long MAX_FILE_SIZE_LIMIT = 8000000L ; 
	Context mContext;
	Bundle myBun;
	/**
	 * Static, so constructing a second dialog changes the type that every existing instance reads
	 * in onCreate and onClick.
	 */
	private static DialogType mDialogType;
	/**
	 * May be null; every notification checks it before calling.
	 */
	DialogActionListner mObjListner;
	
	/**
	 * Selects both the layout inflated in onCreate and the branch taken in onClick.
	 * DIALOG_WEEKLY_UPDATES inflates the video layout but wires no listeners and ignores clicks.
	 */
	public enum DialogType{
		DIALOG_WEEKLY_UPDATES,
		DIALOG_TOOLS,
		DIALOG_VIDEO_SHARE, 
		DIALOG_IMAGE_SHARE,
		DIALOG_WHATTOPACK
	}
	
	public VideoShareDialog(Context context, DialogType dialogType, Bundle myBun, DialogActionListner objListner){
		super(context);
		this.mContext = context;
		mDialogType = dialogType;
		this.myBun = myBun;
		this.mObjListner = objListner;
	}

	/**
	 * Asks the PackageManager for the package's ApplicationInfo. The lookup throws
	 * NameNotFoundException when no such package is installed, and that is mapped to false.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getApplicationInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The attributes are fetched once and written back only for the tools and what-to-pack
		// layouts, which anchor the dialog to the top-right corner.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Window features must be requested before any content view is set, so this has to precede
		// every setContentView call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Colour value 0 is fully transparent, so only the layout's own background shows.
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
		switch(mDialogType){
		case DIALOG_TOOLS:
			setContentView(R.layout.dialog_tools_share);
			params.gravity = Gravity.TOP| Gravity.RIGHT; 
			getWindow().setAttributes(params);

			// Share by Mail
			ImageView mailShare=(ImageView)findViewById(R.id.mail_share);
			mailShare.setOnClickListener(this);
			
			// Share Via twitter
			ImageView twitterShareImg=(ImageView)findViewById(R.id.twitter_share);
			twitterShareImg.setOnClickListener(this);
			
			// Share Via Facebook
			ImageView facebookShareImg=(ImageView)findViewById(R.id.facebook_share);
			facebookShareImg.setOnClickListener(this);
			
			// Cancel
			final Button canclVideoShareBtn=(Button)findViewById(R.id.cancltoolsShareBtn);
			canclVideoShareBtn.setOnClickListener(this);
			break;
		case DIALOG_WEEKLY_UPDATES:
			setContentView(R.layout.dialog_videoshare);
			break;
		case DIALOG_IMAGE_SHARE:
			setContentView(R.layout.dialog_image_share);
			
			//Share Images by Mail
			ImageView mailShare1=(ImageView)findViewById(R.id.image_mail_share);
			mailShare1.setOnClickListener(this);
			
			// Share Via twitter
			ImageView twitterShareImg1=(ImageView)findViewById(R.id.image_twitter_share);
			twitterShareImg1.setOnClickListener(this);
			
			// Share Via Facebook
			ImageView facebookShareImg1=(ImageView)findViewById(R.id.image_facebook_share);
			facebookShareImg1.setOnClickListener(this);
			
			// Cancel
			final Button canclVideoShareBtn1=(Button)findViewById(R.id.image_cancltoolsShareBtn);
			canclVideoShareBtn1.setOnClickListener(this);
			break;
			
		case DIALOG_WHATTOPACK:
			setContentView(R.layout.dialog_whattopack);
			params.gravity = Gravity.TOP| Gravity.RIGHT; 
			getWindow().setAttributes(params);
			
			// Share by Mail
			ImageView mailShare2=(ImageView)findViewById(R.id.whattopackmail_share);
			mailShare2.setOnClickListener(this);
			
			// Cancel
			final Button canclVideoShareBtn2=(Button)findViewById(R.id.cancltoolsShareBtn);
			canclVideoShareBtn2.setOnClickListener(this);
			break;
		// Also the fallback layout. The YouTube and Facebook icons get their images set in code
		// here rather than from the layout.
		case DIALOG_VIDEO_SHARE:
		default:
			setContentView(R.layout.dialog_videoshare);

			//Share Video To YouTube
			ImageView youTubeVideoShareImg=(ImageView)findViewById(R.id.youTubeVideoShareImg);
			youTubeVideoShareImg.setImageResource(R.drawable.youtube_icon);
			youTubeVideoShareImg.setOnClickListener(this);
			
			// Share Video Via Facebook
			ImageView facebookVideoShareImg=(ImageView)findViewById(R.id.facebookVideoShareImg);
			facebookVideoShareImg.setImageResource(R.drawable.facebookicon);
			facebookVideoShareImg.setOnClickListener(this);
			
			// Cancel
			final Button canclVideoShareBtn3=(Button)findViewById(R.id.canclVideoShareBtn);
			canclVideoShareBtn3.setOnClickListener(this);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both keys are read before the type switch, so every click needs a non-null Bundle, even
		// for types that never use these values.
		String textdetails = myBun.getString("textdetails");
		String subject  = myBun.getString("subject");
		
	    switch(mDialogType){
	    case DIALOG_VIDEO_SHARE:
			// Both upload targets need this path, and each receives it as the "videoPath" extra.
			String path = myBun.getString("videopath");
			if(v.getId() == R.id.facebookVideoShareImg){
				File videofile = new File(path);

				if (videofile.length() > MAX_FILE_SIZE_LIMIT) {
					Toast toast = Toast.makeText(mContext, "Video is too lare to upload please upload from outside application.", Toast.LENGTH_SHORT);
					toast.show();
					// The dialog stays open, so the listener is not notified
					break;
				} else {
					Intent shareVideoFacebookIntent = new Intent(mContext, FacebookVideoUpload.class);
					shareVideoFacebookIntent.putExtra("videoPath", path);
					mContext.startActivity(shareVideoFacebookIntent);
					cancel();
				}				
			}else if(v.getId() == R.id.youTubeVideoShareImg){
				Intent shareVideoYouTubeIntent = new Intent(mContext, YouTubeTestActivity.class);
				shareVideoYouTubeIntent.putExtra("videoPath", path);
				mContext.startActivity(shareVideoYouTubeIntent);
				cancel();
			}else if(v.getId() == R.id.canclVideoShareBtn){
				cancel();
			}
			// Reached after any click in this branch that is not refused for size, including an
			// unrecognised view. The listener therefore hears of completion even when nothing was
			// launched.
			if(mObjListner != null)
				mObjListner.onDoalogFinished();
			break;
		case DIALOG_WEEKLY_UPDATES:
			break;
		case DIALOG_IMAGE_SHARE:
			// Treated as a local file path: the mail option wraps it with Uri.fromFile, and the
			// Twitter option stores it in preferences.
			String url_string = myBun.getString("imageurldetails");
			if(v.getId() == R.id.image_mail_share){
				// Sends the image as an EXTRA_STREAM attachment typed image/jpeg through a
				// chooser, so the user picks the mail or sharing app.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				File file = new File(url_string);
				Uri outputFileUri = Uri.fromFile(file);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My Pregnancy");
				sendIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
				sendIntent.setType("image/jpeg");
				mContext.startActivity(Intent.createChooser(sendIntent, "Choose account"));
				cancel();
			}
			else
				if(v.getId() == R.id.image_twitter_share){
					if(MediclinicUtils.isConnectingToInternet(mContext) == true){
						Intent twitterIntent = new Intent(mContext, TwitterHomeActivity.class);
						if(myBun != null){
							String imagepath = myBun.getString("imageurldetails");
							// Saved under "share_image_path_twitter" so TwitterHomeActivity can
							// find the image; the whole Bundle is also forwarded as extras.
							PreferenceManager.SaveStringPreferences(mContext, "share_image_path_twitter", imagepath);
						}
						twitterIntent.putExtras(myBun);
						mContext.startActivity(twitterIntent);
						cancel();
					}
					else{
						cancel();
						// The dialog is cancelled first so the no-network message does not appear
						// on top of it.
						MediclinicUtils.show_dialog(mContext, "", "No network available please try after connecting to network.");
					}
				}
				else
					if(v.getId() == R.id.image_facebook_share){
						if(MediclinicUtils.isConnectingToInternet(mContext) == true){
							// Facebook sharing goes ahead only when the package named by the
							// facebook_package_name string resource is installed. Otherwise the
							// install_facebook message is shown.
							boolean installed = isAppInstalled(mContext, getContext().getString(R.string.facebook_package_name));
							if(installed){
								Intent facebook_intent = new Intent(mContext, FacebookCon.class);
								facebook_intent.putExtras(myBun);
								mContext.startActivity(facebook_intent);
								cancel();
							}else{
								cancel();
								MediclinicUtils.show_dialog(mContext, "", getContext().getString(R.string.install_facebook));
							}
						}
						else{
							cancel();
							MediclinicUtils.show_dialog(mContext, "", "No network available please try after connecting to network.");
						}
					}
			else
					if(v.getId() == R.id.image_cancltoolsShareBtn){
						// dismiss closes without firing a cancel listener, whereas the share paths
						// use cancel, which does fire it.
						dismiss();
					}
			if(mObjListner != null)
				mObjListner.onDoalogFinished();
			break;
			
		case DIALOG_WHATTOPACK:
			if(v.getId() == R.id.whattopackmail_share){
				// The packing list is sent as plain text with a fixed subject through the chooser.
				String data = myBun.getString("whattopack_string");
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My Pregnancy");
				sendIntent.putExtra(Intent.EXTRA_TEXT, data);
				sendIntent.setType("text/plain");
				mContext.startActivity(Intent.createChooser(sendIntent, "Choose account"));
				cancel();
			}else if (v.getId() == R.id.cancltoolsShareBtn){
				dismiss();
			}
			if(mObjListner != null)
				mObjListner.onDoalogFinished();
			break;
			
		case DIALOG_TOOLS:
		default:
			// Mail sharing uses the subject and textdetails values read at the top of onClick.
			if(v.getId() == R.id.mail_share){
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				sendIntent.putExtra(Intent.EXTRA_TEXT, textdetails);
				sendIntent.setType("text/plain");
				mContext.startActivity(Intent.createChooser(sendIntent, "Choose account"));
				cancel();
			}else if(v.getId() == R.id.twitter_share){
				if(MediclinicUtils.isConnectingToInternet(mContext) == true){
					String data = myBun.getString("textdetails");
					// The text is stored under "share_text_path_twitter" for TwitterHomeActivity,
					// in addition to the Bundle extras.
					PreferenceManager.SaveStringPreferences(mContext, "share_text_path_twitter",data);
					
					Intent twitterIntent = new Intent(mContext, TwitterHomeActivity.class);
					twitterIntent.putExtras(myBun);
					mContext.startActivity(twitterIntent);
					cancel();
				}else{
					cancel();
					MediclinicUtils.show_dialog(mContext, "", "No network available please try after connecting to network.");
				}
			}else if(v.getId() == R.id.facebook_share){
				if(MediclinicUtils.isConnectingToInternet(mContext) == true){
					boolean installed = isAppInstalled(mContext, getContext().getString(R.string.facebook_package_name));
					if(installed){
						Intent facebook_intent = new Intent(mContext, FacebookCon.class);
						facebook_intent.putExtras(myBun);
						mContext.startActivity(facebook_intent);
						cancel();
					}else{
						cancel();
						MediclinicUtils.show_dialog(mContext, "", getContext().getString(R.string.install_facebook));
					}
				}else{
					cancel();
					MediclinicUtils.show_dialog(mContext, "", "No network available please try after connecting to network.");
				}
			}else if (v.getId() == R.id.cancltoolsShareBtn){
				dismiss();
			}
			if(mObjListner != null)
				mObjListner.onDoalogFinished();
			break;
	    }
	}

	@Override
	public void onAttachedToWindow() {
		// The listener is told before the superclass handles the attachment, once for each time
		// the window is attached.
		if(mObjListner != null)
			mObjListner.onDoalogOpened();
		super.onAttachedToWindow();
	}
	
	@Override
	public void onBackPressed() {
		// Notified before super.onBackPressed cancels the dialog, so closing with back is reported
		// like closing with a button.
		if(mObjListner != null)
			mObjListner.onDoalogFinished();
		super.onBackPressed();
	}
}
