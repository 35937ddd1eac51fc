package com.solrovia.commonlib.webview.multiwindow;

import android.content.Context;

import com.solrovia.commonlib.webview.client.X5WebViewClient;

/**
 * The client of pay pages opened in the in-app browser: the pay apps' schemes (weixin://,
 * alipays://) go to those apps, web pages stay in the view.
 */
public class PayWebViewClient extends X5WebViewClient {

    public PayWebViewClient(Context context) {
        super(context);
    }
}
