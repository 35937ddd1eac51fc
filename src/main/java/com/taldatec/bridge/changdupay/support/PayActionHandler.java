/*
 * Opens the url in an app that handles ACTION_VIEW, starting it from the bound activity or the
 * application context. Nothing happens when there is no context or the url is empty.
 */
package com.taldatec.bridge.changdupay.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taldatec.bridge.changdupay.util.ActivityHelper;

/**
 * Opens an address the pay service sends (actionType 3) in a browser.
 */
public class PayActionHandler {

	public static void handle(String url, String data) {
		Context context = ActivityHelper.getActivity();
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets the start work when the context is the application and not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
