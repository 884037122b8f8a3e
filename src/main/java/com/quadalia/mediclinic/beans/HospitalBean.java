/*
 * Holds one hospital's int object id and name, with getters, setters and a readable toString.
 */
package com.quadalia.mediclinic.beans;

public class HospitalBean {

	int objectId;
	String hospitalName;

	public HospitalBean(int _objectId, String _hospitalName) {
		this.objectId = _objectId;
		this.hospitalName = _hospitalName;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	/**
	 * For example, id 7 and name Y give HospitalBean{objectId=7, hospitalName='Y'}.
	 */
	@Override
	public String toString() {
		return "HospitalBean{" +
				"objectId=" + objectId +
				", hospitalName='" + hospitalName + '\'' +
				'}';
	}

}
