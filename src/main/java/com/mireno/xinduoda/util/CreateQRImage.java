/*
 * Encodes content with zxing's QRCodeWriter and copies the module matrix into an ARGB bitmap,
 * black for set modules and white otherwise. On an encoding error the view is left unchanged and
 * the error is logged.
 */
package com.mireno.xinduoda.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mireno.android.util.TXDebug;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws text as a QR code into a width x height bitmap and sets it on an ImageView.
 */
public class CreateQRImage {

	public void createQRImage(String content, ImageView imageView, int width, int height) {
		Map<EncodeHintType, Object> hints = new HashMap<>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// A quiet margin of one module instead of zxing's wider default.
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row. For width 200, the point x=3, y=2 goes to
					// index 2*200+3 = 403.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			TXDebug.o(e);
		}
	}
}
