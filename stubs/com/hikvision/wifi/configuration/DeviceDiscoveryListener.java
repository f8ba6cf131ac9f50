/* Stand-in for the Hikvision Wi-Fi configuration library's DeviceDiscoveryListener: a camera being set up reports its state. */
package com.hikvision.wifi.configuration;

public interface DeviceDiscoveryListener {
    void onDeviceFound(DeviceInfo deviceInfo);

    void onDeviceLost(DeviceInfo deviceInfo);

    void onError(String error, int errorCode);
}
