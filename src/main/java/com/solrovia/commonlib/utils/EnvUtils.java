/*
 * Reads the default locale's language and country, the state of the active network, the screen
 * size and the app's manifest meta-data. All four network methods go through getActiveNetwork and
 * treat a missing or disconnected network the same way, then split on the connection type.
 * getNetworkClass goes further and sorts mobile subtypes into 2G, 3G or 4G classes. It takes its
 * context from CommonLib.appContext instead of a parameter, so it only works after that field is
 * set.
 */
package com.solrovia.commonlib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.solrovia.commonlib.CommonLib;

import java.util.Locale;

/**
 * Device environment: locale, network and screen.
 */
public class EnvUtils {

    /**
     * The class constants equal the generation number, and wifi gets the separate value 9, so
     * callers can compare mobile classes numerically but must test for wifi by equality.
     */
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_CLASS_2G = 2;
    public static final int NETWORK_CLASS_3G = 3;
    public static final int NETWORK_CLASS_4G = 4;
    public static final int NETWORK_CLASS_WIFI = 9;

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Returns null when the connectivity service is unavailable or there is no active network, and
     * every caller checks for that.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile" or "" when offline.
     */
    public static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected type other than wifi, such as ethernet or bluetooth, is reported as
        // "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 0 none, 1 wifi, 2 mobile.
     */
    public static int getConnectionType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Uses the same split as getNetworkName, but as numbers: a connected non-wifi network
        // returns 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static int getNetworkClass() {
        // Without the shared application context, the network state cannot be read, so the result
        // is unknown instead of an exception.
        Context context = CommonLib.appContext;
        if (context == null) {
            return NETWORK_CLASS_UNKNOWN;
        }
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_CLASS_UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_CLASS_WIFI;
        }
        // Only the five listed subtypes count as 2G and only LTE counts as 4G. Every other
        // subtype, including unknown or newer ones, falls to 3G. For example, NETWORK_TYPE_UMTS
        // returns 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4G;
            default:
                return NETWORK_CLASS_3G;
        }
    }

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * A manifest meta-data value of the application, or "" when absent.
     */
    public static String getConfigValue(Context context, String key) {
        try {
            // Meta-data is only included in the ApplicationInfo when GET_META_DATA is passed.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns non-string meta-data into text, so an integer value 5 in the
            // manifest returns "5".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the key is absent, its value is null, or the package lookup failed.
        return "";
    }
}
