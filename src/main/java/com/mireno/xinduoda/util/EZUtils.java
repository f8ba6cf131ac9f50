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
	 * Writes the bitmap as a JPEG to path, and a quarter-size copy to thumbnailPath, making its
	 * folder; a null path is skipped.
	 */
	public static void saveCapturePicture(String path, String thumbnailPath, Bitmap bitmap) throws InnerException {
		saveJpeg(path, bitmap);
		if (thumbnailPath != null) {
			new File(thumbnailPath).getParentFile().mkdirs();
			saveJpeg(thumbnailPath, Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, true));
		}
	}

	private static void saveJpeg(String path, Bitmap bitmap) throws InnerException {
		if (path == null) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("JPEG encoding failed");
			}
		} catch (IOException e) {
			throw new InnerException("保存图片失败：" + path, 12345);
		}
	}
}
