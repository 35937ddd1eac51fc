package com.solrovia.commonlib.ui;

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);

    /**
     * true when the user starts dragging the view, false when the finger is lifted.
     */
    void onStateChanged(boolean dragging);
}
