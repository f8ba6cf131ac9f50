/*
 * Hands the application context to the shared preference and toast utilities, so TXShareFileUtil
 * and TXToastUtil calls elsewhere need init to have run first.
 */
package com.mireno.xinduoda.manager;

import android.content.Context;

import com.mireno.android.util.TXShareFileUtil;
import com.mireno.android.util.TXToastUtil;

/**
 * Sets up the app-wide utilities with the application context.
 */
public class XinduodaManager {

    private static XinduodaManager instance;

    public static synchronized XinduodaManager getInstance() {
        if (instance == null) {
            instance = new XinduodaManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Whatever Context is passed, the utilities get the application's, which lives as long as
        // the process.
        Context appContext = context.getApplicationContext();
        TXShareFileUtil.getInstance().init(appContext);
        TXToastUtil.getInstance().init(appContext);
    }
}
