/*
 * Holds one country's numeric object id and name, with getters, setters and a readable toString.
 */
package com.quadalia.mediclinic.beans;

public class CountryBean {

	long objectId;
	String countryName;

	/**
	 * Takes the id as an int, which widens into the long field; setObjectId accepts a full long.
	 */
	public CountryBean(int _objectId, String _countryName) {

		this.objectId = _objectId;
		this.countryName = _countryName;

	}

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	/**
	 * For example, id 5 and name X give CountryBean{objectId=5, countryName='X'}.
	 */
	@Override
	public String toString() {
		return "CountryBean{" +
				"objectId=" + objectId +
				", countryName='" + countryName + '\'' +
				'}';
	}
}
