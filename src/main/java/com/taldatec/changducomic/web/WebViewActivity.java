/*
 * Shows a page, passed with a title through start(), in an embedded WebView under the app's title
 * bar. The url field follows navigation: shouldOverrideUrlLoading overwrites it, and
 * pull-to-refresh reloads whatever it holds. The chrome client draws the progress bar and copies
 * page titles into the title view. Back walks WebView history and finishes only when none is left,
 * and the WebView is destroyed in onDestroy.
 */
package com.taldatec.changducomic.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.notify.NotificationHelper;
import com.solrovia.commonlib.base.BaseActivity;
import com.taldatec.network.util.UrlEncoder;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.titlebar.TitleBarUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义标题的web页面activity
 */
public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_TITLE = "TITLE";
    protected Context context;
    private WebView webView;
    private String url;
    private String title;

    //启动方法
    public static void start(Context context, String title, String url){
        // A null title or url is stored as an empty string, so onCreate's isEmpty check falls back
        // to the app-name title.
        Intent intent=new Intent(context,WebViewActivity.class);
        if (url == null)
            url = "";
        if (title == null)
            title = "";
        intent.putExtra(EXTRA_TITLE,title);
        intent.putExtra(EXTRA_URL,url);
        context.startActivity(intent);
    }
    private TextView titleView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        setSplashEnabled(false);
        // Event 10108 is sent only when the launching intent sets the notification extra to true.
        final boolean fromNotify = getIntent().getBooleanExtra(NotificationHelper.fromNotifyExtra, false);
        if (fromNotify) {
            Map<String, String> info = new HashMap<String, String>();
            info.put("fromTag", getResources().getString(R.string.browser));
            UmengAnalytics.onEventWithAttributes(this, 10108, info);
        }
        context = this;
        // Any exception while reading the extras is swallowed, leaving url or title null.
        try {
            url = getIntent().getStringExtra(EXTRA_URL);
            title = getIntent().getStringExtra(EXTRA_TITLE);
        } catch (Exception e) {
        }
        titleView = ((TextView)findViewById(R.id.common_title));
        // The title bar first shows the app name; a non-empty title extra then replaces it.
        TitleBarUtils.setTitleWithBackAndSearch(this, R.string.voice_app_name, true, false);

        if (!TextUtils.isEmpty(title)) {
            TitleBarUtils.setTitleText(this, title);
        }
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);
        //嵌入式浏览界面支持刷新
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the last address recorded by shouldOverrideUrlLoading, not necessarily
                // the first one, and hides the refresh spinner at once instead of waiting for the
                // load.
                webView.loadUrl(url);
                refreshLayout.setRefreshing(false);
            }
        });

        webView = (WebView)findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        //关闭webview中缩放按钮
        settings.setSupportZoom(false);

        settings.setBuiltInZoomControls(false);
        //设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        //顶部加载条
        webView.setWebChromeClient(new ProgressTitleChromeClient(context,titleView,progressBar));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Stores each intercepted address so refresh returns to it; the super call returns
                // false, so the WebView still loads the page itself.
                WebViewActivity.this.url = url;
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        //设置滚动条风格
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        //设置焦点 ：拿走焦点
        webView.requestFocus();

        // Only the address from the intent is passed through UrlEncoder; addresses captured during
        // navigation are reloaded as received.
        this.url = UrlEncoder.encode(this.url);
        webView.loadUrl(url);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView after removing its children; nothing may call it afterwards.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always consumes the key: it steps back in history when possible and otherwise
            // closes the screen.
            if (webView.canGoBack())
                webView.goBack();
            else
                finish();
            handled = true;
        }
        return handled;
    }


}
