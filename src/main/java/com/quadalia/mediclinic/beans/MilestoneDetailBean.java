/*
 * Holds one milestone's ids, month number, title, description, date, notes and photo path. Each
 * value is set once by the constructor and then read from public fields.
 */
package com.quadalia.mediclinic.beans;

public class MilestoneDetailBean
{
	public long milestone_ID;
	public long photos_ID;
	public String milestone_Title;
	public String milestone_Description;
	public String milestone_date;
	public String milestone_notes;
	public int milestone_month;
	public String photo_path;
	
	/**
	 * The arguments come in a different order from the fields: the month comes third, before the
	 * title, and photo_path comes last, so check positions when adding a call.
	 */
	public MilestoneDetailBean(long milestone_ID,long photos_ID,int mil_month,String mil_title,String mil_desc,String mil_date,String mil_notes,String photo_path)
	{
		this.milestone_ID=milestone_ID;
		this.photos_ID=photos_ID;
		this.milestone_Title=mil_title;
		this.milestone_Description=mil_desc;
		this.milestone_date=mil_date;
		this.milestone_notes=mil_notes;
		this.milestone_month=mil_month;
		this.photo_path=photo_path;
	}
}
