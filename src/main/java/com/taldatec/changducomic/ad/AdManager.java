package com.taldatec.changducomic.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taldatec.changducomic.ad.data.AdFactoryBean;
import com.taldatec.plugin.core.ISdkListener;

/**
 * The app's glue over the ad plugin SDK. No ad network is part of this build, so a load shows no
 * ad: the listener hears onAdFailed with NO_AD (on the main thread).
 */
public class AdManager {

    public static final int NO_AD = -1;

    private static AdProvider provider;
    private static int mode;
    private static int timeoutMs;
    private static boolean loading;

    public static void init(Context context, AdProvider adProvider, int adMode, int timeout) {
        provider = adProvider;
        mode = adMode;
        timeoutMs = timeout;
    }

    public static void loadAd(Context context, final AdFactoryBean ad, final ISdkListener listener) {
        if (ad == null || listener == null) {
            return;
        }
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                listener.onAdFailed(ad.adType, NO_AD);
            }
        });
    }

    public static void clearState() {
        loading = false;
    }
}
