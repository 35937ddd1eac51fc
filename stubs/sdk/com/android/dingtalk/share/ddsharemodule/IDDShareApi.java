package com.android.dingtalk.share.ddsharemodule;

/**
 * Stand-in for the DingTalk share SDK's API (no registry serves it).
 */
public interface IDDShareApi {

    boolean isDDAppInstalled();

    boolean isDDSupportAPI();
}
