package com.quadalia.mediclinic.Activities.Mediclinic;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;

/**
 * Shows the baby programme registration website in a WebView. Back returns to the register
 * screen.
 */
public class WebsiteActivity extends MediclinicBaseActivity {

	WebView website_webView;
	ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);

	   mActivityId = Constants.ACTIVITY_ID.WEBSITE_ACTIVITY;
	   setContentView(R.layout.layout_website);
	   setBackButtonInTwoButtonTitleBar(112);

	   dialog = new ProgressDialog(this);
	   dialog.setMessage("Loading...");

	   website_webView = (WebView) findViewById(R.id.website_webView);
	   website_webView.getSettings().setJavaScriptEnabled(true);
	   website_webView.getSettings().setSupportZoom(true);
	   website_webView.getSettings().setUseWideViewPort(true);
	   website_webView.getSettings().setLoadWithOverviewMode(true);
	   dialog.show();
	   dialog.setCanceledOnTouchOutside(false);

	   website_webView.setWebViewClient(new myWebClient());
	   website_webView.loadUrl("http://www.clinic.example/baby");

	   ImageView right_arrow_imglview = (ImageView)findViewById(R.id.twobnt_titlebar_image);
	   right_arrow_imglview.setVisibility(View.INVISIBLE);
	}

	@Override
    public void onBackPressed() {
		if ( dialog != null && dialog.isShowing()){
        	dialog.dismiss();
		}else{
			super.onBackPressed();
		}
    }

    class myWebClient extends WebViewClient {

		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
        	if ( dialog != null && dialog.isShowing()){
        		dialog.dismiss();
        	}
		}
    }

}
