/*
 * Reads and writes typed values in one app-private SharedPreferences file named by
 * settingsPrefName, plus a few shared key names. Every value getter returns its default ("" or
 * false where none is given) when the context is null, and every setter then does nothing. Writes
 * use commit, so they finish synchronously on the calling thread.
 */
package com.solrovia.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
	public final static String downloadTipsKey = "downLoadTips";

    public final static String settingsPrefName = "CHANGDUCOMIC_SETTING";
    
    public final static String pushTokenKey = "UMENG_PUSH_TOKEN";
    
    public final static String sidKey = "sid";
    
	public static String getString(Context context, String key) {
		if (context == null) {
			return "";
		}

		// A missing key and a null context both give "", so a stored empty string can't be told
		// apart from no value.
		return getSettings(context).getString(key, "");
	}

	public static String getStringOrDefault(Context context, String key, String def) {
		return context != null ? getSettings(context).getString(key, def) : def;
	}

	public static void putString(Context context, String key, String keyValue) {
		if (context != null) {
			// commit blocks until the write completes; its boolean result is ignored in every
			// setter.
			getSettings(context).edit().putString(key, keyValue).commit();
		}
	}

	public static boolean getBoolean(Context context, String key) {
		return context != null ? getSettings(context).getBoolean(key, false) : false;
	}

	public static boolean getBooleanOrDefault(Context context, String key, boolean def) {
		if (context == null) {
			return def;
		}

		return getSettings(context).getBoolean(key, def);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		if (context != null) {
			getSettings(context).edit().putBoolean(key, value).commit();
		}
	}

	/**
	 * No null check here, so direct callers must pass a non-null context.
	 */
	public static SharedPreferences getSettings(Context context) {
		return context.getSharedPreferences(settingsPrefName, Context.MODE_PRIVATE);
	}

	/**
	 * Opens a separately named private file, so its keys never mix with those in the settings
	 * file.
	 */
	public static SharedPreferences getPreferences(Context context, String prefName) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public static float getFloatOrDefault(Context context, String key, float def) {
		return context != null ? getSettings(context).getFloat(key, def) : def;
	}

	public static void putFloat(Context context, String key, float value) {
		if (context != null) {
			getSettings(context).edit().putFloat(key, value).commit();
		}
	}
	
	public static long getLongOrDefault(Context context, String key, long def) {
		// Reading a key stored with another type throws ClassCastException, which the getters
		// don't catch.
		return context != null ? getSettings(context).getLong(key, def) : def;
	}

	public static void putLong(Context context, String key, long value) {
		if (context != null) {
			getSettings(context).edit().putLong(key, value).commit();
		}
	}
	
	public static int getIntOrDefault(Context context, String key, int def) {
		return context != null ? getSettings(context).getInt(key, def) : def;
	}
	
	public static void putInt(Context context, String key, int value) {
		if (context != null) {
			getSettings(context).edit().putInt(key, value).commit();
		}
	}

    public static void remove(Context context, String key) {
        if (context == null) {
            return;
        }
        // remove is the only method here that catches exceptions from the preferences.
        try {
            SharedPreferences.Editor editor = getSettings(context).edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
