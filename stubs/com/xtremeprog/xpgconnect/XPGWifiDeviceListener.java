/* Stand-in for the Gizwits SDK's XPGWifiDeviceListener: the answers of a stand-in robot (login,
 * disconnect, going on or off line, its state after a write). XPGWifiDevice delivers them on the main
 * looper; every callback is empty until overridden. */
package com.xtremeprog.xpgconnect;

import java.util.concurrent.ConcurrentHashMap;

public abstract class XPGWifiDeviceListener {

    public void didLogin(XPGWifiDevice device, int result) {
    }

    public void didDisconnected(XPGWifiDevice device) {
    }

    public void didDeviceOnline(XPGWifiDevice device, boolean isOnline) {
    }

    /** dataMap.get("data") is the robot's whole state as JSON text: {"entity0":{...}}. */
    public void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int result) {
    }
}
