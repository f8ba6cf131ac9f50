/* Stand-in for the Gizwits SDK's XPGWifiSDKListener: the answers of the stand-in cloud (accounts,
 * captcha and SMS codes, device discovery, Wi-Fi set-up, binding). XPGWifiSDK delivers them on the
 * main looper; every callback is empty until overridden. */
package com.xtremeprog.xpgconnect;

import java.util.List;

public abstract class XPGWifiSDKListener {

    public void didUserLogin(int error, String errorMessage, String uid, String token) {
    }

    public void didRegisterUser(int error, String errorMessage, String uid, String token) {
    }

    public void didChangeUserPassword(int error, String errorMessage) {
    }

    public void didGetCaptchaCode(int result, String errorMessage, String token, String captchaId, String captchaURL) {
    }

    public void didRequestSendPhoneSMSCode(int result, String errorMessage) {
    }

    public void didDiscovered(int error, List<XPGWifiDevice> devicesList) {
    }

    public void didSetDeviceWifi(int error, XPGWifiDevice device) {
    }

    public void didBindDevice(int error, String errorMessage, String did) {
    }

    public void didUnbindDevice(int error, String errorMessage, String did) {
    }
}
