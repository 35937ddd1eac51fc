/*
 * Adds a full-width view at the top of an activity's decor view, to be painted behind a
 * translucent status bar. The constructor checks the window's translucent-status flag once. If the
 * flag is unset, or the platform is below KitKat, statusBarAvailable stays false, both setters do
 * nothing and the view stays hidden. Otherwise, enabling shows the view and the resource setter
 * sets its background.
 */
package com.solrovia.commonlib.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Draws a tint view behind a translucent status bar.
 */
public class SystemBarTintManager {

    private final View statusBarTintView;
    private boolean statusBarAvailable;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is read only once, so setting the flag on the window later does not make the
            // tint available.
            statusBarAvailable = (win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        }
        statusBarTintView = new View(activity) {
            /** As tall as the window's status bar, so none where the window has none. */
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // From Android M the measured height is exactly the window's top inset, overriding
                // the height from getStatusBarHeight. Below M, or while no insets are attached
                // yet, the layout params' height is used.
                WindowInsets insets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getRootWindowInsets() : null;
                super.onMeasure(widthMeasureSpec, insets == null ? heightMeasureSpec
                        : MeasureSpec.makeMeasureSpec(insets.getSystemWindowInsetTop(), MeasureSpec.EXACTLY));
            }
        };
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        decorViewGroup.addView(statusBarTintView);
    }

    private static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name and gives 0 when it is absent, which makes a
        // zero-height view.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarAvailable) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (statusBarAvailable) {
            statusBarTintView.setBackgroundResource(res);
        }
    }
}
