package com.mireno.xinduoda.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.videogo.exception.InnerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File names and files for captures and recordings. The paths come without an extension; callers
 * add ".jpg" or ".mp4".
 */
public class EZUtils {

	private static final int THUMBNAIL_WIDTH = 320;

	/**
	 * Makes dir and returns a path in it named by the current time (to the millisecond), or null
	 * when dir cannot be made.
	 */
	public static String generateCaptureFilePath(String dir, String cameraId, String deviceSerial) {
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			return null;
		}
		String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		return new File(folder, name).getPath();
	}

	/** The thumbnail's path for a capture path: the same name in a "thumbnails" folder beside it. */
	public static String generateThumbnailFilePath(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File file = new File(path);
		return new File(new File(file.getParentFile(), "thumbnails"), file.getName()).getPath();
	}

	/**
	 * Writes the bitmap as a JPEG to path and, scaled down, to thumbnailPath; a null or empty path
	 * is skipped.
	 */
	public static void saveCapturePictrue(String path, String thumbnailPath, Bitmap bitmap) throws InnerException {
		if (!TextUtils.isEmpty(path)) {
			writeJpeg(path, bitmap);
		}
		if (!TextUtils.isEmpty(thumbnailPath)) {
			int height = Math.max(1, bitmap.getHeight() * THUMBNAIL_WIDTH / bitmap.getWidth());
			Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, THUMBNAIL_WIDTH, height, true);
			writeJpeg(thumbnailPath, thumbnail);
			thumbnail.recycle();
		}
	}

	private static void writeJpeg(String path, Bitmap bitmap) throws InnerException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("JPEG encoding failed");
			}
		} catch (IOException e) {
			throw new InnerException("保存图片失败：" + path, 12345);
		}
	}
}
