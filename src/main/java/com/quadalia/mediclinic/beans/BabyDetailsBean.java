/*
 * Holds a baby's profile values, its local and server ids, two queue flags and a born flag. The
 * copy constructor takes a field-by-field snapshot, and equals reports whether two beans hold the
 * same profile values.
 */
package com.quadalia.mediclinic.beans;

import java.io.Serializable;

public class BabyDetailsBean implements Serializable
{
	public String strName = "";
	public int intAge = -1;
	public int genderThemeCode = 103;
	public long dateDob = -1;
	public float floatBornWeight = 0f;
	public float floatBornHeight = 0f;
	public int intHairColour = 0;
	public int intEyeColour = 0;
	public int intBabyId = -1;
	public int intBabyIdServer = -1;
	/**
	 * strName and photoPath default to the empty string. equals relies on this, because it calls
	 * equals on both fields with no null check.
	 */
	public String photoPath = "";
	public boolean queFlagChildAdd=false;
	
	public boolean queFlagChildUpdate=false;
	
	public boolean flagIsBabyBorn=false;

	public BabyDetailsBean()
	{

	}

	/**
	 * Copies every field, including ids and flags. The copy shares the same String objects, which
	 * cannot change. Passing null throws NullPointerException.
	 */
	public BabyDetailsBean(BabyDetailsBean copyFrom)
	{
		this.strName = copyFrom.strName;
		this.intAge = copyFrom.intAge;
		this.genderThemeCode = copyFrom.genderThemeCode;
		this.dateDob = copyFrom.dateDob;
		this.floatBornWeight = copyFrom.floatBornWeight;
		this.floatBornHeight = copyFrom.floatBornHeight;
		this.intHairColour = copyFrom.intHairColour;
		this.intEyeColour = copyFrom.intEyeColour;
		this.intBabyId = copyFrom.intBabyId;
		this.intBabyIdServer = copyFrom.intBabyIdServer;
		this.photoPath = copyFrom.photoPath;
		this.queFlagChildAdd = copyFrom.queFlagChildAdd;
		this.queFlagChildUpdate = copyFrom.queFlagChildUpdate;
		this.flagIsBabyBorn = copyFrom.flagIsBabyBorn;
	}

	/**
	 * Expects another BabyDetailsBean, because the argument is cast without a type check. Weight
	 * and height are compared with !=, so 0.0 and -0.0 match but NaN never matches, not even
	 * itself. For example, two copies that differ only in intBabyIdServer (-1 against 42) still
	 * compare equal.
	 */
	public boolean equals(Object details)
	{
		BabyDetailsBean copyFrom = (BabyDetailsBean) details;
		// Ids, queue flags and the born flag are not compared.

		if ((!this.strName.equals(copyFrom.strName))
				|| (this.intAge != copyFrom.intAge)
				|| (this.genderThemeCode != copyFrom.genderThemeCode)
				|| (this.dateDob != copyFrom.dateDob)
				|| (this.floatBornWeight != copyFrom.floatBornWeight)
				|| (this.floatBornHeight != copyFrom.floatBornHeight)
				|| (this.intHairColour != copyFrom.intHairColour)
				|| (this.intEyeColour != copyFrom.intEyeColour)
				|| (!this.photoPath.equals(copyFrom.photoPath)))
			return false;

		return true;
	}
}
