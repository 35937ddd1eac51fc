package com.taldatec.branch;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad branch SDK (no registry serves it): it loads no ad, so a listener is told
 * at once (on the main thread) that the branch is ready.
 */
public class AdBranch {

    private static OnAdReadyListener listener;

    public static void setOnAdReadyListener(OnAdReadyListener l) {
        listener = l;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener == l) {
                        l.onAdReady();
                    }
                }
            });
        }
    }
}
