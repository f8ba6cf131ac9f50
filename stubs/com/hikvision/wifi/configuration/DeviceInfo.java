/* Stand-in for the Hikvision Wi-Fi configuration library's DeviceInfo: a camera's serial and its setup state
 * (WIFI: joined the network, PLAT: registered on the EZVIZ platform). */
package com.hikvision.wifi.configuration;

public class DeviceInfo {
    public enum DeviceState {
        WIFI, PLAT
    }

    private final String mSerialNo;
    private final DeviceState mState;

    public DeviceInfo(String serialNo, DeviceState state) {
        mSerialNo = serialNo;
        mState = state;
    }

    public String getSerialNo() {
        return mSerialNo;
    }

    public DeviceState getState() {
        return mState;
    }

    @Override
    public String toString() {
        return "DeviceInfo{serialNo=" + mSerialNo + ", state=" + mState + "}";
    }
}
