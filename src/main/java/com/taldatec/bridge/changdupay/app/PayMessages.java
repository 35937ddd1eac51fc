package com.taldatec.bridge.changdupay.app;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.taldatec.bridge.changdupay.util.ActivityHelper;

/**
 * Messages of the pay screens.
 */
public class PayMessages {

	/**
	 * Shows message in context, or in the pay service's context when it is null.
	 */
	public static void showMessage(Context context, String message) {
		Context c = context != null ? context : ActivityHelper.getActivity();
		if (c != null && !TextUtils.isEmpty(message)) {
			Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
		}
	}
}
