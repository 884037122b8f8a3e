package com.quadalia.mediclinic.beans;

public class PhotoIdBean {

	/**
	 * Photo id and its file path.
	 */
	public long photoIdLong;
	public String pathString;

	public PhotoIdBean() {

	}

	/**
	 * The parameter is named photoIdInt but is a long, stored unchanged.
	 */
	public PhotoIdBean(long photoIdInt, String pathString) {
		this.photoIdLong = photoIdInt;
		this.pathString = pathString;
	}
}
