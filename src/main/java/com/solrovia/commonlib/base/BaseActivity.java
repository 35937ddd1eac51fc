/*
 * Base screen that locks portrait, makes the bars translucent, reports each show and hide to the
 * tracker and analytics, and reopens the splash-ad activity after a long stay in the background.
 * Each pause queues a one-second delayed check that stamps the background time. The next resume
 * compares it and clears it. The update check's callback can suppress one splash through
 * skipSplash.
 */
package com.solrovia.commonlib.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.SplashIntents;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.update.UpdateManager;
import com.solrovia.commonlib.utils.AppUtils;
import com.solrovia.commonlib.utils.StatusBarUtils;
import com.solrovia.commonlib.utils.StoragePaths;
import com.solrovia.tracker.ActivityTracker;
import com.taldatec.network.api.download.DownloadManager;

public class BaseActivity extends FragmentActivity implements UpdateManager.UpdateCallback {
    private UpdateManager updateManager;

    //******************** 闪屏【开始】********************//
    private boolean useStatusBar=true;

    /**
     * Changed through setSplashEnabled and read only when deciding on the splash at resume.
     */
    private boolean splashEnabled =true;

    /**
     * Set by onUpdateChecked and cleared on every resume, so it blocks at most the next splash.
     */
    private boolean skipSplash = false;

    private boolean gestureEnabled = true;

    /**
     * -1 means no background period is recorded, and the splash check then never fires.
     */
    private long backgroundTime = -1;//进入后台的时间

    private DelayedHandler delayHandler;

    //******************** 闪屏的【结束】********************//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupTranslucentWindow();
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if(useStatusBar) {
            StatusBarUtils.setLightStatusBar(this, true);
        }

        // The provider is optional, and this hook runs once for every screen creation.
        if (CommonLib.intentProvider != null) {
            CommonLib.intentProvider.prepareLaunch();
        }

        // The no-argument Handler binds to the looper of the creating thread, here the main
        // thread, so handleMessage runs there.
        delayHandler = new DelayedHandler();
        updateManager=new UpdateManager(this);
        updateManager.setCallback(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tracker gets onShow from both onStart and onResume, and onHide from both onPause and
        // onStop, so it sees each transition twice.
        ActivityTracker.onShow(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.onResume(this);
        ActivityTracker.onShow(this);
        showSplashIfBackgrounded();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Downloads keyed by this class are cancelled only when the screen is closing, not on an
        // ordinary pause.
        if (isFinishing()) {
            DownloadManager.cancel(getClass());
        }
        UmengAnalytics.onPause(this);
        ActivityTracker.onHide(this);

        //1秒后记录进入后台的时间
        if(delayHandler!=null) {
            // Dropping any pending check leaves only the latest pause's check. If another screen
            // of the app is in front one second later, that check sees foreground and clears the
            // time.
            delayHandler.removeMessages(0);
            delayHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityTracker.onHide(this);
    }

    /**
     * Nothing is written to outState and super is not called, so a recreated screen gets back no
     * saved view or fragment state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(updateManager!=null) {
            updateManager.release();
        }
    }

    public void setupTranslucentWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public void setUseStatusBar(boolean useStatusBar) {
        this.useStatusBar = useStatusBar;
    }

    public void setSplashEnabled(boolean enabled){
        splashEnabled = enabled;
    }

    /**
     * Page gestures (swipe back) that a screen pauses while the user touches an input. This base
     * draws no gesture of its own, so the flag only records the screen's wish.
     */
    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    /**
     * 设置是否全屏
     */
    public void setFullscreen(boolean fullscreen) {
        // On older systems, or when AppUtils reports immersive mode unsupported, this does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !AppUtils.isImmersiveUnsupported()) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            if (fullscreen) {
                // OR sets the fullscreen bit, and the AND with its complement below clears only
                // that bit, leaving every other flag as it was.
                winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                winParams.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            win.setAttributes(winParams);
        }
    }

    @Override
    public void onUpdateStarted() {
    }

    @Override
    public void onUpdateChecked() {
        // The result of checking the app's own package decides whether the next resume skips the
        // splash.
        skipSplash=AppUtils.checkPackage(CommonLib.appContext,getPackageName(),PackageManager.GET_RECEIVERS);
    }

    @Override
    public void onUpdateFinished() {
    }

    private class DelayedHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The check runs one second after a pause, so a quick switch to another screen of the
            // app counts as foreground and resets the time to -1.
            boolean isBackground =AppUtils.isAppBackground(CommonLib.appContext);
            if ( isBackground) {
                backgroundTime = System.currentTimeMillis();
            } else {
                backgroundTime = -1L;
            }
        }
    }

    /**
     * Starts the splash only when the screen allows it, a background time was recorded and more
     * than 10 minutes have passed. Backgrounded 11 minutes ago shows it; 9 minutes does not. Both
     * fields reset on every resume, so one background period triggers at most one splash.
     */
    private void showSplashIfBackgrounded() {
        long now = System.currentTimeMillis();
        if (splashEnabled && !skipSplash && backgroundTime != -1L && now - backgroundTime > 10L * StoragePaths.minuteMillis) {
            Intent intent = SplashIntents.getSplashAdActivityIntent();
            startActivity(intent);
        }
        // Both values reset whether or not the splash started, so a stale time cannot trigger on a
        // later resume.
        backgroundTime = -1L;
        skipSplash = false;
    }

}
