/*
 * Serializable bound-device record. GetBindDeviceListHandler fills every field from is_disabled
 * through type from the devices array and leaves equipmentImg, xpgWifiDevice and cameraInfo null.
 */
package com.mireno.xinduoda.model;

import com.videogo.openapi.bean.EZCameraInfo;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

public class EquipmentBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String equipmentImg;
	public XPGWifiDevice xpgWifiDevice;
	public EZCameraInfo cameraInfo;
	public boolean is_disabled;
	public String mac;
	public boolean is_online;
	public String host;
	public String port;
	public String remark;
	public String did;
	public String wifi_soft_version;
	public String product_key;
	public boolean is_sandbox;
	public String passcode;
	public String type;

}
