/*
 * Static helpers that set up a shared title bar found in an activity's layout under the ids
 * common_title, common_back and common_search. Each public method returns at once on a null
 * activity and swallows any exception. A layout without these views, or with other view types
 * under those ids, therefore leaves the bar as it was instead of crashing. The back button
 * finishes the activity, and the search button logs an analytics event and opens SearchActivity.
 * setTitleWithSearchIcon instead gives the search slot the caller's icon and listener. Buttons are
 * only made visible here, never hidden, so otherwise they keep the layout's visibility.
 */
package com.taldatec.changducomic.titlebar;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.StringUtils;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.search.SearchActivity;

/**
 * titlebar工具类
 * 
 */
public class TitleBarUtils {

    /**
     * 根据页面需求，显示返回及搜索按钮
     * 
     * @param activity
     * @param titleId
     * @param showBack
     * @param showSearch
     */
    public static void setBackAndSearch(final Activity activity, int titleId, boolean showBack, boolean showSearch) {
        if (activity == null)
            return;

        // Also catches ClassCastException, thrown when an id holds a view of another type.
        try {
            // 返回按钮
            if (showBack)
                showBackButton(activity);

            // 搜索
            if (showSearch)
                showSearchButton(activity);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 根据页面需求，显示全部标题栏
     * 
     * @param activity
     * @param titleId
     * @param showBack
     * @param showSearch
     */
    public static void setTitleWithBackAndSearch(final Activity activity, int titleId, boolean showBack, boolean showSearch) {
        if (activity == null)
            return;

        try {
            // setText(int) looks up a string resource; an unknown id throws and is swallowed
            // below.
            TextView title = (TextView) activity.findViewById(R.id.common_title);
            if (title != null)
                title.setText(titleId);

            // 返回按钮
            if (showBack)
                showBackButton(activity);

            // 搜索
            if (showSearch)
                showSearchButton(activity);
        } catch (Exception e) {
            // ignore
        }
    }


    /**
     * 显示带icon的标题栏
     * 
     * @param activity
     * @param titleId
     * @param showBack
     * @param iconID
     * @param listener
     */
    public static void setTitleWithSearchIcon(final Activity activity, int titleId, boolean showBack, int iconID, View.OnClickListener listener) {
        if (activity == null)
            return;

        try {
            TextView title = (TextView) activity.findViewById(R.id.common_title);
            if (title != null)
                title.setText(titleId);

            // 返回按钮
            if (showBack)
                showBackButton(activity);

            // Reuses the search slot; a null listener leaves the icon with no click action.
            ImageView search = (ImageView) activity.findViewById(R.id.common_search);
            if (search != null) {
                search.setVisibility(View.VISIBLE);
                search.setImageResource(iconID);
                search.setOnClickListener(listener);
            }

        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 显示返回按钮
     * 
     * @param activity
     */
    private static void showBackButton(final Activity activity) {
        ImageView back = (ImageView) activity.findViewById(R.id.common_back);
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes only this activity; the listener holds it as long as the button
                    // lives.
                    activity.finish();
                }
            });
        }
    }

    /**
     * 显示搜索按钮
     * 
     * @param activity
     */
    private static void showSearchButton(final Activity activity) {
        ImageView search = (ImageView) activity.findViewById(R.id.common_search);
        if (search != null) {
            search.setVisibility(View.VISIBLE);
            search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // On each tap the event is logged before the search screen is launched.
                    UmengAnalytics.onEvent(activity, 10043);
                    Intent intent = new Intent(activity, SearchActivity.class);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * 设置标题文字，这里不需要跳转去搜索页面
     * 
     * @param activity
     * @param title
     */
    public static void setTitleText(final Activity activity, String title) {
        if (activity == null)
            return;

        try {
            TextView titleText = (TextView) activity.findViewById(R.id.common_title);
            // A null or empty title keeps the current text rather than clearing it.
            if (titleText != null && !TextUtils.isEmpty(title))
                titleText.setText(StringUtils.emptyIfBlank(title));
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 设置标题文字，这里不需要跳转去搜索页面
     * 
     * @param activity
     * @param titleRes
     */
    public static void setTitleResource(final Activity activity, int titleRes) {
        if (activity == null)
            return;

        try {
            TextView titleText = (TextView) activity.findViewById(R.id.common_title);
            // No null check: a missing view throws NullPointerException, which is caught below, so
            // the call does nothing.
            titleText.setText(titleRes);
        } catch (Exception e) {
            // ignore
        }
    }
}
