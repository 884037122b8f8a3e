/*
 * Opens a web form in a WebView, pre-filled through query parameters with the name and surname
 * stored in preferences. A progress dialog is shown before loading starts, and the WebView client
 * closes it when a page finishes. Back first dismisses the dialog if it is still showing and only
 * otherwise leaves the screen. Every link the page follows loads in the same WebView.
 */
package com.quadalia.mediclinic.Activities.Mediclinic;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;

import java.net.URLEncoder;

public class PreAdmissionActivity extends MediclinicBaseActivity {
	
	WebView website_webView;
	ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   
	   mActivityId = Constants.ACTIVITY_ID.PREADMISSION_ACTIVITY;
	   setContentView(R.layout.layout_website);
	   setBackButtonInTwoButtonTitleBar(110);
	   
	   dialog = new ProgressDialog(this);
	   dialog.setMessage("Loading...");
       
	   website_webView = (WebView) findViewById(R.id.website_webView);	   
	   // JavaScript, zoom, wide viewport and overview mode let the form run its scripts and fit
	   // the screen width.
	   website_webView.getSettings().setJavaScriptEnabled(true);	   
	   website_webView.getSettings().setSupportZoom(true);	       
	   website_webView.getSettings().setUseWideViewPort(true);
	   website_webView.getSettings().setLoadWithOverviewMode(true);
	   dialog.show();
	   dialog.setCanceledOnTouchOutside(false);
	   
	   website_webView.setWebViewClient(new myWebClient());
	   
	   String name = PreferenceManager.LoadStringPreferences(this, "NAME_KEY");
	   String surname = PreferenceManager.LoadStringPreferences(this, "SURNAME_KEY");
	   
	   // Encoding lets spaces and symbols in a stored name travel in the query string; a space,
	   // for example, becomes '+'.
	   name = URLEncoder.encode(name); 
	   surname = URLEncoder.encode(surname);
	   String loadURL = "https://forms.hospital.example/PreAdmission/MobilePersonal.aspx?name="+name+"&surname="+surname;	   
	   website_webView.loadUrl(loadURL);
	   
	   ImageView right_arrow_imglview = (ImageView)findViewById(R.id.twobnt_titlebar_image);
	   right_arrow_imglview.setVisibility(View.INVISIBLE);
	}
	
	@Override
    public void onBackPressed() {
		// While the dialog is up, a Back press only dismisses it; the next press runs the normal
		// Back handling.
		if ( dialog != null && dialog.isShowing()){  
        	dialog.dismiss();
		}else{
			super.onBackPressed();
		}
    } 
	
    class myWebClient extends WebViewClient { 	
        
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);			
		}
		
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {            
        	// Loading the URL here and returning true keeps each navigation inside this WebView
        	// instead of handing it to another app.
        	view.loadUrl(url);
            return true;
        }  
        
        @Override
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
        	// This callback runs for every finished page, so the isShowing check makes later calls
        	// do nothing once the dialog is gone.
        	if ( dialog != null && dialog.isShowing()){
        		dialog.dismiss();
        	}
		} 	
    } 
	
}
