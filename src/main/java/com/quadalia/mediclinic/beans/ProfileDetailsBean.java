/*
 * Holds one profile row for display: an id, a main text, a sub text, a gender code, a photo path
 * and a date-of-birth value, all set once by the constructor.
 */
package com.quadalia.mediclinic.beans;

public class ProfileDetailsBean
{
	public long profileId;
	public String profileData;
	public String profileSubData;
	public int profileGender;
	public String photoPath;
	public long dob;
	
	public ProfileDetailsBean(long ProfileID,String profileData,String profileSubData,int gender,String photoPath,long dob)
	{
		this.profileId=ProfileID;
		this.profileData=profileData;
		this.profileSubData=profileSubData;
		this.profileGender=gender;
		this.photoPath=photoPath;
		this.dob=dob;
	}
}
