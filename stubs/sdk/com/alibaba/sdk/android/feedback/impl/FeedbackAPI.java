package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for Alibaba's feedback SDK (FeedbackAPI; no registry serves it). There is no feedback
 * service to open, so opening the feedback page is only logged.
 */
public class FeedbackAPI {

    private static final String TAG = "FeedbackAPI";

    public static void init(Application application, String appKey, String appSecret) {
        Log.d(TAG, "init");
    }

    public static void setBackIcon(int resId) {
    }

    public static void setTranslucent(boolean translucent) {
    }

    public static void openFeedbackActivity() {
        Log.d(TAG, "openFeedbackActivity: no feedback service in this build");
    }
}
