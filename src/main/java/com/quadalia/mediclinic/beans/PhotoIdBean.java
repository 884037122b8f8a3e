/*
 * Pairs a photo id with its path. The empty constructor leaves the id at 0 and the path null.
 */
package com.quadalia.mediclinic.beans;

public class PhotoIdBean {

	public long photoIdLong;
	public String pathString;

	public PhotoIdBean() {

	}

	public PhotoIdBean(long photoId, String pathString) {
		this.photoIdLong = photoId;
		this.pathString = pathString;
	}
}
