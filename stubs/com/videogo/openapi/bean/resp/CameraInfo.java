/* Stand-in for the EZVIZ SDK's CameraInfo response: a camera of the account from the open API's camera list. */
package com.videogo.openapi.bean.resp;

public class CameraInfo {
    private final String mDeviceSerial;
    private final String mCameraId;
    private final String mCameraName;
    private final int mStatus;

    public CameraInfo(String deviceSerial, String cameraId, String cameraName, int status) {
        mDeviceSerial = deviceSerial;
        mCameraId = cameraId;
        mCameraName = cameraName;
        mStatus = status;
    }

    @Override
    public String toString() {
        return "CameraInfo{" + mDeviceSerial + ", " + mCameraId + ", " + mCameraName + ", status=" + mStatus + "}";
    }
}
