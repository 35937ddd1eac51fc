/*
 * Writes debug and error messages to the Android log, under a fixed tag unless a tag is given.
 */
package com.solrovia.commonlib.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "commonlib";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        error(msg);
    }
}
