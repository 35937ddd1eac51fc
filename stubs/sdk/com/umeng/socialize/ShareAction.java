package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's ShareAction (no registry serves the Umeng SDK). Nothing leaves the
 * device: share() logs what would be shared and reports to the listener on the main thread,
 * onStart then onResult, or onError when the platform was never set up in PlatformConfig or no
 * media was given.
 */
public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private Object media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(Object media) {
        this.media = media;
        return this;
    }

    public void share() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart(platform);
                if (platform == null || media == null || !PlatformConfig.isConfigured(platform)) {
                    listener.onError(platform, new IllegalStateException("platform not set up: " + platform));
                    return;
                }
                Log.d("ShareAction", "share to " + platform + ": " + media);
                listener.onResult(platform);
            }
        });
    }
}
