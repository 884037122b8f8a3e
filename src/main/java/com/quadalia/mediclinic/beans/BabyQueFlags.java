/*
 * Pairs a baby's server and local ids, both -1 by default, with its add and update queue flags.
 */
package com.quadalia.mediclinic.beans;

public class BabyQueFlags
{
	public int serverBabyId = -1;
	public int localBabyId = -1;
	public boolean queFlagChildAdd=false;
	public boolean queFlagChildUpdate=false;
}
