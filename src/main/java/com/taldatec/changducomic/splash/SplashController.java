/*
 * Runs the launch splash screen. If a splash item cached by an earlier request is inside its
 * stored time window and under today's show limit, its image is shown with a 3-second skip
 * countdown; otherwise an ad is requested and shown in the ad container, with one backup ad if the
 * first fails. Meanwhile a fresh splash list is fetched, at most once per gap, and its last item
 * and image are saved for a later launch. Every exit path reaches finishSplash, which notifies the
 * listener once through uiHandler and moves the shown ads into cachedAds. Call setFinishListener
 * before the finish message is handled; read getJumpPlaceId and getCachedAds afterwards.
 */
package com.taldatec.changducomic.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solrovia.tracker.ActivityTracker;
import com.solrovia.commonlib.requestor.BaseRequestor;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.solrovia.commonlib.utils.EnvUtils;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.PreferenceUtils;
import com.solrovia.commonlib.utils.StringUtils;
import com.solrovia.commonlib.utils.StoragePaths;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.ad.AdManager;
import com.taldatec.changducomic.ad.data.AdCacheManager;
import com.taldatec.changducomic.ad.data.AdFactoryBean;
import com.taldatec.changducomic.ad.data.AdRequest;
import com.taldatec.changducomic.ad.data.AdStatReporter;
import com.taldatec.changducomic.database.CacheKeys;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.navigation.BitmapSaver;
import com.taldatec.changducomic.web.WebViewActivity;
import com.taldatec.network.api.download.FileDownloader;
import com.taldatec.plugin.core.ISdkListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for two views: the countdown button, set in the constructor, and
 * the splash image, set only once a bitmap has loaded.
 */
public class SplashController  implements View.OnClickListener {
    /**
     * One second is used three ways: as the countdown tick, as the base of the 3.5 s countdown
     * length, and as the delay in scheduleFinish.
     */
    public static final int DELAY_MS = 1000;
    /**
     * Rebuilt from each successful splash reply; only its last entry is persisted.
     */
    List<SplashBean> splashList = new ArrayList<>();
    private static final String LOG_TAG = "SplashBusiness";
    private static final int MSG_NOTIFY_FINISH = 10;
    private static final int MSG_FINISH_SPLASH = 11;
    /**
     * A one-way latch: the first finishSplash call clears it, so later calls from timers, clicks
     * or ad callbacks do nothing.
     */
    private boolean finishPending = true;
    private Context context;
    private ImageView splashImage;
    private ImageView placeholderImage;
    private Button countdownButton;
    private OnSplashFinishListener finishListener;
    private SplashBean currentSplash;
    /**
     * Stays 0 unless a clicked splash has no detailUrl and a nonzero placeId.
     */
    private int jumpPlaceId = 0;
    private static final int AD_TIMEOUT_MS = 5000;
    private static final int TICK_INTERVAL_MS = 1000;
    /**
     * Set from the AdRequest reply in requestAdFallback.
     */
    private AdFactoryBean primaryAd;
    /**
     * Taken from AdCacheManager's map under key 1, only after the primary ad fails to load.
     */
    private AdFactoryBean spareAd;
    private ViewGroup adContainer;
    /**
     * Filled by finishSplash for the caller; clearCachedAds sets it to null, after which
     * getCachedAds returns null.
     */
    private List<AdFactoryBean> cachedAds = new ArrayList<>();
    /**
     * Limits the backup ad to a single try, so a failing backup ends in scheduleFinish instead of
     * another retry.
     */
    private boolean spareAdRequested = false;
    public SplashController(Context context, ImageView splashImage,
                                ImageView placeholderImage, ViewGroup adContainer,
                                Button countdownButton) {
        this.context = context;
        this.splashImage = splashImage;
        this.placeholderImage = placeholderImage;
        this.countdownButton = countdownButton;
        this.adContainer = adContainer;
        this.countdownButton.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    public void loadSplash() {
        // Statistics are set up before any display path starts, since the ad listener reports
        // through AdStatReporter.
        AdStatReporter.initAccount();
        AdStatReporter.registerEventNames();
        // The window bounds are stored in seconds and multiplied by 1000 before comparing with the
        // millisecond clock. A begin of 1,700,000,000 becomes 1,700,000,000,000 ms.
        long beginTime = PreferenceUtils.getLongOrDefault(context, "SPLASH_BEGIN_TIME", 0L);
        long endTime = PreferenceUtils.getLongOrDefault(context, "SPLASH_END_TIME", 0L);
        long now = System.currentTimeMillis();
        // The window is half-open: begin is inclusive, end is exclusive. When both keys are
        // missing they default to 0, so the window is empty and the ad path runs.
        if (now >= beginTime * 1000L && now < endTime * 1000L) {
            // Reads the bean that requestCallback saved on an earlier launch.
            SplashBean cached = DbManager.getInstance().getObject(CacheKeys.splashAdCacheFileKey, SplashBean.class);
            if (cached != null) {
                showSplash(cached);
            } else {
                showSplash(null);
            }
        } else {
            showSplash(null);
        }

        // Written by requestCallback whenever a reply arrives.
        long lastRequestTime = PreferenceUtils.getLongOrDefault(context, "daylaunched_splash", 0L);
        // minGapHours is the minimum gap in hours between splash requests, multiplied by
        // StoragePaths.hourMillis below. With 2, a request made at 10:00 allows the next one from
        // 12:00. A missing timestamp (0) lets the first launch request at once.
        int minGapHours = 2;
        if (0!=0) {
            try {
                minGapHours = Integer.parseInt(String.valueOf((Object) null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //距离上次请求需要大于时间配置时间
        if (lastRequestTime + minGapHours * StoragePaths.hourMillis  <= System.currentTimeMillis()) {
            //网络可用的时候才请求
            if (EnvUtils.isNetworkAvailable(context))
                requestSplash();
        }
    }

    /**
     * 闪屏请求接口
     */
    public void requestSplash() {
        // The reply is handled in requestCallback. What is shown now was already chosen above, so
        // new data only affects later launches.
        new SplashRequest(context).request(requestCallback);
    }

    /**
     * 闪屏请求接口回调
     */
    BaseRequestor.Callback requestCallback = new BaseRequestor.Callback() {

        @Override
        public void onSuccess(BaseRequestor request, String result) {
            // Other request types are ignored, because the code below casts to SplashRequest.
            if (request == null || !(request instanceof SplashRequest))
                return;

            // Cleared so the list holds only this reply's items.
            splashList.clear();
            // The request time is stored before parsing, so an empty or unparsable reply still
            // counts toward the minGapHours gap.
            PreferenceUtils.putLong(context, "daylaunched_splash", System.currentTimeMillis());
            JSONObject json = ((SplashRequest) request).getResponse();
            try {
                // A missing "items" array throws JSONException, caught below; in that case only
                // the timestamp has been stored.
                JSONArray ads = json.getJSONArray("items");
                for (int i = 0; i < ads.length(); i++) {
                    SplashBean ad = new SplashBean();
                    ad.initDataFromJson(ads.getJSONObject(i));
                    splashList.add(ad);
                }
                //保存到sharep中,保存开始loading的时间
                if (splashList == null || splashList.isEmpty()){
                    return;
                }
                long currentTime = System.currentTimeMillis();
                // Only the last item is used. Its window is stored even when that window is not
                // open yet, but the bean itself is saved only while the window is open.
                SplashBean last = splashList.get(splashList.size() - 1);
                PreferenceUtils.putLong(context, "SPLASH_BEGIN_TIME", last.begintime);
                PreferenceUtils.putLong(context, "SPLASH_END_TIME", last.endtime);
                //当前缓存的闪屏是否有效,使用最后一项进行判断
                if (currentTime < last.begintime * 1000L
                        || currentTime >= last.endtime * 1000L) {
                    return;
                }else {
                    // This is the bean loadSplash reads on the next launch.
                    DbManager.getInstance().saveObject(CacheKeys.splashAdCacheFileKey, last);

                    // The image is fetched on a background thread, into the same path that
                    // showSplash checks for a local file.
                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            return downloadImage((String[])params);
                        }
                        protected String downloadImage(String... params) {
                            try {
                                File file = new File(StoragePaths.getImagePath(last.imgUrl));
                                if(!file.getParentFile().exists()){
                                    file.getParentFile().mkdirs();
                                }
                                // The empty file is created before downloading, so exists() is
                                // true from here on; a file still empty (a download that failed
                                // before writing) is downloaded again.
                                if(!file.exists() || file.length() == 0) {
                                    file.createNewFile();
                                    FileDownloader.getInstance().download(last.imgUrl, StoragePaths.getImagePath(last.imgUrl));
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }.execute(new String[0]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(BaseRequestor request, int errorCode, String errorMsg) {
            // A failed refresh request ends the splash at once through finishSplash, whether or
            // not an image or ad is being shown.
            finishSplash();

        }

    };

    /**
     * 处理UI线程消息的
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_NOTIFY_FINISH is sent immediately by finishSplash. MSG_FINISH_SPLASH is sent one
            // second late by scheduleFinish and then runs finishSplash.
            switch (msg.what) {

                case MSG_NOTIFY_FINISH:

                    // The context is cast to Activity. If the listener is unset or the activity is
                    // finishing, the notification is dropped and never resent, because
                    // finishPending is already false.
                    if (finishListener != null && context != null && !((Activity) context).isFinishing()) {
                        finishListener.onSplashFinish();
                    }
                    break;
                case MSG_FINISH_SPLASH:
                    finishSplash();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_countdown) {
            // Cancelling the timer stops its onFinish from running later; finishSplash itself
            // would ignore that call anyway.
            finishSplash();
            skipTimer.cancel();
        } else if (v.getId() == R.id.splash_image_id) {
            // currentSplash is set in showSplash, and this click listener is attached only after
            // the image has loaded.
            onSplashClicked(currentSplash);
        }
    }

    /**
     * 设置Splash跳转界面的监听
     */
    public void setFinishListener(OnSplashFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * 使用json数据设置原生广告形式的Splash
     */
    public void showSplash(SplashBean splash) {
        // splash is checked first, so the daily counter is touched only for a real bean.
        // checkDailyShowLimit raises the counter as a side effect, so the show is counted before
        // the image loads.
        if (splash != null && checkDailyShowLimit(splash.counteveryday)) {
            File imgFile = new File(StoragePaths.getImagePath(splash.imgUrl));
            // A file downloaded by an earlier launch is preferred; a URL load is saved to that
            // path in onBitmapLoaded.
            if (imgFile.exists()) {
                ImageLoader.getInstance().loadImage(context, splashImage, imgFile, fileImageListener);
            } else {
                ImageLoader.getInstance().loadImage(context, splashImage, splash.imgUrl, urlImageListener);
            }
            currentSplash = splash;
        }else {
            // Taken when there is no valid cached splash or today's limit has been reached.
            requestAdFallback();
        }
    }

    /**
     * 处理图片加载的结果的监听
     */
    RequestListener<String, Bitmap> urlImageListener = new RequestListener<String, Bitmap>() {

        @Override
        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
            // A failed image load ends the splash at once, without trying the ad fallback.
            // Returning false leaves Glide's default handling of the target in place.
            finishSplash();
            return false;

        }

        @Override
        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            onBitmapLoaded(resource);
            return false;

        }
    };

    /**
     * Same handling as urlImageListener, for images loaded from a local file.
     */
    RequestListener<File, Bitmap> fileImageListener = new RequestListener<File, Bitmap>() {

        @Override
        public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
            finishSplash();
            return false;

        }

        @Override
        public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            onBitmapLoaded(resource);
            return false;

        }

    };

    /**
     * Posts to a Handler on the calling thread's looper. The posted task starts the countdown,
     * enables image clicks, swaps the placeholder for the image, and writes the bitmap to the
     * cache path if no file is there yet, so the next launch takes the file branch.
     */
    private void onBitmapLoaded(final Bitmap result) {
        if (result != null) {
            try {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Starting the countdown here means it runs only once the image is
                        // actually visible.
                        skipTimer.start();
                        splashImage.setOnClickListener(SplashController.this);
                        setImageVisible(true);

                        if (currentSplash != null && !new File(StoragePaths.getImagePath(currentSplash.imgUrl)).exists()) {
                            BitmapSaver.save(StoragePaths.getImagePath(currentSplash.imgUrl), result);
                        }
                    }
                });
            } catch (Exception e) {
                finishSplash();
            }
        } else {
            finishSplash();
        }
    }

    /**
     * 设置原生图片广告形式的Splash或者原生广告形式的Splash是否可见
     *
     * @param visible 是否可见
     */
    public void setImageVisible(boolean visible) {
        if (visible) {
            splashImage.setVisibility(View.VISIBLE);
            placeholderImage.setVisibility(View.GONE);
        } else {
            splashImage.setVisibility(View.GONE);
            placeholderImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs 3500 ms with 1 s ticks. millisUntilFinished / 1000 shows about 3, then 2, then 1. Once
     * less than a tick remains, no tick fires, and onFinish follows about 500 ms later.
     */
    CountDownTimer skipTimer = new CountDownTimer(DELAY_MS * 3 + 500, DELAY_MS) {
        @Override
        public void onTick(long millisUntilFinished) {
            countdownButton.setText(context.getString(R.string.countdown_3, String
                    .valueOf(millisUntilFinished / 1000)));
            // The button stays hidden until the first tick.
            if (countdownButton.getVisibility() != View.VISIBLE) {
                countdownButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            finishSplash();
        }
    };
    /**
     * 处理原生图片广告形式的Splash或者原生广告形式的Splash的点击事件
     */
    private void onSplashClicked(SplashBean splash) {
        // A detail URL opens a web page while the countdown keeps running. With no URL and a
        // placeId of 0, the click does nothing.
        if (!TextUtils.isEmpty(splash.detailUrl)) {
            Intent jump = new Intent(context, WebViewActivity.class);
            jump.putExtra(WebViewActivity.EXTRA_URL, splash.detailUrl);
            context.startActivity(jump);
        } else {
            if (splash.placeId != 0) {
                finishSplash();
                skipTimer.cancel();
                // Set after finishSplash, which only queues a message. The listener then runs
                // later on the same looper and can read this value through getJumpPlaceId.
                jumpPlaceId = splash.placeId;
            }
        }
    }

    /**
     * 结束Splash，只做进入主界面的通知，不做销毁等操作
     */
    public synchronized void finishSplash() {
        // synchronized together with finishPending makes the first call the only one that acts.
        // The spare ad is added before the primary ad.
        if (uiHandler != null && finishPending) {
            finishPending = false;
            uiHandler.sendEmptyMessage(MSG_NOTIFY_FINISH);
            if (spareAd != null) {
                cachedAds.add(spareAd);
            }

            if (primaryAd != null) {
                cachedAds.add(primaryAd);
            }
        }
    }

    /**
     * 获取跳转的板块ID
     */
    public int getJumpPlaceId() {
        return jumpPlaceId;
    }

    /**
     * 广告超时器
     */
    CountDownTimer timeoutTimer = new CountDownTimer(AD_TIMEOUT_MS, TICK_INTERVAL_MS) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

            finishSplash();

        }

    };

    /**
     * <p>请求广告
     */
    private void requestAdFallback() {
        // Started before the request, so a request that hangs still ends the splash when the timer
        // runs out.
        timeoutTimer.start();
        requestAd(context, new BaseRequestor.Callback() {

            @Override
            public void onSuccess(BaseRequestor request, String result) {
                if (request instanceof AdRequest) {
                    AdRequest req = (AdRequest) request;
                    primaryAd = req.getAdBean();
                    // No ad, or an ad with a blank id, ends the splash after the one-second delay.
                    if (primaryAd == null || StringUtils.isBlank(primaryAd.adId)) {
                        scheduleFinish();
                    } else {
                        primaryAd.setAdModel();
                        primaryAd.setSplashAdButton(countdownButton, adContainer);
                        // Registers the primary ad with AdCacheManager before it is displayed.
                        AdCacheManager.getInstance().setSpareAd(primaryAd);

                        showAd(primaryAd);
                    }
                }
            }

            @Override
            public void onFailure(BaseRequestor request, int errorCode, String errorMsg) {
                scheduleFinish();

            }

        });
    }

    public void showAd(AdFactoryBean customAd) {
        // Both image views are hidden, so only the ad container shows. The outcome arrives in
        // adListener.
        splashImage.setVisibility(View.GONE);
        placeholderImage.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
        AdManager.loadAd(context, customAd,adListener);
    }

    /**
     * <p>广告显示,点击监听
     */
    private ISdkListener adListener = new ISdkListener() {
        @Override
        public void onAdLoaded(int adType, View adView) {
            Log.d(LOG_TAG, "onAdLoaded");
            timeoutTimer.cancel();
            // The countdown button is shown for every adType except 8.
            if (adType != 8) {
                countdownButton.setVisibility(View.VISIBLE);
            }

            AdStatReporter.reportAdAction(context, context.getResources()
                            .getString(R.string.ad_showtype_splash), adType,
                    2, 0, null);

            // With a session token, the show is reported right away. Otherwise it is flagged on
            // spareAd if one was taken, else on primaryAd, and finishSplash later hands that bean
            // to the caller through cachedAds.
            if (primaryAd != null) {
                if (!StringUtils.isBlank(ActivityTracker.sessionToken))
                    ActivityTracker.reportEvent(context, AdStatReporter.AD_SHOW_ID, String.valueOf(AdStatReporter.AD_SHOW_ID), 0,
                            AdStatReporter.AD_SHOW_ID, String.valueOf(AdStatReporter.AD_SHOW_ID), 0, DeviceInfo.cuid, null, primaryAd.adSource, primaryAd.adId, 0, 0, primaryAd.adshowplace);
                else if (spareAd != null)
                    spareAd.isShow = true;
                else
                    primaryAd.isShow = true;
            }
        }

        @Override
        public void onAdFailed(int adType, int errorCode) {
            Log.d(LOG_TAG, "onAdFailed errorCode="
                    + errorCode);
            UmengAnalytics.onEvent(context, String.valueOf(AdStatReporter.AD_FAIL_ID));
            if (primaryAd != null) {
                if (!StringUtils.isBlank(ActivityTracker.sessionToken))
                    ActivityTracker.reportEvent(context, AdStatReporter.AD_FAIL_ID, String.valueOf(AdStatReporter.AD_FAIL_ID), 0,
                            AdStatReporter.AD_FAIL_ID, String.valueOf(AdStatReporter.AD_FAIL_ID), 0, DeviceInfo.cuid, null, primaryAd.adSource, primaryAd.adId, errorCode, 0, primaryAd.adshowplace);
                else if (spareAd != null) {
                    spareAd.isFail = true;
                    spareAd.adErrorCode = errorCode;
                } else {
                    primaryAd.isFail = true;
                    primaryAd.adErrorCode = errorCode;
                }
            }
            Map<Integer, AdFactoryBean> adMap = AdCacheManager.getInstance().getAdMap();
            // The backup is shown in the same container with the same listener. timeoutTimer is
            // not restarted, so the backup must load within what is left of the original 5 s.
            if (!spareAdRequested && adMap != null && adMap.get(1) != null) {
                spareAdRequested = true;
                spareAd = adMap.get(1);
                spareAd.isSpareAd = true;
                spareAd.setAdModel();
                spareAd.setSplashAdButton(countdownButton, adContainer);
                showAd(spareAd);
            } else
                scheduleFinish();
        }

        @Override
        public void onAdClicked(int adType) {

            AdStatReporter.reportAdAction(context, context.getResources()
                            .getString(R.string.ad_showtype_splash), 4,
                    1, 0, null);

            // Recorded the same way as in onAdLoaded: reported when a session token exists,
            // otherwise flagged on the bean.
            if (primaryAd != null) {
                if (!StringUtils.isBlank(ActivityTracker.sessionToken))
                    ActivityTracker.reportEvent(context, AdStatReporter.AD_CLICK_ID, String.valueOf(AdStatReporter.AD_CLICK_ID), 0,
                            AdStatReporter.AD_CLICK_ID, String.valueOf(AdStatReporter.AD_CLICK_ID), 0, DeviceInfo.cuid, null, primaryAd.adSource, primaryAd.adId, 0, 0, primaryAd.adshowplace);
                else if (spareAd != null)
                    spareAd.isClick = true;
                else
                    primaryAd.isClick = true;
            }
        }

        @Override
        public void onAdClosed(int adType) {
            Log.d(LOG_TAG, "onAdClosed");
            // Closing the ad ends the splash at once, with no delay.
            finishSplash();
        }

        @Override
        public void noSupport(int adType) {
            Log.d(LOG_TAG, "noSupport");
            // An unsupported ad type ends the splash after the one-second delay.
            scheduleFinish();
        }
    };

    /**
     * <p>获取缓存
     */
    public List<AdFactoryBean> getCachedAds() {
        return cachedAds;
    }

    public void clearCachedAds() {
        if (cachedAds != null) {
            cachedAds.clear();
            cachedAds = null;
        }
    }

    public interface OnSplashFinishListener {

        public void onSplashFinish();

    }

    /**
     * Counts shows under a per-day key built from yyMMdd in the device's time zone. The count
     * starts at 1, so a limit of 2 goes 1 (allowed, stores 2), 2 (allowed, stores 3), 3 (refused):
     * two shows a day. A limit of 0 allows none.
     */
    private boolean checkDailyShowLimit(int totalCount) {
        boolean result = true;
        String dateStr = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(System.currentTimeMillis());
        int showNum = PreferenceUtils.getIntOrDefault(context, "SPLASH_SHOW_NUM_EVERYDAY" + dateStr, 1);
        if (showNum <= totalCount) {
            PreferenceUtils.putInt(context, "SPLASH_SHOW_NUM_EVERYDAY" + dateStr, (showNum + 1));
        } else {
            result = false;
        }
        return result;
    }

    /**
     * <p>内部请求广告
     *
     * @param context  上下文
     * @param callback 回调函数
     */
    public void requestAd(Context context, BaseRequestor.Callback callback) {
        new AdRequest(context, 0, 0, 1, 1).request(callback);
    }

    /**
     * Routes the finish through MSG_FINISH_SPLASH, so finishSplash runs on uiHandler's looper one
     * second later.
     */
    private void scheduleFinish() {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(MSG_FINISH_SPLASH, DELAY_MS);
        }
    }

}
