/*
 * Sets the status bar's icon brightness and background tint, trying in turn a MIUI window flag, a
 * Meizu layout-parameter field and the system light-status-bar flag, and falling back to a black
 * tint from SystemBarTintManager. Both vendor methods use reflection, and their boolean result
 * decides whether the next branch is tried. setLightStatusBar and trySetLightStatusBar try the
 * paths in the same order. After any successful path, setLightStatusBar also makes the bar
 * translucent and tinted, while trySetLightStatusBar only changes the icon colour and reports
 * whether it could. collapse closes the notification shade through the "statusbar" system service,
 * again by reflection.
 */
package com.solrovia.commonlib.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.widget.SystemBarTintManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * Set to true by applyTintedStatusBar once a tinted bar has been applied; nothing in this
     * class sets it back to false.
     */
    public static boolean darkModeApplied = false;

    /**
     * Set a transparent status bar on status bar which supports changing text color,
     *  or a tinted status bar on other status bars.
     */
    public static void setLightStatusBar(Activity activity,Boolean whiteTint) {
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(activity);
        // Below KitKat nothing happens. Each recognised path first darkens the icons and then
        // tints the bar. whiteTint is unboxed on those paths, so it must not be null when one of
        // them runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // MIUI, Flyme
            if (setMiuiDarkStatusBar(activity.getWindow(), true)) {
                applyTintedStatusBar(activity, systemBarTintManager,whiteTint);
            }

            else if (setMeizuDarkStatusBar(activity.getWindow(), true)) {
                applyTintedStatusBar(activity, systemBarTintManager,whiteTint);
            }

            // Android M and above
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setSystemUiDarkStatusBar(activity.getWindow(), true);
                applyTintedStatusBar(activity, systemBarTintManager,whiteTint);
            }

            // Other Android
            else {
                // Apply transparent black light to status bar
                systemBarTintManager.setStatusBarTintEnabled(true);
                // Applies a black tint without the translucent flag and without setting
                // darkModeApplied, unlike the other three branches.
                systemBarTintManager.setStatusBarTintResource(R.color.custom_black);
            }
        }
    }

    /**
     * Set dark status bar icons for MIUI.
     */
    public static boolean setMiuiDarkStatusBar(Window window, boolean isDark) {
        // Stays false unless every reflective step succeeds. A null window, a missing class, field
        // or method, or a failing invoke all return false.
        boolean result = false;
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParamsClass);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and a mask. Passing the flag as both turns it on,
                // and passing 0 with the flag as mask turns it off; other extra flags are left
                // untouched.
                if (isDark) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    //Meizu
    public static boolean setMeizuDarkStatusBar(Window window, boolean isDark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // getDeclaredField throws when the field is absent, and the catch turns that into
                // a false result.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                if (darkFlag != null) {
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // Reads a static constant with a null receiver, while the flags themselves
                    // live on this window's LayoutParams instance. Example: flags 0b0100 and bit
                    // 0b0001 give 0b0101 when dark, and clearing the bit from 0b0101 gives 0b0100.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    if (isDark) {
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    meizuFlags.setInt(lp, value);
                    // Writing the field changes only the local params object; setAttributes pushes
                    // it back to the window so the change takes effect.
                    window.setAttributes(lp);
                } else {
                    return false;
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    //dark mode for Android M and above
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setSystemUiDarkStatusBar(Window window, boolean isDark) {
        // Reads the current flags so that unrelated bits survive. The three layout flags are added
        // on every call, in both modes.
        int flags = window.getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // LIGHT_STATUS_BAR requests dark icons, so isDark true sets it and false clears it.
        // Callers in this class reach this method only on M or later.
        if (!isDark) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }


    /**
     * Try to change the status bar icon color.
     *
     * Currently support, MIUI, Flyme and Android M and above.
     *
     * @return true if the icon color was changed, otherwise false
     */
    public static boolean trySetLightStatusBar(Activity activity, boolean isDark) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // tint effect
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(activity);

            // When AppUtils.shouldForceTintedStatusBar returns true, the icon paths are skipped,
            // the black tint is applied and the result stays false. Because || short-circuits, the
            // Meizu path is tried only when the MIUI call returns false.
            if (!AppUtils.shouldForceTintedStatusBar()) {
                // MIUI, Flyme
                if (setMiuiDarkStatusBar(activity.getWindow(), isDark)
                        || setMeizuDarkStatusBar(activity.getWindow(), isDark)) {
                    result = true;
                }
                // Android M and above
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setSystemUiDarkStatusBar(activity.getWindow(), isDark);
                    result = true;
                }
                // Other Android
                else {
                    // false tells the caller the icon colour could not change, even though the
                    // black tint is still applied. Unlike setLightStatusBar, no branch here makes
                    // the bar translucent or sets darkModeApplied.
                    result = false;
                    // Apply transparent black light to status bar
                    systemBarTintManager.setStatusBarTintEnabled(true);
                    systemBarTintManager.setStatusBarTintResource(R.color.custom_black);
                }
            } else  {
                // Apply transparent black light to status bar
                systemBarTintManager.setStatusBarTintEnabled(true);
                systemBarTintManager.setStatusBarTintResource(R.color.custom_black);
            }

        }
        return result;
    }

    /**
     * Shared tail of setLightStatusBar's three icon paths. It marks the shared flag, makes the
     * status bar translucent so content can draw beneath it, and enables a tint view filled with
     * white or a fully transparent colour.
     */
    private static void applyTintedStatusBar(Activity activity, SystemBarTintManager systemBarTintManager,boolean whiteTint) {
        darkModeApplied = true;
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        systemBarTintManager.setStatusBarTintEnabled(true);
        if (whiteTint) {
            systemBarTintManager.setStatusBarTintResource(R.color.common_white_background);
        } else {
            systemBarTintManager.setStatusBarTintResource(R.color.transparent_full);
        }
    }

    /**
     * Closes the notification shade (needs EXPAND_STATUS_BAR).
     */
    public static void collapse(Context context) {
        try {
            // Works by reflection on the service object, so a null service or a missing
            // collapsePanels method ends in the catch, which only prints a stack trace.
            Object service = context.getSystemService("statusbar");
            Method method = service.getClass().getMethod("collapsePanels");
            method.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
