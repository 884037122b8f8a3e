/*
 * Stand-in for the screen that uploads the video to YouTube; that sign-in service is not rebuilt.
 * This one only shows what would be posted, from the extras VideoShareDialog puts.
 */
package com.quadalia.mediclinic.Youtube;

import com.quadalia.mediclinic.Facebook.FacebookCon;

public class YouTubeTestActivity extends FacebookCon {

	/**
	 * The only override: FacebookCon supplies every other behaviour and reads this name through
	 * serviceName.
	 */
	@Override
	protected String serviceName() {
		return "YouTube";
	}
}
