/*
 * Keeps the app's device list by pairing cloud-bound XPGWifiDevice entries with EZCameraInfo
 * cameras whose serial equals the device remark. addCameraInfo replaces the camera list first.
 * addDevice then merges a device scan against it, rebuilds the online and offline partitions, and
 * posts pre and post messages that the handler forwards to the DeviceTaskListener. removeDevice
 * and the clear methods change the same shared lists. The Handler delivers its callbacks on the
 * thread whose Looper was current when the instance was built.
 */
package com.mireno.xinduoda.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mireno.android.util.TXDebug;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.xinduoda.model.EquipmentBean;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备的管理单例
 */
@SuppressLint("HandlerLeak")
public class DeviceManager {
    private final String TAG = "DeviceManager";
    /**
     * Created lazily by getInstance without locking, so the thread that makes the instance decides
     * which Looper the handler uses.
     */
    public static DeviceManager mDeviceManager;

    /**
     * Set through setCmdCenter; unbindGizwits dereferences it on a worker thread, so it must be
     * set before that thread runs.
     */
    protected CmdCenter mCenter;

    private List<EquipmentBean> mDeviceBeanList;
    private List<EZCameraInfo> mCameraInfoList;
    /**
     * Both partitions are rebuilt from mDeviceBeanList by addDevice and removeDevice. The getters
     * hand out these same list objects, which are cleared and refilled in place.
     */
    private List<EquipmentBean> mOnlineDeviceList;
    private List<EquipmentBean> mOfflineDeviceList;
    /**
     * 当前的设备实体
     */
    private EquipmentBean mCurrentEquipmentBean;

    public static DeviceManager getInstance() {
        if (mDeviceManager == null) {
            mDeviceManager = new DeviceManager();
        }
        return mDeviceManager;
    }

    public DeviceManager() {
        mDeviceBeanList = new ArrayList<EquipmentBean>();
        mCameraInfoList = new ArrayList<>();
        mOnlineDeviceList = new ArrayList<EquipmentBean>();
        mOfflineDeviceList = new ArrayList<EquipmentBean>();
    }

    public void setCmdCenter(CmdCenter center) {
        mCenter = center;
    }

    /**
     * Replaces the camera list rather than appending to it, and stores each camera's video level
     * in shared preferences keyed by its serial. A null argument leaves an empty, non-null list,
     * which still lets addDevice run.
     */
    public void addCameraInfo(List<EZCameraInfo> cameraInfoList) {
        if (mCameraInfoList == null) {
            mCameraInfoList = new ArrayList<>();
        }
        TXDebug.o(TAG, "绑定荧石云的设备数量 : " + (cameraInfoList != null ? cameraInfoList.size() : 0));
        mCameraInfoList.clear();
        if (cameraInfoList != null) {
            for (EZCameraInfo camera : cameraInfoList) {
                TXDebug.o(TAG, "camera.info : " + camera.getDeviceName() + ", " + camera.getDeviceSerial() + ", " + camera.getCameraId() + ", " + camera.getDeviceId());
                TXShareFileUtil.getInstance().putInt(camera.getDeviceSerial(), camera.getVideoLevel());
            }
            mCameraInfoList.addAll(cameraInfoList);
        }
    }

    /**
     * A null camera list here means clearCamera ran without a later addCameraInfo; the scan is
     * then ignored and no listener messages are posted.
     */
    public void addDevice(List<XPGWifiDevice> devicesList) {
        if (mCameraInfoList == null) {
            TXDebug.o(TAG, "还没有添加荧石摄像头，放弃治疗");
            return;
        }
        TXDebug.o(TAG, "\n----------开始添加设备------------");
        // Posted rather than called directly, so the listener hears of it only when the handler's
        // thread processes its queue.
        handler.sendEmptyMessage(handler_key.DISCOVER_DEVICE_PRE.ordinal());
        if (mDeviceBeanList == null) {
            mDeviceBeanList = new ArrayList<EquipmentBean>();
        }
        for (XPGWifiDevice device : devicesList) {
            TXDebug.o(TAG, "did:" + device.getDid() + "\nmac:" + device.getMacAddress() + "\nproductKey:" + device.getProductKey() + "\nProductName:" + device.getProductName() + "\nremark:" + device.getRemark() + "\nIPAddress:" + device.getIPAddress());
            TXDebug.o(TAG, "isLan:" + device.isLAN());
            TXDebug.o(TAG, "isOnline:" + device.isOnline());
            TXDebug.o(TAG, "isConnected:" + device.isConnected());
            TXDebug.o(TAG, "getIPAddress:" + device.getIPAddress());
            TXDebug.o(TAG, "isBind:" + device.isBind(TXShareFileUtil.getInstance().getString("gizwits_user_id", "")));

            // A device is kept only if it has a did, a passcode and a remark, and only if it is
            // bound to the user id saved under gizwits_user_id. The remark is what later pairs it
            // with a camera.
            if (TextUtils.isEmpty(device.getDid())
                    || TextUtils.isEmpty(device.getPasscode())
                    || TextUtils.isEmpty(device.getRemark())
                    || !device.isBind(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""))) {
                TXDebug.o(TAG, "设备信息读取不全~~~~~~~~~");
                continue;
            }

            // An entry matching by did or MAC gets the fresh device object but keeps its
            // cameraInfo, so a known device is neither re-paired nor duplicated.
            boolean newDevice = true;
            for (EquipmentBean dBean : mDeviceBeanList) {
                // 同一设备（did或mac相同）则更新设备信息
                if (dBean.xpgWifiDevice != null && (dBean.xpgWifiDevice.getDid().equals(device.getDid()) || dBean.xpgWifiDevice.getMacAddress().equals(device.getMacAddress()))) {
                    dBean.xpgWifiDevice = device;
                    TXDebug.o(TAG, "～～～～～～～设备信息发生了变更");
                    newDevice = false;
                    break;
                }
            }
            if (newDevice) {
                TXDebug.o(TAG, "绑定荧石云的设备数量 : " + mCameraInfoList.size());
                EquipmentBean bean = new EquipmentBean();
                bean.xpgWifiDevice = device;
                // Pairs the device with the first camera whose serial equals its remark: for
                // remark ABC and cameras XYZ then ABC, the second camera is used. Without a match
                // the device is not stored, so entries added here always carry a cameraInfo, which
                // the serial comparison below relies on.
                for (EZCameraInfo camera : mCameraInfoList) {
                    TXDebug.o(TAG, "camera.serial : " + camera.getDeviceSerial() + ", device.remark : " + device.getRemark());
                    if (camera.getDeviceSerial().equals(device.getRemark())) {
                        TXDebug.o(TAG, "摄像头和设备的绑定关系建立成功...." + camera.getDeviceSerial());
                        bean.cameraInfo = camera;
                        break;
                    }
                }
                if (bean.cameraInfo != null) {
                    mDeviceBeanList.add(bean);
                } else {
                    TXDebug.o(TAG, "解除机智云单一绑定：" + device.getDid());
                }
            }
        }
        // Only logs cameras left unpaired. For beans with serials A and B and a camera C, the loop
        // mismatches at index 0 and 1 and logs at the last index unless bean B's device is on the
        // LAN; a match at any index breaks early.
        for (EZCameraInfo camera : mCameraInfoList) {
            if (mDeviceBeanList.size() > 0) {
                for (int i = 0; i < mDeviceBeanList.size(); i++) {
                    if (!camera.getDeviceSerial().equals(mDeviceBeanList.get(i).cameraInfo.getDeviceSerial())) {
                        // 直到最后一项仍没有匹配的设备时才提示
                        if (i == mDeviceBeanList.size() - 1 && !mDeviceBeanList.get(i).xpgWifiDevice.isLAN()) {
                            TXDebug.o(TAG, "解除荧石云单一绑定：" + camera.getDeviceSerial());
                        }
                    } else {
                        break;
                    }
                }
            } else {
                TXDebug.o(TAG, "解除荧石云单一绑定：" + camera.getDeviceSerial());
            }
        }

        if (mOnlineDeviceList == null) {
            mOnlineDeviceList = new ArrayList<EquipmentBean>();
        }
        // Clearing and refilling keeps the list objects callers already hold. Each stored entry
        // lands in exactly one of the two partitions, chosen by isOnline at this moment.
        mOnlineDeviceList.clear();
        for (EquipmentBean device : mDeviceBeanList) {
            if (device.xpgWifiDevice.isOnline()) {
                mOnlineDeviceList.add(device);
            }
        }
        if (mOfflineDeviceList == null) {
            mOfflineDeviceList = new ArrayList<EquipmentBean>();
        }
        mOfflineDeviceList.clear();
        for (EquipmentBean device : mDeviceBeanList) {
            if (!device.xpgWifiDevice.isOnline()) {
                mOfflineDeviceList.add(device);
            }
        }
        handler.sendEmptyMessage(handler_key.DISCOVER_DEVICE_POST.ordinal());
        TXDebug.o(TAG, "----------结束添加设备------------\n");
    }

    /**
     * serialNo must be non-null when any device is stored. Returns true only when one entry's
     * remark and camera serial both equal it.
     */
    public boolean isBindBySelf(String serialNo) {
        if (mDeviceBeanList == null || mDeviceBeanList.size() <= 0) {
            return false;
        }
        for (EquipmentBean device : mDeviceBeanList) {
            if (serialNo.equals(device.xpgWifiDevice.getRemark()) && serialNo.equals(device.cameraInfo.getDeviceSerial())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the unbind on a new thread with the saved user id and token; no result comes back to
     * the caller.
     */
    private void unbindGizwits(final String did, final String passcode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mCenter.cUnbindDevice(TXShareFileUtil.getInstance().getString("gizwits_user_id", ""), TXShareFileUtil.getInstance().getString("giz_wits_user_token", ""), did, passcode);
            }
        }).start();
    }

    public void unbindEzviz(final String deviceSerial) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures are only printed; the caller gets no signal that the camera was not
                    // deleted.
                    EZOpenSDK.getInstance().deleteDevice(deviceSerial);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sets the list to null rather than leaving it empty. getDeviceList and addDevice recreate it,
     * while removeDevice returns early until then. The partitions are left untouched.
     */
    public void clearDevice() {
        if (mDeviceBeanList != null) {
            mDeviceBeanList.clear();
            mDeviceBeanList = null;
        }
    }

    /**
     * After this, addDevice does nothing until addCameraInfo supplies a new list.
     */
    public void clearCamera() {
        if (mCameraInfoList != null) {
            mCameraInfoList.clear();
            mCameraInfoList = null;
        }
    }

    public void removeDevice(String did) {

        if (mDeviceBeanList == null)
            return;

        // Removes only the first entry whose did matches, ignoring case. The break right after
        // remove ends the enhanced for loop before its iterator would throw
        // ConcurrentModificationException.
        for (EquipmentBean device : mDeviceBeanList) {
            if (device != null && device.xpgWifiDevice != null) {
                if (device.xpgWifiDevice.getDid().equalsIgnoreCase(did)) {
                    mDeviceBeanList.remove(device);
                    break;
                }
            }
        }
        // The partitions are rebuilt whether or not a match was removed.
        if (mOnlineDeviceList == null) {
            mOnlineDeviceList = new ArrayList<EquipmentBean>();
        }
        mOnlineDeviceList.clear();
        for (EquipmentBean device : mDeviceBeanList) {
            if (device.xpgWifiDevice.isOnline()) {
                mOnlineDeviceList.add(device);
            }
        }
        if (mOfflineDeviceList == null) {
            mOfflineDeviceList = new ArrayList<EquipmentBean>();
        }
        mOfflineDeviceList.clear();
        for (EquipmentBean device : mDeviceBeanList) {
            if (!device.xpgWifiDevice.isOnline()) {
                mOfflineDeviceList.add(device);
            }
        }
    }

    /**
     * 获得当前的设备实体
     */
    public EquipmentBean getCurrentDevice() {
        return mCurrentEquipmentBean;
    }

    /**
     * Returns the live list, so callers see later merges and removals; it is recreated empty after
     * clearDevice.
     */
    public List<EquipmentBean> getDeviceList() {
        if (mDeviceBeanList == null) {
            mDeviceBeanList = new ArrayList<EquipmentBean>();
        }
        return mDeviceBeanList;
    }

    public List<EquipmentBean> getOnlineDeviceList() {
        // Never null, since the constructor creates it and later code only replaces it with a new
        // list; its contents reflect the last addDevice or removeDevice call.
        return mOnlineDeviceList;
    }

    public List<EquipmentBean> getOfflineDeviceList() {
        return mOfflineDeviceList;
    }

    /**
     * 用于显示设备的handler的信息
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what holds the ordinal that addDevice sent, and both sides use ordinal(), so the
            // enum order defines the codes; a value outside the range would throw
            // ArrayIndexOutOfBoundsException.
            handler_key key = handler_key.values()[msg.what];

            switch (key) {
                case DISCOVER_DEVICE_PRE:
                    // The listener is read when the message is handled, not when it was posted, so
                    // a listener set in between still receives the callback.
                    if (mDeviceTaskListener != null)
                        mDeviceTaskListener.discoverDevicePre();

                    break;
                case DISCOVER_DEVICE_POST:
                    if (mDeviceTaskListener != null)
                        mDeviceTaskListener.discoverDevicePost();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * The constant order is the message code mapping shared by sendEmptyMessage and handleMessage.
     */
    private enum handler_key {
        DISCOVER_DEVICE_PRE, DISCOVER_DEVICE_POST
    }

    /**
     * 设置当前的设备实体
     *
     * @param equipmentBean
     */
    public void setCurrentDevice(EquipmentBean equipmentBean) {
        mCurrentEquipmentBean = equipmentBean;
    }

    /**
     * 设置任务监听类
     */
    private DeviceTaskListener mDeviceTaskListener;

    /**
     * Only one listener is held: setting another replaces it, and null silences both callbacks.
     */
    public void setDeviceTaskListener(DeviceTaskListener deviceTaskListener) {
        mDeviceTaskListener = deviceTaskListener;
    }

    public interface DeviceTaskListener {
        void discoverDevicePre();

        void discoverDevicePost();
    }

}
