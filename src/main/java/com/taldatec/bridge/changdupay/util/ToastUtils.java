/*
 * Shows a short toast on the activity that ActivityHelper holds. It does nothing when there is no
 * activity or the message is null or empty.
 */
package com.taldatec.bridge.changdupay.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

	public static void show(String message) {
		Context context = ActivityHelper.getActivity();
		if (context != null && !TextUtils.isEmpty(message)) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
