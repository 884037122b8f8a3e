/*
 * Holds one vaccination entry for a baby. Its completion and reminder dates are long values, and
 * it carries a title, notes, a status flag and an event id.
 */
package com.quadalia.mediclinic.beans;

public class Original_VaaccinationDetailsTable {

	public int Baby_Local_Id;
	public long Vaccination_Completion_Date;
	public String Vaccination_Title;
	public long Vaccination_Reminder_Date;
	public String Vaccination_Notes;
	public boolean Vaccination_Status;
	public int Vaccination_ID;
	public int Event_ID;
}
