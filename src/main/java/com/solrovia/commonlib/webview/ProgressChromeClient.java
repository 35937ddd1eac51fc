/*
 * Chrome client that ties page loading to a pull-to-refresh layout. It shows the spinner while
 * progress is below 100 and hides it at 100. A pull reloads the current URL, and each non-empty
 * page title is copied into the optional title view.
 */
package com.solrovia.commonlib.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.TextView;

import com.solrovia.commonlib.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class ProgressChromeClient extends WebChromeClient{
    protected X5WebView webView;
    protected Context context;
    protected TextView titleView;
    protected X5WebViewSwipeRefreshLayout refreshLayout;

    public ProgressChromeClient(Context context, TextView titleView, X5WebViewSwipeRefreshLayout refreshLayout, X5WebView webView){
        this.context = context;
        this.titleView = titleView;
        this.refreshLayout = refreshLayout;
        this.webView = webView;
        // refreshLayout and webView are used right away here, so neither may be null. titleView
        // may be null.
        setupRefresh();
    }

    @SuppressLint("ResourceAsColor")
    public void setupRefresh(){
        refreshLayout.setColorScheme(R.color.holo_blue_bright,R.color.holo_green_light,R.color.holo_orange_light,R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no URL loaded nothing reloads, so the spinner started by the pull is
                // stopped here. Otherwise onProgressChanged stops it when the load reaches 100.
                if(!TextUtils.isEmpty(webView.getUrl())){
                    webView.loadUrl(webView.getUrl());
                } else if (refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if(!TextUtils.isEmpty(title) && titleView!=null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // This also runs for loads not started by a pull, so the spinner shows on every page load.
        if (newProgress == 100){
            // 网页加载完毕，关闭下拉刷新
            refreshLayout.setRefreshing(false);
        } else {
            // 加载中
            if (!refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(true);
        }
        super.onProgressChanged(view, newProgress);
    }
}
