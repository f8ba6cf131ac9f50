/*
 * App-wide constants: a debug switch, folders under external storage, keys for stored values,
 * message and request codes, and SDK credentials. The folder paths are worked out once, when the
 * class is first loaded.
 */
package com.mireno.xinduoda;

import android.os.Environment;

public class Constants {

    // ---------------------------------------------------------------------------------------------
    // 调试开关
    public static final boolean DEBUG = true;

    // ---------------------------------------------------------------------------------------------
    // 文件夹与文件相关
    // 根目录
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

    // APP目录
    public static final String APP_DIR = ROOT_DIR + "/xddSuperApp/";
    // 音乐目录
    public static final String MUSIC_DIR = APP_DIR + "music/";
    // 照片目录
    public static final String IMAGE_DIR = APP_DIR + "image/";
    // 视频目录
    public static final String VIDEO_DIR = APP_DIR + "video/";

    // 缓存目录
    public static final String CACHE_DIR = APP_DIR + "cache/";

    // APK目录
    public static final String APK_DIR = APP_DIR + "apk/";

    // 日志目录
    public static final String LOG_DIR = APP_DIR + "log/";

    // 数据库目录
    public static final String DB_DIR = APP_DIR + "db/";

    // APK后缀
    public static final String APK_SUBFIX = ".apk";

    /**
     * Key strings; each must stay unique among keys used in the same store or bundle.
     */
    public static final String KEY_FILE_DIR = "file_dir";
    public static final String KEY_FILE_SUBFIX = "file_subfix";

    public static final String KEY_APK_CODE = "apk_code";
    public static final String KEY_APK_URL = "apk_url";
    public static final String KEY_APK_MD5 = "apk_md5";

    public static final String KEY_IS_FIRST_START = "is_first_start";
    public static final String KEY_AUTO_DOWNLOAD = "auto_download";

    public static final long HTTP_REQUEST_TIMEOUT_DURATION = 30000;

    public static final String BREAK_DOWN = "break_down";

    /**
     * Handler message codes; these must differ from MSG_NETWORK_TIMEOUT, which is 0, if they share
     * one handler.
     */
    public static final int MSG_HIDE_LOADING = 1;

    public static final int MSG_SHOW_LOADING = 2;

    public static final String QR_LOGIN = "qr_login";

    /**
     * Login is 4 and registration is 3, so callers can tell the two results apart.
     */
    public static final int REQUEST_TYPE_LOGIN_OK = 4;

    public static final int REQUEST_TYPE_REGIST_OK = 3;

    public static final String USER_ID = "gizwits_user_id";
    // 用户登陆数据
    public static final String USER_PHONE = "gizwits_user_phone";
    public static final String USER_TOKEN = "giz_wits_user_token";

    public static final int GIZWITS_PHONE_UNAVAILABLE = 9018;
    /**
     * Unlike the others this is not final, so code can reassign it at run time.
     */
    public static String PRODUCT_KEY = "YOUR_GIZWITS_PRODUCT_KEY";


    // ---------------------------------------------------------------------------------------------
    // MSG_WHAT常量
    public static final int MSG_NETWORK_TIMEOUT = 0;

    // ---------------------------------------------------------------------------------------------
    // 机智云 app_id
    public static final String GIZWITS_APP_ID = "YOUR_GIZWITS_APP_ID";
    // 机智云 app_secret
    public static final String GIZWITS_APP_SECRET = "YOUR_GIZWITS_APP_SECRET";

}
