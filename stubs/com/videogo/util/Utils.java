/* Replacement for the EZVIZ SDK's Utils: toasts, error tips with the code, the OSD
 * time text, the camera id and the play view's size for a picture ratio. */
package com.videogo.util;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, int resId, int errorCode) {
        showToast(context, getErrorTip(context, resId, errorCode));
    }

    /** The message, followed by the error code when there is one: "播放失败(2003)". */
    public static String getErrorTip(Context context, int resId, int errorCode) {
        String text = context.getString(resId);
        return errorCode != 0 ? text + "(" + errorCode + ")" : text;
    }

    public static String OSD2Time(Calendar osdTime) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(osdTime.getTime());
    }

    public static String getCameraId(String cameraId) {
        return cameraId.trim();
    }

    /**
     * The largest size of the picture's ratio (height / width) that fits the screen area.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(float ratio, int orientation, int localWidth,
                                                            int localHeight, int screenWidth, int screenHeight) {
        int width = screenWidth;
        int height = (int) (width * ratio);
        if (height > screenHeight) {
            height = screenHeight;
            width = (int) (height / ratio);
        }
        return new RelativeLayout.LayoutParams(width, height);
    }
}
