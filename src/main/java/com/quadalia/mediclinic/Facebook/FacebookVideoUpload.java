/*
 * Stand-in for the screen that uploads the video to Facebook; that sign-in service is not rebuilt.
 * This one only shows what would be posted, from the extras VideoShareDialog puts.
 */
package com.quadalia.mediclinic.Facebook;

public class FacebookVideoUpload extends FacebookCon {

	/**
	 * Returns the same name as the parent, so the shown text matches FacebookCon's.
	 */
	@Override
	protected String serviceName() {
		return "Facebook";
	}
}
