/*
 * Picks the web view setup by mode. Both modes apply WebViewConfigurator and a
 * ProgressChromeClient, and only the web client differs: X5WebViewClient by default,
 * PayWebViewClient for MODE_PAY. The manager keeps the configurator so destroy can free the web
 * view, and it toggles pull-to-refresh.
 */
package com.solrovia.commonlib.webview;

import android.content.Context;
import android.widget.TextView;

import com.solrovia.commonlib.webview.client.X5WebViewClient;
import com.solrovia.commonlib.webview.multiwindow.PayWebViewClient;

public class WebViewManager {
    private Context context;
    private X5WebView webView;
    private TextView titleView;
    private X5WebViewSwipeRefreshLayout refreshLayout;
    private int mode = ModeConstants.MODE_DEFAULT;
    private WebViewConfigurator configurator;

    public WebViewManager(Context context, X5WebView webView, TextView titleView,X5WebViewSwipeRefreshLayout refreshLayout,int mode){
        this.context = context;
        this.webView = webView;
        this.titleView = titleView;
        this.refreshLayout = refreshLayout;
        this.mode = mode;
        applyMode();
    }

    private void applyMode(){
        switch (mode){
            case ModeConstants.MODE_DEFAULT:
                setupDefault();
                break;
            case ModeConstants.MODE_PAY:
                setupPay();
                break;
            default:
                // Unknown modes fall back to the default setup.
                setupDefault();
                break;
        }
    }

    private void setupDefault(){
        configurator = new WebViewConfigurator(context,webView);
        webView.setWebViewClient(new X5WebViewClient(context));
        webView.setWebChromeClient(new ProgressChromeClient(context,titleView,refreshLayout,webView));
    }

    private void setupPay(){
        configurator = new WebViewConfigurator(context,webView);
        webView.setWebViewClient(new PayWebViewClient(context));
        webView.setWebChromeClient(new ProgressChromeClient(context,titleView,refreshLayout,webView));
    }

    public void destroy(){
        if(configurator!=null){
            configurator.destroy();
        }
    }

    public void setRefreshEnabled(boolean refreshEnabled){
        // refreshLayout must be non-null, since the chrome client built in the constructor already
        // depends on it.
        refreshLayout.setEnabled(refreshEnabled);
    }
}
