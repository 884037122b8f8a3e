/*
 * Holds one milestone with one attached photo's id and URL. The constructor sets every field, and
 * callers then read or change the public fields directly.
 */
package com.quadalia.mediclinic.beans;

public class AllMilestonesDetails
{
	public long milestone_id;
	public String title;
	public String date;
	public String notes;
	public String descr;
	public long photo_id;
	public String photourl;
	
	public AllMilestonesDetails(long milestone_id,String title,String date,String notes,String descr,long photo_id,String photourl)
	{
		this.milestone_id=milestone_id;
		this.title=title;
		this.date=date;
		this.notes=notes;
		this.descr=descr;
		this.photo_id=photo_id;
		this.photourl=photourl;
	}
}
