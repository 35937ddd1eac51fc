/*
 * Keeps at most one click listener attached as an item touch listener and swaps it out on each
 * set.
 */
package com.solrovia.commonlib.ui.dragview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that reports item clicks through an OnRecyclerItemClickListener.
 */
public class DragRecyclerView extends RecyclerView {

    private OnRecyclerItemClickListener itemClickListener;

    public DragRecyclerView(Context context) {
        super(context);
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        // Removes the previous listener first so that repeated calls don't stack handlers; passing
        // null detaches click handling entirely.
        if (itemClickListener != null) {
            removeOnItemTouchListener(itemClickListener);
        }
        itemClickListener = listener;
        if (listener != null) {
            addOnItemTouchListener(listener);
        }
    }
}
