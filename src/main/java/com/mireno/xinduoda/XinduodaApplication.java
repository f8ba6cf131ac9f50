/*
 * Application startup: initialises the video SDK, the DAO and app managers, logging, and the image
 * cache. It then starts the Wi-Fi device SDK with its app id and error-level logging to a file.
 */
package com.mireno.xinduoda;

import com.mireno.android.TXAbsApplication;
import com.mireno.android.util.TXImageUtil;
import com.mireno.xinduoda.manager.DaoManager;
import com.mireno.xinduoda.manager.XinduodaManager;
import com.videogo.constant.Config;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.util.LogUtil;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

public class XinduodaApplication extends TXAbsApplication {
    public static String APP_KEY = "YOUR_EZOPEN_APP_KEY";
    public static String API_URL = "https://open.ys7.com";
    public static String GIZWITS_API_URL = "http://api.gizwits.com";
    public static String WEB_URL = "https://auth.ys7.com";

    @Override
    public void onCreate() {
        // The base class sets up first, before any SDK or manager is initialised.
        super.onCreate();

        Config.LOGGING = true;
        EZOpenSDK.initLib(this, APP_KEY, "");

        DaoManager.getInstance().init(this);

        XinduodaManager.getInstance().init(this);

        // SDK logging follows the app's debug switch rather than a fixed value.
        LogUtil.DEBUG = Constants.DEBUG;

        // 初始化图片加载工具 TXImageUtil
        TXImageUtil.getInstance().init(this, Constants.CACHE_DIR);

        // 启动机智云SDK
        XPGWifiSDK.sharedInstance().startWithAppID(getApplicationContext(), Constants.GIZWITS_APP_ID);
        // 启动机智云LOG
        XPGWifiSDK.sharedInstance().setLogLevel(XPGWifiSDK.XPGWifiLogLevel.XPGWifiLogLevelError, "BaseAPP2.log", true);
    }

    /**
     * Required by the base class; nothing runs here.
     */
    @Override
    public void run() {

    }

    @Override
    public void onEventMainThread(Object event) {

    }

    /**
     * Adds nothing to the base exit behaviour.
     */
    @Override
    public void exitApp() {
        super.exitApp();
    }
}
