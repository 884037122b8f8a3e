/*
 * Holds one milestone record with a long id, linked to a baby by local id, plus its title,
 * description, date, notes and month.
 */
package com.quadalia.mediclinic.beans;

public class Original_MilestoneDetailsTable {

	public long Milestone_ID;
	public String Milestone_Date;
	public String Milestone_Notes;
	public String Milestone_Description;
	public int Milestone_Month;
	public int Baby_Local_Id;
	public String Milestone_Title;
}
