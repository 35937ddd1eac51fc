/*
 * Forwards analytics calls to MobclickAgent, logging each one under the "umengevent" tag first.
 * Int event ids become decimal strings, and the value overloads narrow the value to int.
 */
package com.solrovia.commonlib.umeng;

import android.content.Context;

import com.solrovia.commonlib.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengAnalytics {

	public static void onResume(Context context) {
		Logger.log("umengevent", "onResume");
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		Logger.log("umengevent", "onPause");
		MobclickAgent.onPause(context);
	}

	public static void onEvent(Context context, String eventId) {
		Logger.log("umengevent", "eventId=" + eventId);
		MobclickAgent.onEvent(context, eventId);
	}

	public static void onEvent(Context context, int eventId) {
		Logger.log("umengevent", "eventId=" + eventId);
		// An int id such as EventIds.EVENT_2 reaches MobclickAgent as the string "10002".
		MobclickAgent.onEvent(context, String.valueOf(eventId));
	}

	public static void onEventWithAttributes(Context context, String eventId,
			Map<String, String> attrMap) {
		Logger.log("umengevent", "eventId=" + eventId);
		MobclickAgent.onEvent(context, eventId, attrMap);
	}

	public static void onEventWithAttributes(Context context, int eventId,
			Map<String, String> attrMap) {
		Logger.log("umengevent", "eventId=" + eventId);
		MobclickAgent.onEvent(context, String.valueOf(eventId), attrMap);
	}

	public static void onEventValue(Context context, String eventId,
			int millisecond) {
		Logger.log("umengevent", "eventId=" + eventId);
		MobclickAgent.onEventValue(context, eventId, null, millisecond);
	}

	public static void onEventValue(Context context, String eventId,
			long millisecond) {
		Logger.log("umengevent", "eventId=" + eventId);
		// The int cast keeps only the low 32 bits, so a value above 2147483647 wraps, for example
		// 2147483648 becomes -2147483648.
		MobclickAgent.onEventValue(context, eventId, null, (int) millisecond);
	}

	public static void onEventValueWithAttributes(Context context,
			String eventId, Map<String, String> attrMap, long millisecond) {
		Logger.log("umengevent", "eventId=" + eventId);
		MobclickAgent.onEventValue(context, eventId, attrMap, (int) millisecond);
	}

	/**
	 * 将数值除以100后上报
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            事件ID
	 * @param millisecond
	 *            要上报的数值
	 */
	public static void onEventValueScaled(Context context, String eventId,
			long millisecond) {
		Logger.log("umengevent", "eventId=" + eventId);
		// Integer division drops the remainder before the cast: 12345 becomes 123, and 99 becomes
		// 0.
		MobclickAgent.onEventValue(context, eventId, null,
				(int) (millisecond / 100));
	}

	// ===============================其它扩展上报方法======================================

	/**
	 * 以action属性上报事件
	 */
	public static void onEventWithAction(Context context, String eventId,
			String action) {
		// A one-entry map is sent as the event's attributes, so action "share" is reported as
		// {action=share}.
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", action);
		if (map != null) {
			onEventWithAttributes(context, eventId, map);
		}
	}

}
