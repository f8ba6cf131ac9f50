/* Stand-in for the Gizwits SDK's XPGWifiDevice: one robot cleaner of the stand-in cloud, kept in
 * memory. It logs in the users it is bound to, keeps the entity0 values it is written (its battery
 * "electricity" starts at 100) and answers every write and status request with its whole state.
 * Answers go to its listener on the main looper; an offline robot answers nothing.
 * Test hooks: setOnline(boolean), entity0(). */
package com.xtremeprog.xpgconnect;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class XPGWifiDevice {
    /** The stand-in robot's answer to a login by a user it is not bound to. */
    static final int ERROR_NOT_BOUND = -9;
    private static final Random RANDOM = new Random();

    private final String did = randomText("0123456789abcdefghijklmnopqrstuvwxyz", 22);
    private final String mac = randomText("0123456789ABCDEF", 12);
    private final String passcode = randomText("ABCDEFGHIJKLMNOPQRSTUVWXYZ", 10);
    private volatile String remark = "";
    final Set<String> boundUids = new CopyOnWriteArraySet<String>();
    private volatile boolean online = true;
    private volatile boolean connected;
    private volatile XPGWifiDeviceListener listener;
    private final JSONObject state = new JSONObject();

    XPGWifiDevice() {
        try {
            state.put("electricity", 100);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public String getDid() {
        return did;
    }

    public String getMacAddress() {
        return mac;
    }

    public String getPasscode() {
        return passcode;
    }

    public String getRemark() {
        return remark;
    }

    void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProductKey() {
        return XPGWifiSDK.ROBOT_PRODUCT_KEY;
    }

    public String getProductName() {
        return "扫地机器人";
    }

    /** The stand-in robot has no address of its own. */
    public String getIPAddress() {
        return "";
    }

    public boolean isBind(String uid) {
        return boundUids.contains(uid);
    }

    public boolean isOnline() {
        return online;
    }

    /** Seen on the LAN while it is bound to nobody (the robot being set up). */
    public boolean isLAN() {
        return boundUids.isEmpty();
    }

    public boolean isConnected() {
        return connected;
    }

    public void setListener(XPGWifiDeviceListener listener) {
        this.listener = listener;
    }

    /** didLogin answers 0 when the robot is bound to uid, else ERROR_NOT_BOUND. */
    public void login(String uid, String token) {
        if (!online) {
            return;
        }
        final int result = isBind(uid) ? 0 : ERROR_NOT_BOUND;
        connected = result == 0;
        post(new Runnable() {
            public void run() {
                XPGWifiDeviceListener l = listener;
                if (l != null) l.didLogin(XPGWifiDevice.this, result);
            }
        });
    }

    public void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        post(new Runnable() {
            public void run() {
                XPGWifiDeviceListener l = listener;
                if (l != null) l.didDisconnected(XPGWifiDevice.this);
            }
        });
    }

    /** {"cmd":1,"entity0":{...}} merges entity0 into the state, {"cmd":2} asks for it. */
    public void write(String json) {
        if (!online || !connected) {
            return;
        }
        final ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<String, Object>();
        try {
            JSONObject cmd = new JSONObject(json);
            synchronized (state) {
                if (cmd.getInt("cmd") == 1) {
                    JSONObject entity0 = cmd.getJSONObject("entity0");
                    for (Iterator<String> keys = entity0.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        state.put(key, entity0.get(key));
                    }
                }
                dataMap.put("data", new JSONObject().put("entity0", state).toString());
            }
        } catch (JSONException e) {
            return;
        }
        post(new Runnable() {
            public void run() {
                XPGWifiDeviceListener l = listener;
                if (l != null) l.didReceiveData(XPGWifiDevice.this, dataMap, 0);
            }
        });
    }

    /** Test hook: takes the robot off line (it drops its login) or back on; tells its listener. */
    public void setOnline(final boolean isOnline) {
        online = isOnline;
        if (!isOnline) {
            connected = false;
        }
        post(new Runnable() {
            public void run() {
                XPGWifiDeviceListener l = listener;
                if (l != null) l.didDeviceOnline(XPGWifiDevice.this, isOnline);
            }
        });
    }

    /** Test hook: a copy of the robot's state (the entity0 values). */
    public JSONObject entity0() {
        synchronized (state) {
            try {
                return new JSONObject(state.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
