package com.taldatec.bridge.umengshare;

/**
 * ShareResultListener calls one of these for the matching Umeng result, error or cancel event.
 */
public interface ShareCallback {
    void onSuccess();

    void onError();

    void onCancel();
}
