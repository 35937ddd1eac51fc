/*
 * Shows and hides the soft keyboard through InputMethodManager and guesses whether it is open. It
 * does this by comparing the window's visible frame with the root view's height. The Activity
 * overloads pick a view first, then reuse the view-based methods.
 */
package com.solrovia.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void showKeyboard(View view) {
        // The input method attaches to the focused view, so focus is taken before the keyboard is
        // asked for.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding works through the view's window token, so any attached view of the same
            // window will do.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // When nothing has focus, the decor view supplies the window token instead.
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    /**
     * The keyboard counts as shown when it covers more than a quarter of the window.
     */
    public static boolean isKeyboardVisible(View view) {
        View root = view.getRootView();
        Rect rect = new Rect();
        root.getWindowVisibleDisplayFrame(rect);
        // The keyboard shrinks the visible frame from the bottom. With a root height of 2000 and a
        // visible bottom of 1400, 600 > 500 gives true. A gap of exactly a quarter gives false.
        return root.getHeight() - rect.bottom > root.getHeight() / 4;
    }

    public static boolean isKeyboardShowing(Activity activity) {
        return isKeyboardVisible(activity.getWindow().getDecorView());
    }
}
