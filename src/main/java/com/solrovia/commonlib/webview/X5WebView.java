/*
 * Subclass of the SDK's WebView that reports every scroll change to one optional listener, after
 * the base class has handled it. The constructors only pass their arguments on.
 */
package com.solrovia.commonlib.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class X5WebView extends WebView {
    public interface ScrollListener {
        /**
         * The arguments are the new and old horizontal and vertical scroll offsets, in the order
         * onScrollChanged receives them.
         */
        void onScrolled(int l, int t, int oldL, int oldT);
    }

    private ScrollListener scrollListener;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public X5WebView(Context context, AttributeSet attributeSet,
                     int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public X5WebView(Context context, AttributeSet attributeSet,
                     int defStyle, boolean privateBrowsing) {
        super(context, attributeSet, defStyle, privateBrowsing);
    }

    public X5WebView(Context context, AttributeSet attributeSet, int defStyle,
                     Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attributeSet, defStyle, javaScriptInterfaces, privateBrowsing);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldL, oldT);
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        // Only one listener is kept. Setting another replaces it, and null stops the reports.
        this.scrollListener = scrollListener;
    }
}
