/*
 * Wraps ViewPager with two flags that start enabled. One gates all touch handling, and the other
 * picks the animation used by the one-argument setCurrentItem.
 */
package com.solrovia.commonlib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping (setSwipeEnabled) and page-change animation (setSmoothScroll) can be
 * turned off.
 */
public class CustomViewPager extends ViewPager {

    private boolean swipeEnabled = true;
    private boolean smoothScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, super is never reached, so the pager neither steals gestures from its
        // children nor starts a drag.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload follows the flag. Calls to setCurrentItem(item, smooth) keep their
        // own choice.
        super.setCurrentItem(item, smoothScroll);
    }
}
