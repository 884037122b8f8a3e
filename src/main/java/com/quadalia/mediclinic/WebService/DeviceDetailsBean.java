/*
 * Holds the device id, description and OS name that toStringSyncParent writes into the Device
 * object. The id defaults to 0 and the strings to null; a null string would be written as the text
 * null.
 */
package com.quadalia.mediclinic.WebService;

public class DeviceDetailsBean {

    long lDeviceId = 0;
    String sDeviceDescription = null;
    String sOS = null;

    public long getlDeviceId() {
        return lDeviceId;
    }

    public void setlDeviceId(long lDeviceId) {
        this.lDeviceId = lDeviceId;
    }

    public String getsDeviceDescription() {
        return sDeviceDescription;
    }

    public void setsDeviceDescription(String sDeviceDescription) {
        this.sDeviceDescription = sDeviceDescription;
    }

    public String getsOS() {
        return sOS;
    }

    public void setsOS(String sOS) {
        this.sOS = sOS;
    }
}
