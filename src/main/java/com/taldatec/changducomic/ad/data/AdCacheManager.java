/*
 * Keeps one process-wide set of ad configurations keyed by integer, filled from a stored copy or
 * from a network request. loadAd first restores the stored bean through loadCache. While the
 * freshness window holds, it reuses that bean's map; otherwise it requests fresh data, which
 * replaces the map and is written back through saveCache. The request is asynchronous, so getAdMap
 * returns the earlier map until a callback runs. The spare ad is held only in memory.
 */
package com.taldatec.changducomic.ad.data;

import android.content.Context;

import com.solrovia.commonlib.requestor.BaseRequestor;
import com.solrovia.commonlib.utils.PreferenceUtils;
import com.solrovia.commonlib.utils.StoragePaths;
import com.taldatec.changducomic.ad.AdManager;
import com.taldatec.changducomic.database.CacheKeys;
import com.taldatec.changducomic.database.DbManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 广告管理器
 */

public class AdCacheManager {

    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile AdCacheManager instance = null;

    /**
     * Starts empty. Each refresh replaces the whole map with the cached bean's map rather than
     * merging into it.
     */
    private Map<Integer, AdFactoryBean> adMap;

    private AdFactoryBean cachedAd;

    private AdFactoryBean spareAd; //备用广告

    private AdCacheManager() {
        adMap = new HashMap<>();
    }

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    public void saveCache(AdFactoryBean adFactoryBean) {
        DbManager.getInstance().saveObject(CacheKeys.adCacheFileKey, adFactoryBean);
    }

    public void loadCache() {
        // A missing stored object leaves any bean already in memory in place.
        AdFactoryBean cached = DbManager.getInstance().getObject(CacheKeys.adCacheFileKey, AdFactoryBean.class);
        if (cached != null) {
            cachedAd = cached;
        }
    }

    public void loadAd(final Context context) {

        // Time of the last successful request; 0 when none has been stored.
        long lastCacheTime = PreferenceUtils.getLongOrDefault(context, "cache_ad_load", 0L);
        int adVersion = 0;
        loadCache();
        String version = null;
        if (null != version) {
            try {
                adVersion = Integer.parseInt(version);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adVersion * StoragePaths.TIME_UNIT_MILLIS + lastCacheTime > System.currentTimeMillis() && null != cachedAd) { // 缓存未过期
            if (cachedAd != null) {
                adMap = cachedAd.getmCacheAdBean();
            }
            return;
        }

        AdRequest adRequest = new AdRequest(context, 0, 0, 0, 2);
        adRequest.request(new BaseRequestor.Callback() {
            @Override
            public void onSuccess(BaseRequestor r, String responseString) {
                // The timestamp is written before the body is checked, so a response without an ad
                // bean still restarts the window.
                PreferenceUtils.putLong(context, "cache_ad_load", System.currentTimeMillis());

                if (r instanceof AdRequest) {
                    AdRequest adRequest = (AdRequest) r;
                    // A null bean here overwrites the restored cache in memory, while adMap keeps
                    // its previous contents.
                    cachedAd = adRequest.getAdBean();
                    if (cachedAd != null) {
                        adMap = cachedAd.getmCacheAdBean();
                        saveCache(cachedAd);
                    }
                }
            }

            @Override
            public void onFailure(BaseRequestor r, int code, String msg) {
                // On failure the map falls back to whatever loadCache restored, if anything.
                if (cachedAd != null) {
                    adMap = cachedAd.getmCacheAdBean();
                }
            }
        });
    }

    public Map<Integer, AdFactoryBean> getAdMap() {
        return adMap;
    }

    public void clearAdState() {
        AdManager.clearState();
    }

    public void setSpareAd(AdFactoryBean ad) {
        this.spareAd = ad;
    }

    public AdFactoryBean getSpareAd() {
        return spareAd;
    }
}
