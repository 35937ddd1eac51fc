package com.solrovia.commonlib.update;

import android.app.Activity;

/**
 * Ties an activity to the update flow; the flow reports its steps through UpdateCallback.
 */
public class UpdateManager {

    private Activity activity;
    private UpdateCallback callback;

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    public void release() {
        activity = null;
        callback = null;
    }

    public interface UpdateCallback {
        void onUpdateStarted();

        void onUpdateChecked();

        void onUpdateFinished();
    }
}
