package com.mireno.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the app's own manifest entries.
 */
public class TXManifestInfoUtils {

	private final Context context;

	public TXManifestInfoUtils(Context context) {
		this.context = context;
	}

	/**
	 * The manifest's android:versionName, or "" when the package cannot be read.
	 */
	public String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
