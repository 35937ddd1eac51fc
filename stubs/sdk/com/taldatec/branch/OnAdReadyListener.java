package com.taldatec.branch;

/**
 * Stand-in for the ad branch SDK's listener (no registry serves the SDK).
 */
public interface OnAdReadyListener {

    void onAdReady();
}
