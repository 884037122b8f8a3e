/*
 * Holds one region's int object id and name, with getters, setters and a readable toString.
 */
package com.quadalia.mediclinic.beans;

public class RegionBean {

	int objectId;
	String regionName;

	public RegionBean(int _objectId, String _regionName) {

		this.objectId = _objectId;
		this.regionName = _regionName;

	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	/**
	 * For example, id 3 and name Z give RegionBean{objectId=3, regionName='Z'}.
	 */
	@Override
	public String toString() {
		return "RegionBean{" +
				"objectId=" + objectId +
				", regionName='" + regionName + '\'' +
				'}';
	}
}
