/*
 * Pairs a long photo id with its path string.
 */
package com.quadalia.mediclinic.beans;

public class Original_Photos {
	public long Photo_Id;
	public String Path;
}
