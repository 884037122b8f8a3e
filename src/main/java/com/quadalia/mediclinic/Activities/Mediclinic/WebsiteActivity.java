/*
 * Loads one fixed page into a WebView below a title bar whose back button is set up and whose
 * title image is hidden.
 */
package com.quadalia.mediclinic.Activities.Mediclinic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;

/**
 * Shows the baby programme registration website in a WebView. Back returns to the register
 * screen.
 */
public class WebsiteActivity extends MediclinicBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);

	   mActivityId = Constants.ACTIVITY_ID.WEBSITE_ACTIVITY;
	   setContentView(R.layout.layout_website);
	   setBackButtonInTwoButtonTitleBar(112);

	   WebView website_webView = (WebView) findViewById(R.id.website_webView);
	   website_webView.getSettings().setJavaScriptEnabled(true);
	   // With a plain WebViewClient set, links the page follows load inside this WebView instead
	   // of being handed to a browser app.
	   website_webView.setWebViewClient(new WebViewClient());
	   website_webView.loadUrl("http://www.clinic.example/baby");

	   findViewById(R.id.twobnt_titlebar_image).setVisibility(View.INVISIBLE);
	}
}
