/*
 * Stand-in for the screen that tweets the text or picture on Twitter; that sign-in service is not rebuilt.
 * This one only shows what would be posted, from the extras VideoShareDialog puts.
 */
package com.quadalia.mediclinic.Twitter;

import com.quadalia.mediclinic.Facebook.FacebookCon;

public class TwitterHomeActivity extends FacebookCon {

	/**
	 * The only override: FacebookCon supplies every other behaviour and reads this name through
	 * serviceName, so only the returned label differs.
	 */
	@Override
	protected String serviceName() {
		return "Twitter";
	}
}
