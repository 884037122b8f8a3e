/*
 * Holds one weight entry: an int id, with week, weight and date all kept as strings.
 */
package com.quadalia.mediclinic.beans;

public class Original_BmiTable {

	public int id;
	public String week;
	public String weight;
	public String date;
}
