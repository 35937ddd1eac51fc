/*
 * Runs with the application class from the manifest, ComicApp. The first test checks what its init
 * set up: appContext, API URLs taken from the online config that point at the local ContentServer,
 * and the intent provider. It then checks that EntranceActivity, opened from the launch intent,
 * forwards at once to MainActivity, passes ENTRANCE_INDEX_EXTRA on, and starts nothing more over
 * the next 2 s. The second test clears the ad-ready listener and checks that forwarding happens
 * between 990 and 1010 ms after resume.
 */
package com.taldatec.changducomic;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.solrovia.commonlib.CommonLib;
import com.taldatec.branch.AdBranch;
import com.taldatec.network.config.server.ApiEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ComicApp from the manifest runs its inits; EntranceActivity hands over to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appInitsAndEntranceForwardsAtOnceWhenTheAdIsReady() {
        ContentServer server = ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ComicApp);
        assertSame(app, ComicApp.appContext);
        // The online config (the settings file) pointed the API at the server replacement.
        assertEquals(server.domain() + "/api.aspx", ApiEndpoints.apiUrl);
        assertEquals(server.voiceUpdate() + "/checkupdate.ashx", ApiEndpoints.checkUpdateUrl);
        assertNotNull(CommonLib.intentProvider);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The extra must reach MainActivity unchanged, so the value 1 is read back from the
        // forwarded intent.
        launch.putExtra(MainActivity.ENTRANCE_INDEX_EXTRA, 1);
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, launch).setup().get();
        // The ad branch reported ready, so the hand-over did not wait for the second.
        Intent main = shadowOf(entrance).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra(MainActivity.ENTRANCE_INDEX_EXTRA, -1));
        assertTrue(entrance.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds later no second MainActivity start has appeared, so the forward happened
        // once.
        assertNull(shadowOf(entrance).getNextStartedActivity());
    }

    @Test
    public void withoutAnAdEntranceForwardsAfterOneSecond() {
        // Only create() runs before the listener is cleared. start() and resume() follow on the
        // next call with no ad-ready listener set.
        ActivityController<EntranceActivity> c = Robolectric.buildActivity(EntranceActivity.class).create();
        // No ad reports ready.
        AdBranch.setOnAdReadyListener(null);
        c.start().resume();
        // Nothing has started at 990 ms. The next 20 ms brings the clock to 1010 ms, past the
        // one-second delay, and the forward then appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertFalse(c.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }
}
