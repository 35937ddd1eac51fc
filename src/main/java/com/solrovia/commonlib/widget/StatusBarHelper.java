/*
 * Wraps one SystemBarTintManager per activity and forwards enable and background calls to it; both
 * do nothing unless the window had a translucent status bar when it was built.
 */
package com.solrovia.commonlib.widget;

import android.app.Activity;

/**
 * The status-bar tint of SystemBarTintManager under the names MainActivity calls.
 */
public class StatusBarHelper {

    private final SystemBarTintManager tintManager;

    public StatusBarHelper(Activity activity) {
        tintManager = new SystemBarTintManager(activity);
    }

    public void setEnabled(boolean enabled) {
        tintManager.setStatusBarTintEnabled(enabled);
    }

    public void setBackgroundRes(int res) {
        tintManager.setStatusBarTintResource(res);
    }
}
