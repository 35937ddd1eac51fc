/*
 * These are the outcome hooks that ShareResultListener calls once it learns that a share
 * succeeded, failed or was cancelled.
 */
package com.taldatec.bridge.umengshare;

public interface ShareCallback {
    void onShareSuccess();

    void onShareFail();

    void onShareCancel();
}
