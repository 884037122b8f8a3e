/*
 * Holds one baby record in public fields, with hair colour, eye colour and photo id as strings,
 * and the date of birth as a long.
 */
package com.quadalia.mediclinic.beans;

public class Original_Baby_Table {
	public int Age;
	public boolean QUE_FLAG_CHILD_UPDATE;
	public String Photo_Id;
	public int Baby_Local_Id;
	public int Gender;
	public String Eye_Colour;
	public float Born_Weight;
	public float Born_Height;
	public int Baby_Id;
	public boolean QUE_FLAG_CHILD_ADD;
	public long DOB;
	public String Hair_Colour;
	public String Name;
	public boolean Is_baby_born;

}
