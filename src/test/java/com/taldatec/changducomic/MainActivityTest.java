/*
 * Drives MainActivity through Robolectric against the local ContentServer, which is reset before
 * each test. The tests cover: the tab bar switching HomeFragment and MineFragment; the voice
 * button opening DetailActivity for VoicePlayer's current book; the splash flow with and without a
 * cached splash; refetching an empty splash image; falling back to cached ads; and the exit dialog
 * on back. start() keeps the controller so that tearDown can pause, stop and destroy the activity.
 * Splash timing runs on delayed messages, so the tests advance the main looper's clock explicitly.
 */
package com.taldatec.changducomic;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.solrovia.commonlib.config.RuntimeFlags;
import com.solrovia.commonlib.utils.PreferenceUtils;
import com.solrovia.commonlib.utils.StoragePaths;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.changducomic.ad.data.AdCacheManager;
import com.taldatec.changducomic.ad.data.AdFactoryBean;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.detail.DetailActivity;
import com.taldatec.changducomic.home.HomeFragment;
import com.taldatec.changducomic.mine.MineFragment;
import com.taldatec.changducomic.splash.SplashBean;
import com.taldatec.changducomic.web.ComicWebviewActivity;
import com.taldatec.changducomic.web.WebViewActivity;
import com.taldatec.network.config.server.ApiEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's tabs, voice button, splash overlay, hand-over to the portal and exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ContentServer server;
    /**
     * Set by each start() call. tearDown destroys only the activity held here, so a test that
     * starts twice must destroy the first activity itself.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = ContentServer.start();
        server.reset();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void tabsSwitchFragmentsAndTheVoiceButtonOpensThePlayingBook() {
        MainActivity main = start();
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        assertTrue(HomeFragment.getInstance().isVisible());

        main.findViewById(R.id.tab_mine).performClick();
        // Idling runs the fragment transaction posted by the click, so that visibility can be
        // checked afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_mine).isSelected());
        assertFalse(main.findViewById(R.id.tab_home).isSelected());
        assertTrue(MineFragment.getInstance().isVisible());
        assertTrue(HomeFragment.getInstance().isHidden());

        main.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HomeFragment.getInstance().isVisible());

        // A book's chapter is playing: the voice button opens that book at that chapter.
        VoiceInfo voice = new VoiceInfo();
        voice.setBookId("1001");
        voice.setVoice_index("2");
        voice.setPlaceId(11);
        voice.setPlayType(0);
        voice.setVoice_url(server.domain() + "/files/voice/1001_2.mp3");
        // Play followed by pause leaves this VoiceInfo as the player's book. The extras checked
        // below mirror its fields: bookId as BOOK_ID, voice_index as BOOK_INDEX and placeId as
        // PLACEID.
        VoicePlayer.getInstance().play(voice, 0);
        VoicePlayer.getInstance().pause();
        main.findViewById(R.id.voice_cover).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("BOOK_ID"));
        assertEquals("2", detail.getStringExtra("BOOK_INDEX"));
        assertTrue(detail.getBooleanExtra("AUTO_PLAY", false));
        assertEquals(11, detail.getIntExtra("PLACEID", -1));
    }

    @Test
    public void withoutACachedSplashTheAdIsAskedThenThePortalOpensAndTheNextSplashIsCached() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = start();
        // The ad stand-in has no ad: the splash ends a second after the ad request came back.
        assertTrue(Wait.until(() -> {
            // Each poll moves the main looper clock forward by 200 ms so that the delayed end of
            // the splash can fire. Peeking leaves the intent in place for the
            // getNextStartedActivity call below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(main).peekNextStartedActivity() != null;
        }));
        assertEquals(ComicWebviewActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // SplashRequest cached the server's splash for the next start.
        assertTrue(Wait.until(() -> DbManager.getInstance().getObject("SPLASH_AD_CACHE_FILE", SplashBean.class) != null));
        SplashBean cached = DbManager.getInstance().getObject("SPLASH_AD_CACHE_FILE", SplashBean.class);
        assertEquals(server.list("splash").getJSONObject(0).getString("name"), cached.name);
        assertTrue(PreferenceUtils.getLongOrDefault(app, "SPLASH_END_TIME", 0L) > 0);
    }

    /** The cached splash image and cached ads stand in when their requests failed. */
    @Test
    public void anEmptySplashImageIsFetchedAgainAndAFailedAdRequestUsesTheCachedAds() throws Exception {
        // A download that failed before writing left the image's file empty.
        File image = new File(StoragePaths.getImagePath(server.list("splash").getJSONObject(0).getString("imgUrl")));
        // The file path is derived by StoragePaths from the splash's imgUrl. An empty file there
        // must not count as a downloaded image.
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        start();
        // The splash is loaded (and the next one asked for) 150 ms after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // Passes only once the image has been fetched again and written with content.
        assertTrue(Wait.until(() -> image.length() > 0));

        AdFactoryBean cached = new AdFactoryBean();
        AdFactoryBean spare = new AdFactoryBean();
        spare.adId = "cached spare";
        // The single entry is wrapped in a HashMap so that the cached ad map is mutable.
        cached.setmCacheAdBean(new HashMap<>(Collections.singletonMap(1, spare)));
        AdCacheManager.getInstance().saveCache(cached);
        String baseUrl = ApiEndpoints.baseUrl;
        // Nothing listens on port 1 of the loopback address, so the ad request fails and loadAd
        // must use the saved cache.
        ApiEndpoints.baseUrl = "http://127.0.0.1:1";
        try {
            AdCacheManager.getInstance().loadAd(RuntimeEnvironment.getApplication());
            assertTrue(Wait.until(() -> AdCacheManager.getInstance().getAdMap().get(1) != null));
            assertEquals("cached spare", AdCacheManager.getInstance().getAdMap().get(1).adId);
        } finally {
            // Restores the server URL for later tests and clears the ad map so that the cached
            // entry does not leak into them.
            ApiEndpoints.baseUrl = baseUrl;
            AdCacheManager.getInstance().getAdMap().clear();
        }
    }

    @Test
    public void aCachedSplashShowsItsCountdownAndSkipHandsOverToThePortal() {
        Context app = RuntimeEnvironment.getApplication();
        SplashBean splash = new SplashBean();
        splash.name = "Cached";
        splash.imgUrl = server.domain() + "/files/splash/1.png";
        splash.detailUrl = server.domain() + "/web/autumn.html";
        splash.counteveryday = 2;
        DbManager.getInstance().saveObject("SPLASH_AD_CACHE_FILE", splash);
        // Begin time 0 and an end time one hour ahead, in seconds, put now inside the splash's
        // window. The launch mark on the next line is in milliseconds instead.
        PreferenceUtils.putLong(app, "SPLASH_BEGIN_TIME", 0L);
        PreferenceUtils.putLong(app, "SPLASH_END_TIME", System.currentTimeMillis() / 1000 + 3600);
        // A splash was asked for just now: no new request.
        PreferenceUtils.putLong(app, "daylaunched_splash", System.currentTimeMillis());

        MainActivity main = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        View image = main.findViewById(R.id.splash_image_id);
        assertTrue(Wait.until(() -> image.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, main.findViewById(R.id.launcher_image_id).getVisibility());
        Button skip = (Button) main.findViewById(R.id.btn_countdown);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The skip button's countdown text starts at 3.
        assertEquals(app.getString(R.string.countdown_3, "3"), skip.getText().toString());

        // A tap on the image opens its page; skip ends the splash.
        image.performClick();
        // Tapping the image starts WebViewActivity with the splash's detailUrl as its URL extra.
        // The splash itself stays open, so skip still works.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(splash.detailUrl, page.getStringExtra("URL"));
        skip.performClick();
        // Idling runs the hand-over to the portal that the skip click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ComicWebviewActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOpensTheExitDialog() {
        MainActivity main = start();
        // Back shows the ExitDialog instead of finishing the activity.
        main.onBackPressed();
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // A second back press shows the same dialog instance again, so the reference taken above
        // is still valid.
        assertTrue(dialog.isShowing());
        // Hide clears RuntimeFlags.mainActivityRunning and finishes the activity.
        dialog.findViewById(R.id.hide).performClick();
        assertFalse(RuntimeFlags.mainActivityRunning);
        assertTrue(main.isFinishing());
        // This first activity is destroyed here because start() is about to replace the controller
        // that tearDown uses.
        controller.pause().stop().destroy();

        MainActivity again = start();
        // A new start sets the flag again. This shows the flag follows the running activity rather
        // than staying cleared.
        assertTrue(RuntimeFlags.mainActivityRunning);
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertFalse(RuntimeFlags.mainActivityRunning);
        assertTrue(again.isFinishing());
    }
}
