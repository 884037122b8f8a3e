/*
 * Holds one parent record in public fields: names, contact details, country and region ids and
 * names, preferred clinic, a long date of birth, promotion choices and a sync flag.
 */
package com.quadalia.mediclinic.beans;

public class Original_ParentDetailsTable {

	public int Parent_ID;
	public String Region_ID;
	public String SurName;
	public boolean Promotions_EMAIL;
	public String Name;
	public String Region_Name;
	public String Country_ID;
	public String CellNumber;
	public String Gender;
	public String Email_ID;
	public String IDNumber;
	public boolean Sync_flag;
	public String Country_Name;
	public int Local_ID;
	public String PrefMediclinic;
	public long DOB;
	public boolean ReceivePromotions;
	public boolean Promotions_SMS;
}
