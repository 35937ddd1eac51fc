/*
 * Sends ad statistics down two paths. reportAdAction formats one show or click event for an
 * analytics call. reportAdBeans walks a batch of ad beans and sends an ActivityTracker event for
 * each flag that is set. The four event ids are shared by both paths, and registerEventNames maps
 * them to readable names for ActivityTracker; initAccount copies the stored user's account onto
 * ActivityTracker so later events carry it.
 */
package com.taldatec.changducomic.ad.data;

import android.content.Context;

import com.solrovia.tracker.ActivityTracker;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;

import java.util.HashMap;
import java.util.List;

/**
 * Description : 广告的点击统计
 */
public class AdStatReporter {

    /**
     * These ids act as numeric event ids and, through String.valueOf, as string keys in both
     * reporting paths and in registerEventNames.
     */
    public static final int AD_SHOW_ID = 200057;
    public static final int AD_CLICK_ID = 200058;
    public static final int AD_FAIL_ID = 200059;
    public static final int AD_SPARE_SHOW_ID = 200060;

    /**
     * 上报广告点击量和展示广告量
     */
    public static void reportAdAction(Context context, String adTag, int adSource, int action, int position, String adSlotId) {
        // Action 1 reports a click and action 2 a show. Any other action, or a source outside 1 to
        // 4, sends nothing. Every branch builds the same format string; only the source label
        // resource passed as its second argument differs.
        String environment = DeviceInfo.environment;
        // The position is formatted into its own resource string first, then nested into the final
        // event text.
        String pos = context.getResources().getString(R.string.ad_show_position, String.valueOf(position));

        switch (adSource) {
            case 3:
                String inmobi = context.getResources().getString(R.string.ad_source_inmobi);
                if (action == 1) {
                    // Format arguments are tag, source label, position text, slot id and
                    // environment, in that order.
                    String actionStr = context.getResources().getString(R.string.ad_action_for_dot, adTag, inmobi, pos, adSlotId, environment);
                    UmengAnalytics.onEventWithAction(context, String.valueOf(AD_CLICK_ID), actionStr);
                } else if (action == 2) {
                    String normalStr = context.getResources().getString(R.string.ad_action_for_dot, adTag, inmobi, pos, adSlotId, environment);
                    UmengAnalytics.onEventWithAction(context, String.valueOf(AD_SHOW_ID), normalStr);
                }
                break;
            case 4:
                String gdt = context.getResources().getString(R.string.ad_source_gdt);
                if (action == 1) {
                    String actionStr = context.getResources().getString(R.string.ad_action_for_dot, adTag, gdt, pos, adSlotId, environment);
                    UmengAnalytics.onEventWithAction(context, String.valueOf(AD_CLICK_ID), actionStr);
                } else if (action == 2) {
                    String normalStr = context.getResources().getString(R.string.ad_action_for_dot, adTag, gdt, pos, adSlotId, environment);
                    UmengAnalytics.onEventWithAction(context, String.valueOf(AD_SHOW_ID), normalStr);
                }
                break;
            case 2:
                String admob = context.getResources().getString(R.string.ad_source_google);
                if (action == 1) {
                    String actionStr = context.getResources().getString(R.string.ad_action_for_dot, adTag, admob, pos, adSlotId, environment);
                    UmengAnalytics.onEventWithAction(context, String.valueOf(AD_CLICK_ID), actionStr);
                } else if (action == 2) {
                    String normalStr = context.getResources().getString(R.string.ad_action_for_dot, adTag, admob, pos, adSlotId, environment);
                    UmengAnalytics.onEventWithAction(context, String.valueOf(AD_SHOW_ID), normalStr);
                }
                break;
            case 1:
                String iFly = context.getResources().getString(R.string.ad_source_ifly);
                if (action == 1) {
                    String actionStr = context.getResources().getString(R.string.ad_action_for_dot, adTag, iFly, pos, adSlotId, environment);
                    UmengAnalytics.onEventWithAction(context, String.valueOf(AD_CLICK_ID), actionStr);
                } else if (action == 2) {
                    String normalStr = context.getResources().getString(R.string.ad_action_for_dot, adTag, iFly, pos, adSlotId, environment);
                    UmengAnalytics.onEventWithAction(context, String.valueOf(AD_SHOW_ID), normalStr);
                }
                break;
        }
    }

    /**
     * 上报广告点击量和展示广告量和广告失败
     */
    public static void reportAdBeans(Context context, List<AdFactoryBean> statBeans) {
        // A null context or list, or an empty list, returns without reporting anything.
        if (null == context || null == statBeans)
            return;
        if (statBeans.size() <= 0)
            return;

        // One bean can emit up to three events, a show, a failure and a click, each checked
        // independently in that order.
        for (int i = 0; i < statBeans.size(); i++) {
            AdFactoryBean bean = statBeans.get(i);
            if (null != bean) {
                if (bean.isShow) {
                    // Spare-ad shows go under AD_SPARE_SHOW_ID instead of AD_SHOW_ID, so a shown
                    // bean counts toward only one of the two show totals.
                    if (bean.isSpareAd) {
                        ActivityTracker.reportEvent(context, AD_SPARE_SHOW_ID, String.valueOf(AD_SPARE_SHOW_ID), 0, AD_SPARE_SHOW_ID, String.valueOf(AD_SPARE_SHOW_ID), 0, DeviceInfo.cuid, null, bean.adSource, bean.adId, 0, 0, bean.adshowplace);
                    } else {
                        ActivityTracker.reportEvent(context, AD_SHOW_ID, String.valueOf(AD_SHOW_ID), 0, AD_SHOW_ID, String.valueOf(AD_SHOW_ID), 0, DeviceInfo.cuid, null, bean.adSource, bean.adId, 0, 0, bean.adshowplace);
                    }
                }

                if (bean.isFail) {
                    // Only the failure event passes the bean's error code; the show and click
                    // events send 0 in that slot.
                    ActivityTracker.reportEvent(context, AD_FAIL_ID, String.valueOf(AD_FAIL_ID), 0, AD_FAIL_ID, String.valueOf(AD_FAIL_ID), 0, DeviceInfo.cuid, null, bean.adSource, bean.adId, bean.adErrorCode, 0, bean.adshowplace);
                }
                if (bean.isClick) {
                    ActivityTracker.reportEvent(context, AD_CLICK_ID, String.valueOf(AD_CLICK_ID), 0, AD_CLICK_ID, String.valueOf(AD_CLICK_ID), 0, DeviceInfo.cuid, null, bean.adSource, bean.adId, 0, 0, bean.adshowplace);
                }
            }
        }
    }

    /**
     * 初始化帐号
     */
    public static void initAccount() {
        // Any exception from the database read is swallowed, and a missing user leaves the
        // tracker's current account unchanged.
        try {
            UserData userInfo = DbManager.getInstance().getUser();
            if (userInfo != null) {
                ActivityTracker.account = userInfo.getAccount();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 注册事件id和eventName
     */
    public static void registerEventNames() {
        // A fresh map is built on each call and handed to ActivityTracker, covering the same four
        // ids used when reporting.
        HashMap<String, String> eventNames = new HashMap<String, String>();
        eventNames.put(String.valueOf(AD_SHOW_ID), "AdStat");
        eventNames.put(String.valueOf(AD_CLICK_ID), "AdClickStat");
        eventNames.put(String.valueOf(AD_FAIL_ID), "AdStatLost");
        eventNames.put(String.valueOf(AD_SPARE_SHOW_ID), "AdClickSussessStat");
        ActivityTracker.setEventNames(eventNames);
    }
}
