/*
 * Shared string constants used as cache keys; two constants with the same value would address the
 * same cached entry.
 */
package com.taldatec.changducomic.database;

public class CacheKeys {
    //声音的key
    public static final String voiceDataKey = "KEY_VOICE_DATA";
    //搜索历史
    public static final String searchHistoryKey = "SEARCH_HISTORY";
    //广告文件缓存
    public static final String adCacheFileKey = "AD_CACHE_FILE";
    //开屏广告文件缓存
    public static final String splashAdCacheFileKey = "SPLASH_AD_CACHE_FILE";
}
