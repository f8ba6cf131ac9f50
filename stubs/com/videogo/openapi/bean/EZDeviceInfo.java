/* Stand-in for the EZVIZ SDK's EZDeviceInfo: a device of the account (the app reads nothing from it). */
package com.videogo.openapi.bean;

public class EZDeviceInfo {
}
