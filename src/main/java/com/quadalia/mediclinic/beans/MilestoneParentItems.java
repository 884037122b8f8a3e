/*
 * Plain holder for one group row; every field is null or 0 until set.
 */
package com.quadalia.mediclinic.beans;

import java.util.ArrayList;

/**
 * Group row of the milestone list: title, date, first photo path and the local milestone id,
 * with its child rows.
 */
public class MilestoneParentItems {

	private String title;
	private String date;
	private String photourl;
	// long, because AddMilestoneActivity reads the "milestone_id" extra with getLong.
	private long milestone_id;
	/**
	 * The getter returns this same list, not a copy, so changes through it change this bean. It is
	 * null until setMilestoneChildItems is called.
	 */
	private ArrayList<MilestoneChildItems> milestoneChildItems;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public long getMilestone_id() {
		return milestone_id;
	}

	/**
	 * An unset id reads as 0.
	 */
	public void setMilestone_id(long milestone_id) {
		this.milestone_id = milestone_id;
	}

	public ArrayList<MilestoneChildItems> getMilestoneChildItems() {
		return milestoneChildItems;
	}

	public void setMilestoneChildItems(ArrayList<MilestoneChildItems> milestoneChildItems) {
		this.milestoneChildItems = milestoneChildItems;
	}
}
