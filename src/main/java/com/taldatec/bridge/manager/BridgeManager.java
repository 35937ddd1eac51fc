package com.taldatec.bridge.manager;

import android.app.Activity;
import android.content.Context;

import com.taldatec.bridge.changdupay.util.ActivityHelper;

/**
 * Gives the bridges (pay, share) the application at start (init) and the first screen (prepare).
 */
public class BridgeManager {

	public static void init(Context context) {
		if (context != null) {
			ActivityHelper.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
	}

	public static void prepare(Activity activity) {
		ActivityHelper.setActivity(activity);
	}
}
