/*
 * Forwards each scroll offset change, and the start and end of a touch drag, to one optional
 * listener while keeping ScrollView's own scrolling.
 */
package com.solrovia.commonlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position and drag state to a listener.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;
    /**
     * Set on the first MOVE of a gesture and cleared on UP or CANCEL, so onStateChanged fires once
     * per drag and not on every move event.
     */
    private boolean dragging;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A tap with no MOVE event never sets dragging, so it reports no state change at all.
        if (action == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = true;
            if (scrollViewListener != null) {
                scrollViewListener.onStateChanged(true);
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            if (scrollViewListener != null) {
                scrollViewListener.onStateChanged(false);
            }
        }
        // Always delegates, so reporting never consumes or changes the scroll handling.
        return super.onTouchEvent(ev);
    }
}
