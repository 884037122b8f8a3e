/*
 * Plain holder; both fields stay null until set, so readers must allow for null description or
 * notes.
 */
package com.quadalia.mediclinic.beans;

/**
 * Child row of a milestone group: the milestone description and the user's notes.
 */
public class MilestoneChildItems {

	private String descr;
	private String notes;

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
