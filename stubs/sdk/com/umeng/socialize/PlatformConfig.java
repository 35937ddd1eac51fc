package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for Umeng share's PlatformConfig (no registry serves the Umeng SDK): keeps each
 * platform's app id; ShareAction refuses a platform that was never configured.
 */
public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String> appIds = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appKey) {
        appIds.put(SHARE_MEDIA.WEIXIN, appId);
        appIds.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
    }

    public static void setSinaWeibo(String appId, String appKey, String redirectUrl) {
        appIds.put(SHARE_MEDIA.SINA, appId);
    }

    public static void setQQZone(String appId, String appKey) {
        appIds.put(SHARE_MEDIA.QQ, appId);
        appIds.put(SHARE_MEDIA.QZONE, appId);
    }

    public static void setDing(String appId) {
        appIds.put(SHARE_MEDIA.DINGTALK, appId);
    }

    static boolean isConfigured(SHARE_MEDIA media) {
        return appIds.containsKey(media);
    }
}
