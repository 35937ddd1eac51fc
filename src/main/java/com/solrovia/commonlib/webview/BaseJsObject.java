/*
 * Holds the methods that page JavaScript can call once WebViewConfigurator registers an instance
 * under the name android. They open another WebViewActivity, close the hosting activity, or post a
 * message onto EventBus.
 */
package com.solrovia.commonlib.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.solrovia.commonlib.event.PostMessageEvent;

import org.greenrobot.eventbus.EventBus;

public class BaseJsObject implements JavaScriptIFC {
    protected Context context;

    public BaseJsObject(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void startWebViewActivity(String url, boolean showHeader, int mode) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        intent.putExtra(WebViewActivity.EXTRA_SHOW_HEADER, showHeader);
        intent.putExtra(WebViewActivity.EXTRA_SHOW_MODEL, mode);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void startWebViewActivity(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        intent.putExtra(WebViewActivity.EXTRA_SHOW_MODEL,ModeConstants.MODE_DEFAULT);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void finishWebView() {
        // A context that is not an Activity fails the cast, and the exception is ignored.
        try {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public void postMessage(String message) {
        // Delivered to whichever EventBus subscribers take PostMessageEvent.
        EventBus.getDefault().post(new PostMessageEvent(message));
    }
}
