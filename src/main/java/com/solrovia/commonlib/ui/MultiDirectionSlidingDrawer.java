package com.solrovia.commonlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel that slides down from the top when opened and back up when closed.
 */
public class MultiDirectionSlidingDrawer extends FrameLayout {

    private static final int DURATION = 250;
    private boolean opened;

    public MultiDirectionSlidingDrawer(Context context) {
        super(context);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Places the panel above its final position, ready to slide in.
     */
    public void prepareOpen() {
        animate().cancel();
        setTranslationY(-Math.max(getHeight(), getMeasuredHeight()));
    }

    public void animateOpen() {
        opened = true;
        animate().translationY(0).setDuration(DURATION).start();
    }

    public void prepareClose() {
        animate().cancel();
    }

    public void animateClose() {
        opened = false;
        animate().translationY(-getHeight()).setDuration(DURATION).start();
    }
}
