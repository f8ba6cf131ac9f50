package com.mireno.android.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Sets up universal-image-loader's ImageLoader: images are cached in memory and on disk in the
 * given cache directory (the app's own cache directory when that one cannot be made).
 */
public class TXImageUtil {

	private static TXImageUtil instance;

	public static synchronized TXImageUtil getInstance() {
		if (instance == null) {
			instance = new TXImageUtil();
		}
		return instance;
	}

	public void init(Context context, String cacheDir) {
		File dir = new File(cacheDir);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			dir = context.getCacheDir();
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.diskCache(new UnlimitedDiskCache(dir))
				.defaultDisplayImageOptions(options)
				.build();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(config);
	}
}
