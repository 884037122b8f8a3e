/*
 * Stand-in for the screen that tweets the text or picture on Twitter; that sign-in service is not rebuilt.
 * This one only shows what would be posted, from the extras VideoShareDialog puts.
 */
package com.quadalia.mediclinic.Twitter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TwitterHomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String post = "";
		for (String key : new String[] { "textdetails", "imageurldetails" }) {
			String value = extras == null ? null : extras.getString(key);
			if (value != null) {
				post += value + "\n";
			}
		}
		TextView text = new TextView(this);
		text.setText("Would post to Twitter:\n" + post);
		setContentView(text);
	}
}
