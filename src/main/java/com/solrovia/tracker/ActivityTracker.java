package com.solrovia.tracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

/**
 * Page and ad statistics. A plain stand-in for the statistics service: it keeps the session and
 * the event names and writes each report to the log; nothing is sent anywhere.
 */
public class ActivityTracker {

    private static final String TAG = "ActivityTracker";

    /**
     * Set by init; while it is blank, ad events are only flagged on their beans for later.
     */
    public static String sessionToken = "";

    public static String account = "";

    private static final HashMap<String, String> eventNames = new HashMap<>();

    public static void init(Context context, int appId, String channel, String cuid) {
        sessionToken = UUID.randomUUID().toString();
        Log.d(TAG, "init appId=" + appId + " channel=" + channel + " cuid=" + cuid);
    }

    public static void onShow(Activity activity) {
        Log.d(TAG, "show " + activity.getClass().getSimpleName());
    }

    public static void onHide(Activity activity) {
        Log.d(TAG, "hide " + activity.getClass().getSimpleName());
    }

    public static void setEventNames(HashMap<String, String> names) {
        eventNames.putAll(names);
    }

    public static void reportEvent(Context context, int eventId, String eventKey, int eventType, int subId, String subKey,
                                   int value, String cuid, String extra, int adSource, String adId, int errorCode,
                                   int count, int adShowPlace) {
        String name = eventNames.containsKey(eventKey) ? eventNames.get(eventKey) : eventKey;
        Log.d(TAG, "event " + name + " source=" + adSource + " ad=" + adId + " error=" + errorCode + " place=" + adShowPlace);
    }
}
