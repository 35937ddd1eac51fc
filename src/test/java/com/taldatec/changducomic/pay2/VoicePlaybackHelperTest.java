/*
 * Drives VoicePlaybackHelper against ContentServer and the shared VoicePlayer singleton. It covers
 * playing chapters from the server or from a local file, moving on at a chapter's end, saving and
 * resuming the position through DbManager, buying a chapter that costs coins, and holding playback
 * on mobile data. Before each test the server is reset and Wi-Fi is made the active network; after
 * each test the player is paused, because the singleton outlives the test. Playback position
 * follows the main looper's clock, so advanceUntil moves that clock forward, whereas Wait.until
 * serves conditions that background work reaches on its own.
 */
package com.taldatec.changducomic.pay2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.event.NetworkStateEvent;
import com.solrovia.commonlib.voice.VoiceFileHelper;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.KeyFlagRecord;
import com.taldatec.changducomic.detail.PayTipDialog;
import com.taldatec.changducomic.recharge.RechargeActivity;
import com.taldatec.changducomic.setting.NoWifiControlDialog;
import com.taldatec.changducomic.setting.NoWifiSettings;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.ContentServer;
import testsupport.Wait;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoicePlaybackHelperTest {

    /**
     * Reset in both setUp and tearDown, so logins, history and other server state left by one test
     * do not reach the next.
     */
    private final ContentServer server = ContentServer.start();
    private Application app;
    /**
     * Process-wide singleton. The pause in tearDown is what keeps one test's playback from running
     * into the next.
     */
    private final VoicePlayer player = VoicePlayer.getInstance();

    @Before
    public void setUp() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // Wi-Fi by default keeps the mobile-data check from holding playback. Only
        // mobileDataNeedsTheUsersLeave switches to mobile.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        player.pause();
        server.reset();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Installs a connected NetworkInfo of the given type as the shadow's active network; each
        // call replaces the previous one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private boolean playing(String bookId, String index) {
        // Both parts must hold: the player's current book and index match, and it is playing. A
        // different chapter that is still playing does not count.
        return Wait.until(() -> player.isCurrent(bookId, index) && player.isPlaying());
    }

    /** Runs the main looper with its clock moving on (the player's position follows it) until the condition holds. */
    private static boolean advanceUntil(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall-clock time. The looper's clock moves 100 ms per pass, so it can run
        // far ahead of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // A short real pause between steps gives background threads, such as server replies,
            // time to deliver.
            Thread.sleep(5);
        }
        return true;
    }

    private String nextStarted() {
        // getNextStartedActivity removes the intent from the shadow's queue. Each call therefore
        // yields the next started screen, or null once none is left.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A free chapter from the server plays; at its end the finished mark is kept and the next chapter follows. */
    @Test
    public void playsAChapterAndGoesOnToTheNextAtItsEnd() throws Exception {
        VoicePlaybackHelper.loadAndPlay(app, "1004", "1", false, 0, true);
        assertTrue(playing("1004", "1"));
        assertEquals(server.book("1004").getString("BookName"), player.getCurrentInfo().getBookName());

        // Reaching chapter 2 takes looper time to play through chapter 1, hence advanceUntil. The
        // finished mark for chapter 1 is kept under the key "1004:1", book and index.
        assertTrue(advanceUntil(() -> player.isCurrent("1004", "2") && player.isPlaying()));
        assertTrue(DbManager.getInstance().getSetting("1004:1").getFlag());
    }

    /**
     * A downloaded chapter plays from its file, reports the play (12028, kept in the history),
     * saves its position as it goes and is resumed there; the player's views pause, resume and seek.
     */
    @Test
    public void playsADownloadedFileAndResumesWhereItStopped() throws Exception {
        // The path comes from VoiceFileHelper, so playVoice finds the chapter on disk and plays a
        // file: URL instead of fetching it.
        File file = new File(VoiceFileHelper.buildFilePath("1001", "2"));
        writeWav(file, 60);
        VoicePlaybackHelper.playVoice("1001", "2", "The Lantern Keeper", "Chapter 2", null, 0, true, false);
        assertTrue(playing("1001", "2"));
        assertTrue(player.getCurrentInfo().getVoice_url().startsWith("file:"));
        // The play report reaches the server asynchronously. The first history entry must belong
        // to book 1001.
        assertTrue(Wait.until(() -> !server.history(null).isEmpty()
                && "1001".equals(server.history(null).get(0).getString("BookId"))));

        TextView current = new TextView(app);
        SeekBar seekBar = new SeekBar(app);
        View playButton = new View(app);
        // Registered under the tag "test"; unregisterAll with the same tag at the end detaches
        // them so these views stop receiving updates.
        player.registerViews("test", current, new TextView(app), seekBar, playButton);
        // The position is saved under "1001:2" while playing. A value of at least 20 shows that
        // saving kept up as the clock moved.
        assertTrue(advanceUntil(() -> DbManager.getInstance().getSetting("1001:2") != null
                && DbManager.getInstance().getSetting("1001:2").getValue() >= 20));

        // The play button toggles: the first click pauses and the second resumes.
        playButton.performClick();
        assertFalse(player.isPlaying());
        playButton.performClick();
        assertTrue(player.isPlaying());
        // setProgress alone is a programmatic change, so the listener's start and stop callbacks
        // are called by hand as a user's drag would. The saved value then reaching 50 shows that
        // the seek took effect.
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(advanceUntil(() -> DbManager.getInstance().getSetting("1001:2").getValue() >= 50));

        // Replaying the same chapter must resume from the saved value. For example, a saved 52
        // requires the seek bar to reach at least 52 once it starts moving.
        int stoppedAt = DbManager.getInstance().getSetting("1001:2").getValue();
        VoicePlaybackHelper.playVoice("1001", "2", "The Lantern Keeper", "Chapter 2", null, 0, true, false);
        assertTrue(playing("1001", "2"));
        assertTrue(advanceUntil(() -> seekBar.getProgress() > 0));
        assertTrue("at " + seekBar.getProgress(), seekBar.getProgress() >= stoppedAt);
        player.unregisterAll("test");
    }

    /** A chapter to buy opens the pay tip, unless the book's auto-pay is agreed: then it is bought, or refused for want of coins (10011) with the recharge screen opened. */
    @Test
    public void aChapterToBuyAsksOrBuysOrSendsToRecharge() {
        // Chapter 4 of 1001 costs coins. Without an agreed auto-pay for the book, the pay tip
        // screen is started.
        VoicePlaybackHelper.loadAndPlay(app, "1001", "4", false, 0, true);
        assertTrue(Wait.until(() -> PayTipDialog.class.getName().equals(nextStarted())));

        // Auto-pay is agreed for book 1001 from here on, so the next two loads try to buy.
        DbManager.getInstance().saveKeyFlag(new KeyFlagRecord("1001", true));
        server.login("listener02");
        VoicePlaybackHelper.loadAndPlay(app, "1001", "4", false, 0, true);
        assertTrue(Wait.until(() -> RechargeActivity.class.getName().equals(nextStarted())));

        // login returns the server's live record, so the same object shows the debit afterwards:
        // exactly 10 coins fewer across Money and GiftMoney.
        JSONObject reader = server.login("reader01");
        int coins = reader.getIntValue("Money") + reader.getIntValue("GiftMoney");
        VoicePlaybackHelper.loadAndPlay(app, "1001", "4", false, 0, true);
        assertTrue(playing("1001", "4"));
        assertEquals(coins - 10, reader.getIntValue("Money") + reader.getIntValue("GiftMoney"));
    }

    /** On mobile data, unless allowed, playing is held and NoWifiControlDialog asks; going mobile while playing pauses. */
    @Test
    public void mobileDataNeedsTheUsersLeave() {
        network(ConnectivityManager.TYPE_MOBILE);
        NoWifiSettings.setNoWifiControl(app, false);
        VoiceInfo info = new VoiceInfo();
        info.setBookId("1004");
        info.setVoice_index("3");
        info.setVoice_url(server.url("/files/voice/1004/3.wav"));
        // Queuing an info with its own URL skips the chapter lookup, so the mobile-data check
        // alone decides whether it plays.
        VoicePlaybackHelper.queueVoice(info);
        assertTrue(Wait.until(() -> NoWifiControlDialog.class.getName().equals(nextStarted())));
        assertFalse(player.isPlaying());

        NoWifiSettings.setNoWifiControl(app, true);
        // Once mobile use is allowed, resuming plays the held chapter.
        player.resume();
        assertTrue(playing("1004", "3"));

        NoWifiSettings.setNoWifiControl(app, false);
        // State 1 is mobile. Posting the event directly, without a broadcast, pauses the player
        // and starts the dialog before the next line runs.
        EventBus.getDefault().post(new NetworkStateEvent(1));
        assertFalse(player.isPlaying());
        assertEquals(NoWifiControlDialog.class.getName(), nextStarted());
    }

    /** A PCM WAV of the given length (one byte a second), as the player stand-in reads it. */
    static void writeWav(File file, int seconds) throws Exception {
        // Creates the voice directory if it is not there yet.
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // WAV fields are little-endian, while DataOutputStream writes big-endian, hence
            // reverseBytes. The RIFF size is 36 header bytes plus the data length, so 60 seconds
            // gives 96.
            out.writeInt(Integer.reverseBytes(36 + seconds));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // PCM format 1, one channel, 1 Hz sample rate and 1 byte per second, block align 1 and
            // 8 bits, so each data byte is one second.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(1));
            out.writeInt(Integer.reverseBytes(1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(seconds));
            // Silence: the data bytes are all zero, one per second.
            out.write(new byte[seconds]);
        }
    }
}
