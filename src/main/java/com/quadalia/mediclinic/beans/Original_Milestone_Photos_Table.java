/*
 * Links one milestone id to one photo id and that photo's path.
 */
package com.quadalia.mediclinic.beans;

public class Original_Milestone_Photos_Table
{
	public long Milestone_ID;
	public long Photo_Id;
	public String Path;
}
