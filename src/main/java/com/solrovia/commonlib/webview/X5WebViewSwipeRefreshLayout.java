/*
 * Pull-to-refresh layout that judges its web view child's scroll by the web view's inner first
 * child. A pull starts a refresh only when that content is at the top.
 */
package com.solrovia.commonlib.webview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

public class X5WebViewSwipeRefreshLayout extends SwipeRefreshLayout{

    public X5WebViewSwipeRefreshLayout(Context context) {
        super(context);
    }

    public X5WebViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // The SDK web view scrolls its first inner child, so that child's scroll offset shows
        // whether the page is at the top. Any other child, or a web view with no inner child,
        // falls back to the default check.
        final View child = getChildAt(0);
        if (child instanceof WebView){
            final WebView webView = (WebView)child;
            final View innerChild = webView.getChildAt(0);
            if (innerChild != null) {
                return innerChild.getScrollY() != 0;
            }
        }
        return super.canChildScrollUp();
    }
}
