/*
 * Applies one fixed set of settings to a web view and registers a BaseJsObject under the name
 * android, both from the constructor. destroy later frees and destroys the view. Subclasses may
 * override applySettings or addJsInterface, but those run inside the base constructor, before any
 * subclass field is set.
 */
package com.solrovia.commonlib.webview;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebViewConfigurator {
    protected X5WebView webView;
    protected Context context;
    protected WebSettings settings;

    public WebViewConfigurator(Context context, X5WebView webView){
        this.context = context;
        this.webView = webView;
        configure();
    }

    protected void configure(){
        // A null web view is left unconfigured, and destroy then does nothing.
        if(webView!=null){
            applySettings();
            addJsInterface();
        }
    }

    protected void applySettings(){
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//启用js
        settings.setDefaultTextEncodingName("utf-8");//设置字符编码
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        settings.setAllowFileAccess(true); // 设置可以访问文件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        // The later call decides, so built-in zoom ends up enabled. setDisplayZoomControls further
        // down hides the on-screen buttons.
        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Cache, database and geolocation files go to app-private directories named appcache,
        // databases and geolocation, which getDir creates if they are absent.
        settings.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(context.getDir("geolocation",
                Context.MODE_PRIVATE).getPath());
        settings.setDisplayZoomControls(false);//隐藏缩放按钮

        // 设置WebView的滚动条样式
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        //webView打开链接时,手指事件和键盘事件
        webView.requestFocus();
    }

    protected void addJsInterface(){
        // The object keeps the context passed in, so page calls act on it. For example,
        // finishWebView closes that context when it is an Activity.
        webView.addJavascriptInterface(new BaseJsObject(context), JavaScriptIFC.ANDROID_NAME);
    }

    public void destroy(){
        if (webView != null) {
            webView.freeMemory();
            webView.destroy();
        }
    }
}
