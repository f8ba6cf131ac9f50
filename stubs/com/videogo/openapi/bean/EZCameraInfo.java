/* Stand-in for the EZVIZ SDK's EZCameraInfo: a camera of the account as the EZVIZ cloud lists it. */
package com.videogo.openapi.bean;

public class EZCameraInfo {
    private final String mDeviceSerial;
    private final String mCameraId;
    private final String mDeviceId;
    private final String mDeviceName;
    private final int mShareStatus;
    private final int mVideoLevel;
    private int mOnlineStatus;

    public EZCameraInfo(String deviceSerial, String cameraId, String deviceId, String deviceName,
                        int onlineStatus, int shareStatus, int videoLevel) {
        mDeviceSerial = deviceSerial;
        mCameraId = cameraId;
        mDeviceId = deviceId;
        mDeviceName = deviceName;
        mOnlineStatus = onlineStatus;
        mShareStatus = shareStatus;
        mVideoLevel = videoLevel;
    }

    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    public String getCameraId() {
        return mCameraId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    /** 1 online, 0 offline. */
    public int getOnlineStatus() {
        return mOnlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        mOnlineStatus = onlineStatus;
    }

    /** 1 when the camera is shared to this account by another one, 0 for the account's own camera. */
    public int getShareStatus() {
        return mShareStatus;
    }

    public int getVideoLevel() {
        return mVideoLevel;
    }
}
