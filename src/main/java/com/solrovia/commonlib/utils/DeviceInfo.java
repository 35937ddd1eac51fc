/*
 * Holds device, screen, network and app identity values in public static fields that
 * initDeviceInfo fills from a Context and other code reads directly. It also keeps a session flag
 * with a timestamp: setSessionActive records the current time, and isSessionExpired measures the
 * time since then against the one-hour constant in StoragePaths. All values are process-wide
 * static state, and re-running initDeviceInfo overwrites them.
 */
package com.solrovia.commonlib.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.baidu.android.bba.common.util.CommonParam;
import com.solrovia.commonlib.config.AppConfig;

/**
 * 设备信息读取类
 */
public class DeviceInfo {
    /**
     * 设备标识（deviceId）
     */
    public static String deviceId;
    /**
     * IMSI
     */
    public static String imsi;
    /**
     * androidId
     */
    public static String androidId;
    /**
     * 系统版本号
     */
    public static String osVersion;
    /**
     * 手机型号信息
     */
    public static String deviceModel;
    /**
     * 应用版本号
     */
    public static String appVersionCode = "0";

    /**
     * 语言
     */
    public static String language = "zh";

    /**
     * 是否有新会话及其设置时间
     */
    private static boolean sessionActive = false;
    /**
     * Stays 0 until setSessionActive runs, so isSessionExpired returns true before any session has
     * been set, because the current time minus 0 far exceeds an hour.
     */
    private static long lastSessionTime = 0;

    /**
     * 屏幕设备密度(等同于density)
     */
    public static float screenDensity = 0f;

    /**
     * dpi = density*160
     */
    public static int screenDpi = 0;

    /**
     * 短长边
     */
    public static int screenShortSide = 0;
    /**
     * Short and long sides come from min and max of width and height, so a 1080x1920 screen gives
     * 1080 and 1920 in portrait or landscape.
     */
    public static int screenLongSide = 0;

    /**
     * CUID
     */
    public static String cuid = "";

    public static String channel = "";
    /**
     * initDeviceInfo replaces this with its app_id argument, even when that argument is null.
     */
    public static String appId = AppConfig.APP_ID;
    public static final String platformCode = "4";

    public static String packageName = "";

    public static String deviceTag = "";

    public static String extraInfo = "";

    public static final String channelKey = "UMENG_CHANNEL";

    public static String countryCode = "";
    // 网络连接状态
    public static String networkName = "";

    // 屏幕像素
    public static int[] screenSize = new int[2];

    // 网络连接列别
    public static int networkClass = EnvUtils.NETWORK_CLASS_WIFI;

    // 手机连接网络列别
    public static int connectionType = 1;

    public static boolean forceUpdatePending = false;

    // 设备环境（机型/系统版本/网络），随广告统计上报
    public static String environment = "";

    /**
     * 初始化设备信息及 app id
     */
    public static void initDeviceInfo(Context context, String app_id) {
        // A null context leaves every field at its previous value.
        if (null == context)
            return;
        // One try covers every step, so an exception stops the remaining steps: fields set earlier
        // keep their new values and later ones, including appId and packageName, keep their old
        // values.
        try {
            // Resetting here makes isSessionExpired report true after each init until
            // setSessionActive is called.
            sessionActive = false;
            lastSessionTime = 0;

            deviceId = AppUtils.getDeviceId(context);
            imsi = AppUtils.getImsi(context);
            androidId = AppUtils.getAndroidId(context);

            osVersion = Build.VERSION.RELEASE;

            deviceModel = Build.MODEL;

            appVersionCode = AppUtils.getAppVersionCode(context);

            language = EnvUtils.getLanguage();

            // Screen fields change only when resources and display metrics are available;
            // otherwise they keep earlier values, 0 on first use.
            if (null != context.getResources()
                    && null != context.getResources().getDisplayMetrics()) {
                DisplayMetrics dMetrics = context.getResources()
                        .getDisplayMetrics();
                screenDensity = dMetrics.density;
                screenDpi = dMetrics.densityDpi;
                screenShortSide = Math.min(dMetrics.widthPixels,
                        dMetrics.heightPixels);
                screenLongSide = Math.max(dMetrics.widthPixels,
                        dMetrics.heightPixels);
            }

            cuid = CommonParam.getCUID(context);
            loadChannel(context, channelKey);
            countryCode = EnvUtils.getCountryCode();
            networkName = EnvUtils.getNetworkName(context);
            screenSize = EnvUtils.getScreenSize(context);
            networkClass = EnvUtils.getNetworkClass();
            appId = app_id;
            connectionType = EnvUtils.getConnectionType(context);
            // Built after networkName is refreshed, e.g. "ModelX/13/WIFI"; a null part appears as
            // the text "null".
            environment = deviceModel + "/" + osVersion + "/" + networkName;

            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 判断该次访问是否为一次新会话
    public static boolean isSessionExpired() {
        // Math.abs also treats a clock moved backwards by more than an hour as expiry; a 90-minute
        // gap gives true, a 30-minute gap false.
        return Math.abs(System.currentTimeMillis() - lastSessionTime) > StoragePaths.hourMillis;

    }

    // 该次访问是否有新会话
    public static boolean isSessionActive() {
        return sessionActive;
    }

    // 设置该次访问是否有新会话
    public static void setSessionActive(boolean sessionActive) {

        // The time is stamped whatever value is passed, so setSessionActive(false) also restarts
        // the one-hour window.
        DeviceInfo.sessionActive = sessionActive;
        DeviceInfo.lastSessionTime = System.currentTimeMillis();
    }

    /**
     * 获取渠道
     */
    public static void loadChannel(Context context, String key) {
        // Whatever EnvUtils.getConfigValue returns for the key becomes channel; initDeviceInfo
        // passes channelKey.
        String value = EnvUtils.getConfigValue(context, key);
        channel = value;
    }
}
