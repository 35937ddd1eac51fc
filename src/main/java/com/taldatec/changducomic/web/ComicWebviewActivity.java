/*
 * Hosts the comic portal in an X5 WebView, showing a progress bar while pages load and deciding
 * what the back key does. Whether back closes the screen or walks browser history is switched at
 * runtime by ComicWebEvent posts on EventBus, which the activity receives between onCreate and
 * onDestroy. In exit mode, two back presses inside EXIT_WINDOW_MS finish the activity.
 * lastBackTime is the state shared by the key handler, the window check and onPause.
 */
package com.taldatec.changducomic.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.ComicWebEvent;
import com.solrovia.commonlib.utils.StoragePaths;
import com.solrovia.commonlib.webview.X5WebView;
import com.solrovia.commonlib.webview.WebViewConfigurator;
import com.solrovia.commonlib.webview.client.X5WebViewClient;
import com.taldatec.network.url.UrlBuilder;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.appupdate.AppUpdateHelper;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫画
 */
public class ComicWebviewActivity extends BaseActivity {
    //两次按返回键退出的时间窗口
    private static final long EXIT_WINDOW_MS=2L*StoragePaths.secondMillis;

    private String url="http://portal.example";
    private ProgressBar progressBar;
    private X5WebView webView;
    private WebViewConfigurator webConfigurator;

    private boolean exitEnabled =false;
    private long lastBackTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comic_webview_main_layout);
        // The start address is rebuilt once through UrlBuilder, and onKeyDown later compares the
        // current page address against this rebuilt value, not the raw one.
        url = new UrlBuilder(url).build();
        progressBar=(ProgressBar)findViewById(R.id.progressbar);
        webView = (X5WebView)findViewById(R.id.x5webview);
        // Registration must happen before any ComicWebEvent is posted, or exitEnabled stays false;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        initWebView();
        //检查更新
        AppUpdateHelper.checkUpdate(this,false);
    }
    private void initWebView(){
        webConfigurator = new WebViewConfigurator(this,webView);
        webView.setWebViewClient(new X5WebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // The bar stays visible for any progress below 100 and is hidden at 100, and
                // onKeyDown reads that visibility as the page-finished signal.
                if (null != progressBar&& 100 != progress) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (null != progressBar) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(url);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled=false;
        // Back is acted on only after loading ends; while the bar is visible this returns false
        // and leaves the key unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && progressBar.getVisibility()== View.GONE) {
            if(exitEnabled){
                // The first press records the time and shows the exit toast; a second press within
                // EXIT_WINDOW_MS of it finishes the activity, while a later one just restarts the
                // window.
                if(isWithinExitWindow()){
                    finish();
                }else{
                    recordBackTime();
                    Toast.makeText(this,
                            getResources().getString(R.string.press_back_exit)+getString(R.string.voice_app_name), Toast.LENGTH_SHORT).show();
                }
            }else{
                //回退到初始页时不再回退
                if(webView.canGoBack() && !webView.getUrl().equals(url)){
                    webView.goBack();
                }
            }
            handled = true;
        }
        return handled;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Resetting to 0 makes the elapsed time exceed the window, so a press before pausing never
        // pairs with one after resuming.
        clearBackTime();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComicWebEvent(ComicWebEvent event){
        if(event!=null){
            this.exitEnabled =event.isExitEnabled();
        }
    }

    //记录按键时间
    private void recordBackTime(){
        lastBackTime =System.currentTimeMillis();
    }

    private void clearBackTime(){
        lastBackTime=0L;
    }

    //两次按下返回的间隔小于退出时间窗口
    private boolean isWithinExitWindow(){
        return System.currentTimeMillis()- lastBackTime < EXIT_WINDOW_MS;
    }
}
