/*
 * Holds the bound activity weakly, so it can be collected after it closes, along with a fallback
 * context used when the activity is gone.
 */
package com.taldatec.bridge.changdupay.util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The context the pay service shows its messages in: the bound activity, else the application.
 */
public class ActivityHelper {

	private static WeakReference<Activity> activity = new WeakReference<>(null);

	private static Context context;

	public static void setActivity(Activity a) {
		activity = new WeakReference<>(a);
		// The first non-null activity also supplies the fallback context, unless setContext
		// already set one.
		if (a != null && context == null) {
			context = a.getApplicationContext();
		}
	}

	public static Object getCurrentActivity() {
		return activity.get();
	}

	/**
	 * Returns the activity while it is still referenced, else the stored context, which may be
	 * null.
	 */
	public static Context getActivity() {
		Activity a = activity.get();
		return a != null ? a : context;
	}

	public static Context getRequestTag() {
		return getActivity();
	}

	public static void setContext(Context c) {
		context = c;
	}

	public static Context getContext() {
		return context;
	}
}
