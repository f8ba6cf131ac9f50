/* Stand-in for the Gizwits SDK's XPGWifiSDK: the Gizwits cloud, kept in memory. Accounts by phone
 * (register with an SMS code, log in, change the password with an SMS code), image captchas (a PNG
 * in the cache dir) checked before an SMS code is "sent", and robots: setDeviceWifi makes the robot
 * being set up join the network, getBoundDevices lists the user's robots and that one, bindDevice and
 * unbindDevice. Answers go to the listener on the main looper.
 * Test hooks: captchaCode(captchaId), lastSmsCode(phone), seedBoundDevice(uid, remark). */
package com.xtremeprog.xpgconnect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class XPGWifiSDK {

    public enum XPGWifiLogLevel {
        XPGWifiLogLevelError
    }

    /** The stand-in cloud's error codes. */
    static final int ERROR_SMS_CODE = -20;
    static final int ERROR_PHONE_UNAVAILABLE = 9018;
    static final int ERROR_USER_NOT_EXIST = 9005;
    static final int ERROR_PASSWORD = 9020;
    static final int ERROR_CAPTCHA = 9036;
    static final int ERROR_CAPTCHA_IMAGE = 9037;
    static final int ERROR_WIFI_CONFIG = -40;
    static final int ERROR_DEVICE = -29;
    static final String ROBOT_PRODUCT_KEY = "robot-cleaner";

    private static final String TAG = "XPGWifiSDK";
    private static XPGWifiSDK instance;
    private static final Random RANDOM = new Random();

    private static class Account {
        final String uid = UUID.randomUUID().toString().replace("-", "");
        final String token = UUID.randomUUID().toString().replace("-", "");
        volatile String password;
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** captcha id to {token, code} */
    private static final Map<String, String[]> captchas = new ConcurrentHashMap<String, String[]>();
    private static final List<XPGWifiDevice> devices = new CopyOnWriteArrayList<XPGWifiDevice>();
    /** The robot being set up: joined the network, not bound yet. */
    private static XPGWifiDevice joining;

    private Context context;
    private volatile XPGWifiSDKListener listener;

    private interface Answer {
        void to(XPGWifiSDKListener l);
    }

    public static synchronized XPGWifiSDK sharedInstance() {
        if (instance == null) {
            instance = new XPGWifiSDK();
        }
        return instance;
    }

    /**
     * The appId is ignored and only the application context is kept, so any id works in this stub,
     * unlike the SDK, which uses it to identify the app to the Gizwits cloud.
     */
    public void startWithAppID(Context context, String appId) {
        this.context = context.getApplicationContext();
    }

    /**
     * All three arguments are ignored in this stub: no level is applied and no log file is
     * written, unlike the SDK, which configures its logging here.
     */
    public void setLogLevel(XPGWifiLogLevel logLevel, String logFile, boolean printDataLevel) {
        // Error, the only level set: the stand-in logs its failed answers
    }

    public void setListener(XPGWifiSDKListener listener) {
        this.listener = listener;
    }

    private void answer(String what, int error, final Answer a) {
        if (error != 0) {
            Log.i(TAG, what + ": " + error);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                XPGWifiSDKListener l = listener;
                if (l != null) a.to(l);
            }
        });
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    // ---- accounts -------------------------------------------------------------------------------

    public void getCaptchaCode(String appSecret) {
        // appSecret is never read in this stub, unlike the SDK, which passes it to the Gizwits
        // cloud to get a captcha.
        final String token = UUID.randomUUID().toString().replace("-", "");
        final String captchaId = UUID.randomUUID().toString().replace("-", "");
        String code = digits(4);
        File file = new File(context.getCacheDir(), "captcha_" + captchaId + ".png");
        Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 225, 245));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(30, 60, 120));
        paint.setTextSize(32);
        canvas.drawText(code, 20, 36, paint);
        boolean written;
        try (FileOutputStream out = new FileOutputStream(file)) {
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            written = false;
        }
        final int result = written ? 0 : ERROR_CAPTCHA_IMAGE;
        final String url = written ? Uri.fromFile(file).toString() : null;
        if (written) {
            captchas.put(captchaId, new String[]{token, code});
        }
        answer("getCaptchaCode", result, new Answer() {
            public void to(XPGWifiSDKListener l) {
                l.didGetCaptchaCode(result, result == 0 ? "" : "captcha image failed", token, captchaId, url);
            }
        });
    }

    /** Checks the captcha (once used it is gone), then "sends" a fresh 6-digit code to the phone. */
    public void requestSendPhoneSMSCode(String token, String captchaId, String captchaCode, String phone) {
        String[] captcha = captchaId == null ? null : captchas.get(captchaId);
        final int result;
        if (captcha == null || !captcha[0].equals(token) || !captcha[1].equalsIgnoreCase(captchaCode)) {
            result = ERROR_CAPTCHA;
        } else {
            captchas.remove(captchaId);
            smsCodes.put(phone, digits(6));
            result = 0;
        }
        answer("requestSendPhoneSMSCode", result, new Answer() {
            public void to(XPGWifiSDKListener l) {
                l.didRequestSendPhoneSMSCode(result, result == 0 ? "" : "captcha code invalid");
            }
        });
    }

    private static boolean takeSmsCode(String phone, String code) {
        return smsCodes.remove(phone, code);
    }

    public void registerUserByPhoneAndCode(String phone, String password, String code) {
        final int result;
        final Account account = new Account();
        account.password = password;
        if (accounts.containsKey(phone)) {
            result = ERROR_PHONE_UNAVAILABLE;
        } else if (!takeSmsCode(phone, code)) {
            result = ERROR_SMS_CODE;
        } else {
            result = accounts.putIfAbsent(phone, account) == null ? 0 : ERROR_PHONE_UNAVAILABLE;
        }
        answer("registerUserByPhoneAndCode", result, new Answer() {
            public void to(XPGWifiSDKListener l) {
                l.didRegisterUser(result, result == 0 ? "" : result == ERROR_SMS_CODE ? "code invalid" : "phone unavailable",
                        result == 0 ? account.uid : null, result == 0 ? account.token : null);
            }
        });
    }

    public void userLoginWithUserName(String userName, String password) {
        final Account account = accounts.get(userName);
        final int result = account != null && account.password.equals(password) ? 0 : ERROR_PASSWORD;
        answer("userLoginWithUserName", result, new Answer() {
            public void to(XPGWifiSDKListener l) {
                l.didUserLogin(result, result == 0 ? "" : "username or password error",
                        result == 0 ? account.uid : null, result == 0 ? account.token : null);
            }
        });
    }

    public void changeUserPasswordByCode(String phone, String code, String newPassword) {
        Account account = accounts.get(phone);
        final int result;
        if (account == null) {
            result = ERROR_USER_NOT_EXIST;
        } else if (!takeSmsCode(phone, code)) {
            result = ERROR_SMS_CODE;
        } else {
            account.password = newPassword;
            result = 0;
        }
        answer("changeUserPasswordByCode", result, new Answer() {
            public void to(XPGWifiSDKListener l) {
                l.didChangeUserPassword(result, result == 0 ? "" : result == ERROR_SMS_CODE ? "code invalid" : "user not exist");
            }
        });
    }

    // ---- robots ---------------------------------------------------------------------------------

    /** The robot being set up joins the network (the same one until it is bound). */
    public void setDeviceWifi(String ssid, String key, int timeout) {
        // key and timeout are ignored in this stub, so no password reaches a robot and the answer
        // never waits, unlike the SDK, whose set-up can fail on a wrong key or when the timeout
        // runs out.
        final XPGWifiDevice device;
        if (TextUtils.isEmpty(ssid)) {
            device = null;
        } else {
            synchronized (XPGWifiSDK.class) {
                if (joining == null) {
                    joining = new XPGWifiDevice();
                    devices.add(joining);
                }
                device = joining;
            }
        }
        final int result = device != null ? 0 : ERROR_WIFI_CONFIG;
        answer("setDeviceWifi", result, new Answer() {
            public void to(XPGWifiSDKListener l) {
                l.didSetDeviceWifi(result, device);
            }
        });
    }

    /** Lists the robots bound to uid and the one being set up. */
    public void getBoundDevices(String uid, String token, String productKey) {
        // token and productKey are ignored and the answer is always 0 in this stub, unlike the
        // SDK, which checks the token with the cloud and limits the list to the given product key.
        final List<XPGWifiDevice> list = new ArrayList<XPGWifiDevice>();
        for (XPGWifiDevice device : devices) {
            if (device.isBind(uid)) {
                list.add(device);
            }
        }
        synchronized (XPGWifiSDK.class) {
            if (joining != null) {
                list.add(joining);
            }
        }
        answer("getBoundDevices", 0, new Answer() {
            public void to(XPGWifiSDKListener l) {
                l.didDiscovered(0, list);
            }
        });
    }

    private static XPGWifiDevice find(String did, String passcode) {
        for (XPGWifiDevice device : devices) {
            if (device.getDid().equals(did) && device.getPasscode().equals(passcode)) {
                return device;
            }
        }
        return null;
    }

    public void bindDevice(String uid, String token, final String did, String passCode, String remark) {
        XPGWifiDevice device = find(did, passCode);
        // The token is never checked here, unlike the Gizwits cloud, which refuses a bind with an
        // invalid user token.
        final int result = device != null && !TextUtils.isEmpty(uid) ? 0 : ERROR_DEVICE;
        if (result == 0) {
            device.setRemark(remark);
            device.boundUids.add(uid);
            synchronized (XPGWifiSDK.class) {
                if (joining == device) {
                    joining = null;
                }
            }
        }
        answer("bindDevice", result, new Answer() {
            public void to(XPGWifiSDKListener l) {
                l.didBindDevice(result, result == 0 ? "" : "device not found", did);
            }
        });
    }

    public void unbindDevice(String uid, String token, final String did, String passCode) {
        XPGWifiDevice device = find(did, passCode);
        // As in bindDevice, the token is not checked in this stub; only the did, the passcode and
        // the uid's earlier binding decide the result.
        final int result = device != null && device.boundUids.remove(uid) ? 0 : ERROR_DEVICE;
        answer("unbindDevice", result, new Answer() {
            public void to(XPGWifiSDKListener l) {
                l.didUnbindDevice(result, result == 0 ? "" : "device not bound", did);
            }
        });
    }

    // ---- test hooks -----------------------------------------------------------------------------

    /** The code drawn in the captcha image of captchaId (null when unknown or used). */
    public static String captchaCode(String captchaId) {
        String[] captcha = captchas.get(captchaId);
        return captcha == null ? null : captcha[1];
    }

    /** The SMS code last "sent" to phone and not yet used (null if none). */
    public static String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A new online robot bound to uid, with remark (the camera serial). */
    public static XPGWifiDevice seedBoundDevice(String uid, String remark) {
        XPGWifiDevice device = new XPGWifiDevice();
        device.setRemark(remark);
        device.boundUids.add(uid);
        devices.add(device);
        return device;
    }
}
