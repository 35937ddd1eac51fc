/*
 * Replaces the duration of every page-change scroll with a fixed 800ms, whatever the caller asks
 * for.
 */
package com.solrovia.commonlib.utils.flipperview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller with a fixed, slower page-change duration for banners.
 */
public class ViewPagerScroller extends Scroller {

    private static final int DURATION = 800;

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is ignored.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form would otherwise use Scroller's default duration, so it is
        // overridden too.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
