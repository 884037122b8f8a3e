/*
 * Bundles a baby's gender code, id, name, photo path and date-of-birth value. The constructor sets
 * all of them and takes gender first.
 */
package com.quadalia.mediclinic.beans;

public class BabyProfileBean 
{
	public int babyGender;
	public int baby_ID;
	public String babyName;
	public String babyPhotoPath;
	public long baby_dob;
	
	public BabyProfileBean(int gender,int babyId,String name,String photoPath,long dob)
	{
		this.babyGender=gender;
		this.baby_ID=babyId;
		this.babyName=name;
		this.babyPhotoPath=photoPath;
		this.baby_dob=dob;
	}
}
