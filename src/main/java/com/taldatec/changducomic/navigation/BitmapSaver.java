package com.taldatec.changducomic.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Reads images for the profile screen.
 */
public class BitmapSaver {

	/**
	 * The image at uri (a file or content uri), or null when it cannot be read.
	 */
	public static Bitmap decodeBitmap(Context context, Uri uri) {
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
