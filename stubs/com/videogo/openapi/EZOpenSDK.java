/* Stand-in for the EZVIZ SDK's EZOpenSDK: the account calls go to the EZVIZ cloud stand-in
 * (standin.EzvizCloud) with the access token (shared with EzvizAPI; a call without a valid one throws
 * BaseException 10002); startConfigWifi makes the last probed camera join the network and report WIFI,
 * then PLAT, to the listener on the main looper; createPlayer gives the player stand-in, releasePlayer
 * stops it and drops its handler. */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

import java.util.List;

import standin.EzvizCloud;

public class EZOpenSDK {
    private static final EZOpenSDK sInstance = new EZOpenSDK();
    private volatile String mLastProbedSerial;

    public static boolean initLib(Application application, String appKey, String loadLibraryAbsPath) {
        return !TextUtils.isEmpty(appKey);
    }

    public static EZOpenSDK getInstance() {
        return sInstance;
    }

    public void setAccessToken(String accessToken) {
        EzvizAPI.getInstance().setAccessToken(accessToken);
    }

    public EZAccessToken getEZAccessToken() {
        return new EZAccessToken(token());
    }

    public EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException {
        mLastProbedSerial = deviceSerial;
        return EzvizCloud.probe(token(), deviceSerial);
    }

    public boolean startConfigWifi(Context context, String ssid, String password, final DeviceDiscoveryListener listener) {
        final String serial = mLastProbedSerial;
        if (TextUtils.isEmpty(ssid) || serial == null || !EzvizCloud.joinNetwork(serial)) {
            return false;
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onDeviceFound(new DeviceInfo(serial, DeviceInfo.DeviceState.WIFI)));
        main.post(() -> listener.onDeviceFound(new DeviceInfo(serial, DeviceInfo.DeviceState.PLAT)));
        return true;
    }

    /** The camera has joined by the time startConfigWifi returns, so there is no broadcast left to stop. */
    public void stopConfigWiFi() {
    }

    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        EzvizCloud.add(token(), deviceSerial, verifyCode);
        return true;
    }

    public boolean deleteDevice(String deviceSerial) throws BaseException {
        EzvizCloud.delete(token(), deviceSerial);
        return true;
    }

    public List<EZCameraInfo> getCameraList(int pageIndex, int pageSize) throws BaseException {
        return EzvizCloud.cameraList(token(), pageIndex, pageSize);
    }

    public EZDeviceInfo getDeviceInfoBySerial(String deviceSerial) throws BaseException {
        return EzvizCloud.deviceInfo(token(), deviceSerial);
    }

    public EZPlayer createPlayer(Context context, String cameraId) {
        return new EZPlayer(cameraId);
    }

    public void releasePlayer(EZPlayer player) {
        player.stopRealPlay();
        player.setHandler(null);
    }

    /** Sends the terminal-check SMS code to the account's phone. */
    public void getSecureSmcCode() throws BaseException {
        EzvizCloud.sendSecureCode(token());
    }

    public boolean secureSmsValidate(String smsCode) throws BaseException {
        EzvizCloud.secureValidate(token(), smsCode);
        return true;
    }

    private static String token() {
        return EzvizAPI.getInstance().getAccessToken();
    }
}
