package com.taldatec.bridge.changdupay.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device ids sent with a pay request: the Android id stands for the IMEI; no MAC address or IMSI
 * is read.
 */
public class DeviceInfo {

	public static String getMac() {
		return "";
	}

	public static String getImei() {
		Context context = ActivityHelper.getContext();
		if (context == null) {
			return "";
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getImsi() {
		return "";
	}
}
