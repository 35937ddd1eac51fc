package com.taldatec.changducomic.splash;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taldatec.changducomic.ad.AdManager;
import com.taldatec.changducomic.ad.data.AdCacheManager;
import com.taldatec.changducomic.ad.data.AdFactoryBean;
import com.taldatec.changducomic.detail.PictureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After more than 10 minutes in the background a screen opens SplashAdActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    @After
    public void tearDown() {
        AdCacheManager.getInstance().setSpareAd(null);
    }

    @Test
    @Config(instrumentedPackages = "com.solrovia.commonlib.base") // its clock reads follow the test's clock
    public void aResumeAfterMoreThanTenMinutesInTheBackgroundOpensTheSplashAd() {
        Context app = RuntimeEnvironment.getApplication();
        // Any screen on BaseActivity; this one asks no server (this test runs in a sandbox of its own,
        // where the server replacement of the other tests is not started again).
        ActivityController<PictureActivity> c = Robolectric.buildActivity(PictureActivity.class).setup();
        background(app, c, 9);
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        background(app, c, 11);
        Intent splash = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), splash.getComponent().getClassName());
    }

    @Test
    public void theSplashAdShowsTheSpareAdOrFinishesAtOnce() {
        SplashAdActivity none = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        assertTrue(none.isFinishing());

        AdFactoryBean spare = new AdFactoryBean();
        spare.adId = "spare";
        AdCacheManager.getInstance().setSpareAd(spare);
        SplashAdActivity shown = Robolectric.buildActivity(SplashAdActivity.class).create().get();
        assertFalse(shown.isFinishing());
        // The ad stand-in has no ad: the failure is reported and the screen closes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isFinishing());
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActivityTracker")) {
            reported |= item.msg.contains("ad=spare error=" + AdManager.NO_AD);
        }
        assertTrue(reported);
    }

    /** Pauses the screen while the app goes to the background, waits, and brings it back. */
    private static void background(Context app, ActivityController<?> c, int minutes) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        c.restart().start().resume();
    }
}
