/* Stand-in for the EZVIZ SDK's EZDeviceInfo: a device of the account as the EZVIZ cloud describes it. */
package com.videogo.openapi.bean;

public class EZDeviceInfo {
    private final String mDeviceSerial;
    private final String mDeviceName;
    private final int mStatus;

    public EZDeviceInfo(String deviceSerial, String deviceName, int status) {
        mDeviceSerial = deviceSerial;
        mDeviceName = deviceName;
        mStatus = status;
    }

    @Override
    public String toString() {
        return "EZDeviceInfo{" + mDeviceSerial + ", " + mDeviceName + ", status=" + mStatus + "}";
    }
}
