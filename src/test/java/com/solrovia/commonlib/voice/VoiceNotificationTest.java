/*
 * Drives voice playback against the server replacement and checks what the user sees of it. The
 * first test queues a chapter through VoicePlaybackHelper, then reads and clicks the notification
 * with id 99 by inflating its RemoteViews; the second drives a PlayerController directly with
 * Heard as its listener. Playback runs asynchronously, so each check waits with Wait.until; the
 * VoicePlayer singleton is shared between tests, and tearDown pauses it.
 */
package com.solrovia.commonlib.voice;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.notify.NotificationHelper;
import com.taldatec.changducomic.pay2.VoicePlaybackHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ContentServer;
import testsupport.Wait;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceNotificationTest {

    /**
     * A server replacement is started for each test instance; the cover and audio URLs are built
     * from it.
     */
    private final ContentServer server = ContentServer.start();
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final VoicePlayer player = VoicePlayer.getInstance();

    @After
    public void tearDown() {
        // Without this, a player left playing by one test would still be playing when the next one
        // starts.
        player.pause();
    }

    private View shown() {
        Notification notification = shadowOf(manager).getNotification(99);
        // Each call inflates the posted notification afresh, so after a click the test asks again
        // to see the updated view; null means no notification 99 is posted.
        return notification == null ? null : notification.contentView.apply(app, new FrameLayout(app));
    }

    /** The notification names the book and chapter; play/pause toggles, a tap opens the detail, close dismisses. */
    @Test
    public void namesTheChapterAndItsButtonsWork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network before anything is queued.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        VoiceInfo info = new VoiceInfo();
        info.setBookId("1004");
        info.setBookName("Book Four");
        info.setVoice_index("1");
        info.setVoice_name("Chapter 1");
        info.setCover(server.url("/files/cover/1004.png"));
        info.setVoice_url(server.url("/files/voice/1004/1.wav"));
        VoicePlaybackHelper.queueVoice(info);
        // Waits for both, since the notification and playback start asynchronously.
        assertTrue(Wait.until(() -> player.isPlaying() && shown() != null));

        assertEquals(NotificationHelper.channelId, shadowOf(manager).getNotification(99).getChannelId());
        View view = shown();
        assertEquals("Book Four", ((TextView) view.findViewById(R.id.book_name)).getText().toString());
        assertEquals("Chapter 1", ((TextView) view.findViewById(R.id.voice_name)).getText().toString());

        // The same button pauses, then resumes; each click goes to a freshly inflated view.
        view.findViewById(R.id.voice_play).performClick();
        assertTrue(Wait.until(() -> !player.isPlaying()));
        shown().findViewById(R.id.voice_play).performClick();
        assertTrue(Wait.until(() -> player.isPlaying()));

        shown().findViewById(R.id.notification_layout).performClick();
        // The tap's Intent is recorded on the application's shadow, naming DetailActivity with the
        // book id as BOOK_ID.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("com.taldatec.changducomic.detail.DetailActivity", detail.getComponent().getClassName());
        assertEquals("1004", detail.getStringExtra("BOOK_ID"));

        shown().findViewById(R.id.close).performClick();
        // Close must both remove the notification and stop the player.
        assertTrue(Wait.until(() -> shadowOf(manager).getNotification(99) == null && !player.isPlaying()));
    }

    /** What a controller tells its screen: only whether it said a chapter finished. */
    private static class Heard implements PlayerController.PlaybackStateListener, PlayerController.ProgressListener {
        boolean finished;

        public void onReady() {
        }

        public void onPause() {
        }

        public void onError() {
        }

        public void onFinish() {
            finished = true;
        }

        public void onProgress(int total, int progress, int buffered, String progressText, String totalText) {
        }

        public void onBuffered(int buffered) {
        }
    }

    /** A controller made with a url plays on its first play; a duration not known yet is no end. */
    @Test
    public void aFirstPlayStartsAndAnUnknownDurationDoesNotFinish() {
        PlayerController controller = new PlayerController(server.url("/files/voice/1004/1.wav"));
        Heard heard = new Heard();
        controller.setStateListener(heard);
        controller.setProgressListener(heard);
        controller.init();
        try {
            controller.resume();
            // Runs the main looper's pending work, so a finish reported there would be seen by the
            // check below.
            shadowOf(getMainLooper()).idle();
            assertFalse(heard.finished);
            assertTrue(controller.isPlaying());

            // A second chapter started through play must also play; the check waits because it
            // loads asynchronously.
            controller.play(server.url("/files/voice/1004/2.wav"), 0, null, 0);
            assertTrue(Wait.until(controller::isPlaying));
        } finally {
            // Released in finally so the controller's player is freed even when an assertion
            // fails.
            controller.release();
        }
    }
}
