/*
 * Three helpers for the pay service's text. decode hands an encoded message to UrlEncoder. show
 * puts a message in an OK dialog and falls back to a toast. isConnected checks the active network
 * through the context that ActivityHelper holds.
 */
package com.taldatec.bridge.changdupay.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taldatec.network.util.UrlEncoder;

/**
 * Text of the pay service: its messages come URL-encoded (decode), show puts one in a dialog.
 */
public class TextHelper {

	public static String decode(String text) {
		return UrlEncoder.decode(text);
	}

	public static void show(Context context, String title, String message) {
		if (context == null) {
			return;
		}
		try {
			new AlertDialog.Builder(context).setTitle(title).setMessage(message)
					.setPositiveButton(android.R.string.ok, null).show();
		} catch (Exception e) {
			// If building or showing the dialog throws, for example when the context cannot host a
			// window, the message goes to a toast instead.
			ToastUtils.show(message);
		}
	}

	public static boolean isConnected() {
		Context context = ActivityHelper.getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
