/*
 * Stand-in for the screen that shares the text or picture on Facebook; that sign-in service is not rebuilt.
 * This one only shows what would be posted, from the extras VideoShareDialog puts. The other social
 * stand-ins (FacebookVideoUpload, TwitterHomeActivity, YouTubeTestActivity) show theirs the same way.
 */
package com.quadalia.mediclinic.Facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FacebookCon extends Activity {

	/**
	 * Subclasses override this to change only the service name in the shown text.
	 */
	protected String serviceName() {
		return "Facebook";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String post = "";
		// With no extras, nothing follows the heading line.
		if (extras != null) {
			// Each extra is appended as its string value and a newline, in whatever order keySet
			// gives; a null value shows as "null".
			for (String key : extras.keySet()) {
				post += extras.get(key) + "\n";
			}
		}
		TextView text = new TextView(this);
		text.setText("Would post to " + serviceName() + ":\n" + post);
		setContentView(text);
	}
}
