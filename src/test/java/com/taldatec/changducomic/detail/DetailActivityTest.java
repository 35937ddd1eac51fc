/*
 * Tests the book detail screen end to end under Robolectric against the local ContentServer. The
 * tests cover showing a cached book and then the server's copy, subscribing from the header,
 * binding while a chapter already plays, replacing the book through a new intent, sharing, and
 * opening the cover. Each test first calls Detail.server, which resets the server's data, puts the
 * device on Wi-Fi and clears the player's current chapter. Some tests hold the server's monitor in
 * a synchronized block to check the screen before any reply, then release it and wait for the
 * server's data.
 */
package com.taldatec.changducomic.detail;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.event.PlayStateEvent;
import com.solrovia.commonlib.voice.VoiceFileHelper;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.detail.model.BookDetail;
import com.taldatec.changducomic.mine.SubscriptionsActivity;
import com.taldatec.changducomic.navigation.Navigator;
import com.taldatec.network.api.download.DownloadInfo;
import com.taldatec.network.api.download.DownloadState;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;
import testsupport.Views;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Test
    public void showsTheCachedBookThenTheServersAndARecommendationOpensItsDetail() {
        ContentServer server = Detail.server(null);
        BookDetail cached = new BookDetail();
        cached.setBookName("Cached name");
        cached.setChapterName("Cached chapter");
        // The detail saved in DbManager under the book id is the only thing the screen can show
        // before the server replies.
        DbManager.getInstance().saveDetail("1001", cached);

        DetailActivity activity;
        synchronized (server) { // the server answers nothing while the test holds it
            activity = Detail.start(DetailActivity.class, Detail.sent(host -> Navigator.openDetail(host, "1001")));
            // Inside the block, the only chapter name bound is the cached one.
            assertEquals("Cached chapter", Detail.text(activity, R.id.tv_name));
        }

        // Once the server is released, its book replaces the cached one on screen and overwrites
        // the cache under the same id.
        assertTrue(Wait.until(() -> "The Lantern Keeper".equals(Detail.text(activity, R.id.common_title))));
        assertEquals("Chapter 1", Detail.text(activity, R.id.tv_name));
        assertEquals("Mara Quill", Detail.text(activity, R.id.tv_author));
        assertEquals("Tom Reed", Detail.text(activity, R.id.tv_anchor));
        assertTrue(Detail.text(activity, R.id.tv_describe).startsWith("A keeper of harbour lights"));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_book)).getDrawable());
        assertEquals("The Lantern Keeper", DbManager.getInstance().getDetail("1001").getBookName());

        RecyclerView recommend = activity.findViewById(R.id.recommend_recyclerview);
        // Recommendations load separately, so the screen is laid out again until at least one row
        // is bound.
        assertTrue(Wait.until(() -> {
            Detail.layout(activity);
            return recommend.getChildCount() > 0;
        }));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_recommend).getVisibility());
        // Tapping the first recommendation's cover opens another DetailActivity with that book's
        // BOOK_ID.
        recommend.getChildAt(0).findViewById(R.id.iv_book).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("BOOK_ID"));
    }

    @Test
    public void subscribingFromTheHeaderReachesTheSubscriptionsScreen() {
        ContentServer server = Detail.server("reader01");
        // The subscriptions screen is started first and stays alive, so the test can see it
        // refresh when the detail changes a subscription.
        SubscriptionsActivity subscriptions = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();
        DetailActivity activity = Detail.open(host -> Navigator.openDetailWithPlace(host, "1002", 3), "Night Train to Ashford");
        ImageView collect = activity.findViewById(R.id.iv_collection);

        collect.performClick();
        // Each toggle is checked three ways: by its toast, by the server's record and by the
        // icon's resource.
        assertTrue(Wait.until(() -> "Subscribed".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.isSubscribed(server.user(), "1002"));
        assertEquals(R.drawable.icon_collection, shadowOf(collect.getDrawable()).getCreatedFromResId());
        Detail.shown(subscriptions, "Night Train to Ashford");

        collect.performClick();
        assertTrue(Wait.until(() -> "Unsubscribed".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(server.isSubscribed(server.user(), "1002"));
        assertEquals(R.drawable.icon_nocollection, shadowOf(collect.getDrawable()).getCreatedFromResId());
        Detail.layout(subscriptions);
        // After unsubscribing and a relayout, the book's title is gone from the subscriptions
        // screen.
        assertFalse(Detail.shows(subscriptions.getWindow().getDecorView(), "Night Train to Ashford"));
    }

    @Test
    public void aBookIsSubscribedToThoughItsDetailFailedToLoad() {
        ContentServer server = Detail.server("reader01");
        server.book("1002").put("Chapters", new JSONArray()); // the server fails on the detail
        DetailActivity activity = Detail.start(DetailActivity.class, Detail.sent(host -> Navigator.openDetail(host, "1002")));
        // The loading view keeps its retry text, which shows the detail request failed.
        assertTrue(Wait.until(() -> Detail.shows(activity.findViewById(R.id.loading_view), activity.getString(R.string.loading_error_retry))));
        ImageView collect = activity.findViewById(R.id.iv_collection);
        // Subscribing still works with no detail loaded.
        collect.performClick();
        assertTrue(Wait.until(() -> "Subscribed".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.isSubscribed(server.user(), "1002"));
        assertEquals(R.drawable.icon_collection, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void openedFromSearchWhileItsChapterPlaysItBindsWithNoChapterOfItsOwn() {
        ContentServer server = Detail.server(null);
        server.book("1004").put("Intro", ""); // no description: the chapter is bound at once
        VoiceInfo playing = new VoiceInfo();
        playing.setBookId("1004");
        playing.setVoice_index("2");
        // This makes chapter 2 of the book the player's current chapter without playing anything.
        Detail.current(playing);
        DetailActivity activity;
        synchronized (server) {
            activity = Detail.start(DetailActivity.class, Detail.sent(host -> Navigator.startDetailFromSearch(host, "1004", null, 0)));
            // Because the event is posted inside the block, it arrives before the server's detail;
            // afterwards, no log entry under EventBus's tag may be at ERROR level.
            EventBus.getDefault().post(new PlayStateEvent(false)); // before the detail is bound
        }
        assertTrue(Wait.until(() -> "The Quiet Summit".equals(Detail.text(activity, R.id.common_title))));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            assertNotEquals(item.msg, Log.ERROR, item.type);
        }
        // The current chapter is cleared so later tests don't start with this one.
        Detail.current(null);
    }

    @Test
    public void aBookOpenedFromTheDownloadsInPlaceOfAnotherPlaysNoneOfTheOthersChapters() {
        Detail.server(null);
        // Two chapters of book 1001 are saved as finished downloads, each with a voice record and
        // a download record under the same key.
        for (String index : new String[] {"1", "2"}) {
            VoiceInfo voice = new VoiceInfo();
            voice.setBookId("1001");
            voice.setVoice_name("Chapter " + index);
            voice.setVoice_index(index);
            String key = VoiceFileHelper.buildKey("1001", index);
            DatabaseManager.getInstance().saveVoice(key, voice);
            DatabaseManager.getInstance().saveDownloadInfo(new DownloadInfo(key, "u" + index, "p" + index, 100, 100, DownloadState.FINISH.getState()));
        }
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
                Detail.sent(host -> Navigator.startDetailFromList(host, "1001", "1"))).setup();
        DetailActivity activity = controller.get();
        assertTrue(Wait.until(() -> "The Lantern Keeper".equals(Detail.text(activity, R.id.common_title))));
        // newIntent reuses the same activity for book 1003; pressing play afterwards must start
        // neither of 1001's downloaded chapters, so the player has no current chapter.
        controller.newIntent(Detail.sent(host -> Navigator.startDetailFromList(host, "1003", "1")));
        assertTrue(Wait.until(() -> "Copper Garden".equals(Detail.text(activity, R.id.common_title))));
        activity.findViewById(R.id.btn_play).performClick();
        assertNull(VoicePlayer.getInstance().getCurrentInfo());
    }

    @Test
    public void aFreeBookIsSharedWithItsAudioAndAPaidOneAsALink() {
        Detail.server(null);
        // A package is installed under this name so that share target counts as present on the
        // device.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);

        // Book 1004 is expected to be shared as music and book 1001 as a web link.
        assertEquals("music", shareToQq(Detail.open(host -> Navigator.openDetail(host, "1004"), "The Quiet Summit")));
        assertEquals("web", shareToQq(Detail.open(host -> Navigator.openDetail(host, "1001"), "The Lantern Keeper")));
    }

    /** Shares the book to QQ through the share dialog; returns the kind of media the share stand-in got (music or web). */
    private static String shareToQq(DetailActivity activity) {
        // The log is cleared first, so only this share's entries are searched.
        ShadowLog.clear();
        activity.findViewById(R.id.iv_share).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView targets = dialog.findViewById(R.id.share_grid);
        assertEquals(6, targets.getAdapter().getItemCount());
        // Measuring with specs of 0 (unspecified) binds the grid's rows, so the target's label can
        // be found.
        dialog.getWindow().getDecorView().measure(0, 0);
        Views.clickable(Views.text(dialog.getWindow().getDecorView(), "QQ")).performClick();
        assertTrue(Wait.until(() -> activity.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast())));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareAction")) {
            if (item.msg.startsWith("share to QQ")) {
                // The log line is split on spaces and its fourth word taken: after "share to" and
                // the target's name comes the kind of media.
                return item.msg.split(" ")[3];
            }
        }
        throw new AssertionError("nothing shared");
    }

    @Test
    public void theCoverOpensFullScreenAndATapClosesIt() {
        Detail.server(null);
        DetailActivity activity = Detail.open(host -> Navigator.openDetail(host, "1003"), "Copper Garden");
        activity.findViewById(R.id.iv_book).performClick();

        // Tapping the cover starts PictureActivity with the cover's URL, as built by the server
        // for that book's file path.
        PictureActivity picture = Detail.start(PictureActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals(ContentServer.start().url("/files/cover/1003.png"), picture.getIntent().getStringExtra("url"));
        ImageView photo = picture.findViewById(R.id.photo_view);
        assertNotNull(photo.getDrawable());
        // A tap on the photo finishes the picture screen.
        photo.performClick();
        assertTrue(picture.isFinishing());
    }
}
