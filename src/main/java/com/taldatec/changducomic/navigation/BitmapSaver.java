package com.taldatec.changducomic.navigation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Writes a bitmap to a file and reads one back from a content or file uri.
 */
public class BitmapSaver
{
	/**
	 * Saves the bitmap as PNG at path, creating the parent folder. Returns false when it fails.
	 */
	public static boolean save(String path, Bitmap bitmap)
	{
		if (path == null || bitmap == null)
		{
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists())
		{
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Returns null when the uri cannot be read or decoded.
	 */
	public static Bitmap decodeBitmap(Activity activity, Uri uri)
	{
		if (activity == null || uri == null)
		{
			return null;
		}
		InputStream in = null;
		try
		{
			in = activity.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}
}
