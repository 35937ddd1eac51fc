/*
 * Writes a bitmap to the file at path and reports through the boolean whether it worked. Missing
 * parent folders are made first, and a null format falls back to JPEG.
 */
package com.taldatec.bridge.changdupay.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a bitmap as a JPEG file (PNG when format says so).
 */
public class PayImageUtils {

	public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 90 applies to JPEG, while PNG is lossless and ignores it. compress returns
			// false when encoding fails, and the finally block closes the stream on either
			// outcome.
			return bitmap.compress(format != null ? format : Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
