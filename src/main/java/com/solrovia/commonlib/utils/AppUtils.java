/*
 * Static helpers for package and device identifiers, version info, foreground and network checks,
 * status-bar and display quirks, keyword highlighting, a click debounce and keyboard visibility.
 * The device-id and version getters turn a missing value or a failed lookup into an empty string
 * or "0" instead of null. Only canClick and the keyboard listener keep state. canClick keeps the
 * last allowed click time, shared across the process, and each keyboard listener keeps its own
 * open flag.
 */
package com.solrovia.commonlib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;

import com.solrovia.commonlib.CommonLib;

import java.util.List;
import java.util.Locale;

public class AppUtils {

    private static final long CLICK_INTERVAL = 1000L;
    /**
     * Shared by every caller of canClick, so a tap on one button also blocks a tap on another
     * within the interval.
     */
    private static long lastClickTime = 0;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppPackageName(Context context) {
        return getPackageName(context);
    }

    /**
     * The Ximalaya pack id is the app's package name.
     */
    public static String getPackId(Context context) {
        return getPackageName(context);
    }

    public static String getDeviceId(Context context) {
        // A missing service and a thrown exception, such as a SecurityException without the phone
        // permission, both give an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // A null result from Settings becomes an empty string, like the other ids.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to "0" when the package lookup fails, so the result always parses as a
        // number.
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags of 0 fetch only the basic package info, which is enough for the version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether the package is installed, looked up with the given PackageManager flags.
     */
    public static boolean checkPackage(Context context, String packageName, int flags) {
        // A null context or an empty name returns false before the PackageManager is touched.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // A missing package throws NameNotFoundException, which counts as not installed.
            return context.getPackageManager().getPackageInfo(packageName, flags) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when none of this app's processes is in the foreground.
     */
    public static boolean isAppBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // No ActivityManager or no process list counts as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package is checked, and the first match
            // decides; for example, IMPORTANCE_VISIBLE counts as background.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // If that process is not among the running ones, the app counts as background.
        return true;
    }

    public static boolean isImmersiveUnsupported() {
        // Returns true below API 19, the first level that offers translucent status bars.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT;
    }

    /**
     * Below Android 6 only MIUI and Flyme can darken the status bar icons; elsewhere the bar gets a
     * dark tint instead.
     */
    public static boolean shouldForceTintedStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return false;
        }
        // Lowercased with a fixed locale so the match does not depend on the device language;
        // "Xiaomi" becomes "xiaomi".
        String maker = android.os.Build.MANUFACTURER == null ? "" : android.os.Build.MANUFACTURER.toLowerCase(Locale.US);
        // For example, an API 22 device from any other maker gets true, while any API 23 or later
        // device gets false.
        return !maker.contains("xiaomi") && !maker.contains("meizu");
    }

    public static boolean isNotchDevice() {
        // Looks up a framework string resource by name; the device counts as notched only when
        // that resource exists and is non-empty.
        int id = android.content.res.Resources.getSystem().getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id > 0 && !TextUtils.isEmpty(android.content.res.Resources.getSystem().getString(id));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns zero when the framework dimen is absent.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Colours every occurrence of keyword in text (ignoring case).
     */
    public static CharSequence highlight(String text, String keyword, int colorRes) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            // Empty text or an empty keyword returns the input unchanged, as a plain String rather
            // than a span.
            return text;
        }
        SpannableString span = new SpannableString(text);
        // Reads the colour through CommonLib.appContext, so that context must be set before this
        // is called.
        int color = CommonLib.appContext.getResources().getColor(colorRes);
        // Indexes found in the lowercased copy are applied to the original text, so they line up
        // only while lowercasing keeps each character's position.
        String lower = text.toLowerCase(Locale.getDefault());
        String key = keyword.toLowerCase(Locale.getDefault());
        int index = lower.indexOf(key);
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so matches don't overlap: "aaa" with key "aa"
            // colours only the first two characters.
            index = lower.indexOf(key, index + key.length());
        }
        return span;
    }

    public static boolean isDebugMode() {
        // Reads the installed app's debuggable flag at runtime; returns false while the library
        // context is not yet set.
        return CommonLib.appContext != null
                && (CommonLib.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Debounce: false when the previous allowed click was less than a second ago.
     */
    public static synchronized boolean canClick() {
        long now = System.currentTimeMillis();
        // For example, a call at 1500 ms after an allowed call at 1000 ms is refused and does not
        // restart the interval; a call at 2000 ms passes.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a connected mobile network counts; wifi, ethernet or no active network all return
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The recharge screen's newer shop items and pay path; off, so the channel choice shows.
     */
    public static boolean useNewPay() {
        return false;
    }

    /**
     * Reports keyboard show/hide, judged by how much of the window the visible frame lost.
     */
    public static void setKeyboardListener(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        // The listener stays registered and fires on every layout pass of the decor view, so it
        // reports only when the computed state differs from the last one.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean opened = false;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                // Gives the height hidden below the visible frame; a 2000 px root with the frame
                // bottom at 1200 gives 800.
                int height = root.getRootView().getHeight() - rect.bottom;
                // More than a quarter of the root counts as the keyboard: 800 > 500 is open, while
                // a 120 px navigation bar stays under the threshold.
                boolean visible = height > root.getRootView().getHeight() / 4;
                if (visible != opened) {
                    opened = visible;
                    // Reports 0 as the height on close; a height change while the keyboard is
                    // already open is not reported.
                    listener.onKeyboardVisibilityChanged(visible ? height : 0, visible);
                }
            }
        });
    }

    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(int keyboardHeight, boolean opened);
    }
}
