/*
 * Holds a region's id and name as strings; the fields are package-private with no accessors.
 */
package com.quadalia.mediclinic.DataStore;

/**
 * Region id and name read from the asset database by LocalDBManager.
 */
public class RegionData {

    String regionId;
    String regionName;

    public RegionData(String regionId, String regionName) {
        this.regionId = regionId;
        this.regionName = regionName;
    }
}
