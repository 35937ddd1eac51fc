package com.solrovia.commonlib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A nested horizontal RecyclerView that scrolls smoothly inside a vertical list.
 */
public class SmoothRecyclerView extends RecyclerView {

    public SmoothRecyclerView(Context context) {
        super(context);
        setNestedScrollingEnabled(false);
    }

    public SmoothRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }
}
