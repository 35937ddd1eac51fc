package com.taldatec.plugin.core;

import android.view.View;

/**
 * Stand-in for the ad plugin SDK's listener (no registry serves the SDK): what an ad load
 * reports.
 */
public interface ISdkListener {

    void onAdLoaded(int adType, View adView);

    void onAdFailed(int adType, int errorCode);

    void onAdClicked(int adType);

    void onAdClosed(int adType);

    void noSupport(int adType);
}
