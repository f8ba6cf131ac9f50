/* Stand-in for the EZVIZ SDK's EZProbeDeviceInfo: what the EZVIZ cloud tells of a camera that can be added. */
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {
    private final String mDisplayName;
    private final String mFullSerial;
    private final String mDefaultPicPath;

    public EZProbeDeviceInfo(String displayName, String fullSerial, String defaultPicPath) {
        mDisplayName = displayName;
        mFullSerial = fullSerial;
        mDefaultPicPath = defaultPicPath;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getFullSerial() {
        return mFullSerial;
    }

    public String getDefaultPicPath() {
        return mDefaultPicPath;
    }
}
