/*
 * Exercises the chapter catalog dialog opened from the book detail header, and the pay prompt that
 * a locked chapter raises, against the local ContentServer prepared by Detail.server. The helpers
 * open the catalog, lay its dialog out at a fixed 720 by 3000 size and find chapter rows by their
 * text. Each test can then click rows and check the state icon, the player's current chapter, the
 * PayTipDialog that was started and the server's coin balance. tearDown pauses the shared
 * VoicePlayer singleton so playback from one test does not carry into the next.
 */
package com.taldatec.changducomic.detail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.event.PaySuccessEvent;
import com.solrovia.commonlib.voice.VoiceFileHelper;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.detail.model.ChapterPayInfo;
import com.taldatec.changducomic.navigation.Navigator;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ContentServer;
import testsupport.Views;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // the catalog takes half the screen's height: room for every chapter
public class CatalogAndPayTipTest {

    @After
    public void tearDown() {
        VoicePlayer.getInstance().pause();
    }

    /** Opens the header's catalog and waits for the chapter shown last. */
    private static View catalog(DetailActivity activity, String lastChapter) {
        // Clicking the header's catalog icon shows a dialog; the instanceof check fails the test
        // if some other dialog was the latest one shown.
        activity.findViewById(R.id.iv_catalog).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CatalogDialog);
        View decor = dialog.getWindow().getDecorView();
        // Chapters arrive from the server asynchronously, so each poll lays the dialog out again
        // before looking for the last expected chapter; on a timeout, the assertion message lists
        // every visible text.
        boolean shown = Wait.until(() -> {
            layout(decor);
            return Detail.shows(decor, lastChapter);
        });
        assertTrue(Detail.texts(decor), shown);
        return decor;
    }

    private static void layout(View decor) {
        // An exact 720 by 3000 pixel size makes the list bind its rows whatever size the dialog
        // itself asked for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 3000);
    }

    private static View row(View decor, String chapter) {
        return Views.clickable(Views.text(decor, chapter));
    }

    private static int stateIcon(View row) {
        // getCreatedFromResId reports which drawable resource the icon was set from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theChaptersArePagedLockedOnesMarkedAFreeOnePlaysALockedOneAsksToPayAndAPurchaseUnlocks() {
        Detail.server("reader01");
        DetailActivity activity = Detail.open(host -> Navigator.openDetail(host, "1001"), "The Lantern Keeper");
        View decor = catalog(activity, "Chapter 6");
        // Chapter 2 shows the download icon and Chapter 4 shows the lock icon.
        assertEquals(R.drawable.catalog_download, stateIcon(row(decor, "Chapter 2")));
        assertEquals(R.drawable.catalog_lock, stateIcon(row(decor, "Chapter 4")));

        row(decor, "Chapter 2").performClick();
        assertTrue(Wait.until(() -> playing("1001", "2")));
        layout(decor);
        // The row is laid out again so it rebinds; its note icon then shows for the chapter that
        // is now playing.
        assertEquals(View.VISIBLE, row(decor, "Chapter 2").findViewById(R.id.iv_note).getVisibility());

        row(decor, "Chapter 5").performClick();
        // The pay prompt starts as an activity, possibly after a server round trip, so the test
        // waits for it to be queued before popping it.
        assertTrue(Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent payTip = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayTipDialog.class.getName(), payTip.getComponent().getClassName());
        assertEquals("5", ((ChapterPayInfo) payTip.getSerializableExtra("PAY_TIP_DATA")).getVoice_index());

        // Posting PaySuccessEvent directly stands for a finished purchase; after a relayout,
        // Chapter 4's lock has become the download icon.
        EventBus.getDefault().post(new PaySuccessEvent("1001", 2));
        layout(decor);
        assertEquals(R.drawable.catalog_download, stateIcon(row(decor, "Chapter 4")));
    }

    @Test
    public void aFailedPageOfChaptersIsAskedForAgain() {
        ContentServer server = Detail.server(null);
        DetailActivity activity = Detail.open(host -> Navigator.openDetail(host, "1001"), "The Lantern Keeper");
        JSONArray chapters = server.book("1001").getJSONArray("Chapters");
        // Index 4 is the fifth chapter, and the first request that reads its name throws, so until
        // a retry the catalog ends at Chapter 4.
        chapters.set(4, Detail.failingOnce(chapters.getJSONObject(4), "name")); // the second page fails once
        View decor = catalog(activity, "Chapter 4");
        XRecyclerView list = decor.findViewById(R.id.recycler_view);
        // Each poll pulls the list up again, so the retry comes from a later pull rather than on
        // its own.
        assertTrue(Wait.until(() -> {
            Detail.pullUp(() -> layout(decor), list);
            return Detail.shows(decor, "Chapter 6");
        }));
    }

    @Test
    public void openedFromTheDownloadsItListsTheDownloadedChaptersOnly() {
        Detail.server(null);
        // Chapters 1 and 3 are saved as local voice records under VoiceFileHelper.buildKey keys,
        // the way downloaded chapters are stored.
        for (String index : new String[] {"1", "3"}) {
            VoiceInfo voice = new VoiceInfo();
            voice.setBookId("1001");
            voice.setBookName("The Lantern Keeper");
            voice.setVoice_name("Chapter " + index);
            voice.setVoice_index(index);
            DatabaseManager.getInstance().saveVoice(VoiceFileHelper.buildKey("1001", index), voice);
        }
        // startDetailFromList opens the detail as from the downloads list, so Chapter 2, which the
        // server does have, must not be listed.
        DetailActivity activity = Detail.open(host -> Navigator.startDetailFromList(host, "1001", "1"), "The Lantern Keeper");
        View decor = catalog(activity, "Chapter 3");
        assertTrue(Detail.shows(decor, "Chapter 1"));
        assertFalse(Detail.texts(decor), Detail.shows(decor, "Chapter 2"));
    }

    private static boolean playing(String bookId, String index) {
        VoiceInfo info = VoicePlayer.getInstance().getCurrentInfo();
        return info != null && bookId.equals(info.getBookId()) && index.equals(info.getVoice_index());
    }

    @Test
    public void thePayTipShowsThePriceAndBalanceBuysAndPlaysAndKeepsTheAutoPayChoice() {
        ContentServer server = Detail.server("reader01");
        DetailActivity activity = Detail.open(host -> Navigator.openDetail(host, "1003"), "Copper Garden");
        View decor = catalog(activity, "Chapter 7");
        row(decor, "Chapter 4").performClick();
        assertTrue(Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null));

        // Detail.start asserts that the popped Intent targets PayTipDialog and then starts it as a
        // real activity.
        PayTipDialog tip = Detail.start(PayTipDialog.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("This chapter costs 12 coins", Detail.text(tip, R.id.need_coin));
        assertEquals("Balance: 500 coins, gift: 50", Detail.text(tip, R.id.account_money));
        tip.findViewById(R.id.ok).performClick();
        assertTrue(Wait.until(tip::isFinishing));
        assertTrue(playing("1003", "4"));
        // After the purchase, the book's key flag in DbManager reads true.
        assertTrue(DbManager.getInstance().getKeyFlag("1003").getFlag());
        // Gift money falls from 50 to 38, because the 12-coin price shown on the prompt is taken
        // from the gift balance.
        assertEquals(38, server.user().getIntValue("GiftMoney"));

        row(decor, "Chapter 5").performClick();
        assertTrue(Wait.until(() -> playing("1003", "5")));
        // Every queued Intent is drained and none may be another PayTipDialog, so Chapter 5 played
        // without a prompt.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(PayTipDialog.class.getName(), started.getComponent().getClassName());
        }
        // The second 12-coin charge takes gift money from 38 to 26.
        assertEquals(26, server.user().getIntValue("GiftMoney"));
    }
}
