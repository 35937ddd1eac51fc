/*
 * Full-screen page host opened by an intent. It reads the URL, mode, header and pull-to-refresh
 * extras and hides the header when asked. WebViewManager then sets up the web view for the mode
 * before the URL loads. Back moves through the page history until the starting URL is shown, then
 * closes the activity.
 */
package com.solrovia.commonlib.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.base.BaseActivity;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{
    public static final String EXTRA_URL = "WEBVIEW_URL";
    public static final String EXTRA_SHOW_HEADER = "SHOW_HEADER";
    public static final String EXTRA_SHOW_MODEL = "SHOW_MODEL";
    /**
     * When the extras are absent, the activity uses the default mode, turns refresh off and shows
     * the header.
     */
    public static final String EXTRA_PULLDOWN_REFRESH = "PULLDOWN_FRFRESH";

    private String url;
    private int showMode;
    private boolean pullDownRefresh = false;
    private boolean showHeader;

    private X5WebView  webView;
    private WebViewManager webViewManager;
    private X5WebViewSwipeRefreshLayout refreshLayout;
    private ImageView backView;
    private TextView titleView;
    private ImageView searchView;
    private RelativeLayout header;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.x5webview_main_layout);

        // Order matters here. initViews reads the values that initData stores, and the URL loads
        // only after the manager has installed the settings and clients.
        initData();
        initViews();
        loadUrl();
    }

    private void initData(){
        Intent intent = getIntent();
        if(intent!=null){
            url = intent.getStringExtra(EXTRA_URL);
            showMode = intent.getIntExtra(EXTRA_SHOW_MODEL,ModeConstants.MODE_DEFAULT);
            pullDownRefresh = intent.getBooleanExtra(EXTRA_PULLDOWN_REFRESH,false);
            showHeader = intent.getBooleanExtra(EXTRA_SHOW_HEADER,true);
        }
    }

    private void initViews(){
        header = (RelativeLayout)findViewById(R.id.webview_header);
        hideHeaderIfNeeded();
        backView = (ImageView)findViewById(R.id.common_back);
        titleView = (TextView)findViewById(R.id.common_title);
        searchView = (ImageView)findViewById(R.id.common_search);
        webView = (X5WebView)findViewById(R.id.webview);
        refreshLayout = (X5WebViewSwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        backView.setOnClickListener(this);
        // Needs the web view, title view and refresh layout found above.
        setupManager();
    }

    private void setupManager(){
        webViewManager = new WebViewManager(this,webView,titleView,refreshLayout,showMode);
        // Turns the pull gesture on or off. The chrome client still moves the spinner during
        // loads.
        webViewManager.setRefreshEnabled(pullDownRefresh);
    }

    private void loadUrl(){
        webView.loadUrl(url);
    }

    private void hideHeaderIfNeeded(){
        if(!showHeader){
            header.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.common_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(webViewManager!=null){
            // Frees and destroys the web view through the configurator.
            webViewManager.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // History stops at the starting URL. From there, or with nothing to go back to, back
            // closes the activity. Keys other than back return false.
            if (webView.canGoBack() && !webView.getUrl().equals(url)) {
                webView.goBack();
            } else {
                finish();
            }
            handled = true;
        }
        return handled;
    }
}
