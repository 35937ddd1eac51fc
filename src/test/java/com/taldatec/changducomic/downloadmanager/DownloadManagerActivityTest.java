/*
 * Covers the download manager screen against the content server and the local database. Chapters
 * get there in two ways: downloadVoice fetches a whole file, or paused() writes a voice record
 * with a paused DownloadInfo under the same key. DownloadManagerActivity then lists finished books
 * on its Downloaded tab (pager item 0) and unfinished chapters on Downloading (item 1). The
 * helpers walk the view tree by id, because a list holds several rows with the same ids. Most
 * checks poll with Wait.until, because loading and downloading finish off the test thread.
 */
package com.taldatec.changducomic.downloadmanager;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.utils.PreferenceUtils;
import com.solrovia.commonlib.voice.VoiceFileHelper;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.pay2.VoicePlaybackHelper;
import com.taldatec.network.api.download.DownloadInfo;
import com.taldatec.network.api.download.DownloadManager;
import com.taldatec.network.api.download.DownloadState;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.DownloadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    /** Size of every audio file the server replacement serves. */
    private static final int AUDIO = 44 + 8000;

    /**
     * One server per test instance, reset before every test so that no test sees data changed by
     * another.
     */
    private final ContentServer server = ContentServer.start();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server.reset();
    }

    /**
     * Builds a chapter whose cover and audio URLs point at the server. Its name "Chapter <index>"
     * is the text that row() matches on.
     */
    private VoiceInfo voice(String bookId, String index) {
        VoiceInfo info = new VoiceInfo();
        info.setBookId(bookId);
        info.setBookName(server.book(bookId).getString("BookName"));
        info.setCover(server.url("/files/cover/" + bookId + ".png"));
        info.setVoice_index(index);
        info.setVoice_name("Chapter " + index);
        info.setVoice_url(server.url("/files/voice/" + bookId + "/" + index + ".wav"));
        return info;
    }

    /**
     * True once the database holds the book with exactly count finished voices. It returns false
     * if Wait.until gives up, and the caller asserts on that result.
     */
    private boolean finished(String bookId, int count) {
        return Wait.until(() -> DatabaseManager.getInstance().getBook(bookId) != null
                && DatabaseManager.getInstance().getBook(bookId).getFinishedVoices().size() == count);
    }

    /**
     * Depth-first, the root included, in child order. Unlike findViewById it returns every match,
     * so get(0) is the first row in tree order.
     */
    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /**
     * First matching view only, and it must be a TextView or the cast fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Saves a paused download of the chapter: half of total downloaded, or nothing known when total is 0. */
    private void paused(VoiceInfo voice, int total) {
        // The voice record and the DownloadInfo are saved under this one key. With total AUDIO
        // (8044) the record says 4022 bytes are done, and with 0 it says 0 of 0.
        String key = VoiceFileHelper.buildKey(voice.getBookId(), voice.getVoice_index());
        DatabaseManager.getInstance().saveVoice(key, voice);
        DatabaseManager.getInstance().saveDownloadInfo(new DownloadInfo(key, voice.getVoice_url(),
                VoiceFileHelper.buildFilePath(voice.getBookId(), voice.getVoice_index()), total, total / 2,
                DownloadState.PAUSE.getState()));
    }

    /** The Downloading row showing the chapter. */
    private static View row(View list, String chapter) {
        // Returns null when no row shows the chapter yet, so callers wait for a non-null row
        // before using it.
        for (View row : views(list, R.id.rl_downloading)) {
            if (chapter.equals(text(row, R.id.tv_chapter))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Returns the first attached fragment of the type, and fails the test if none is attached.
     */
    private static <T extends Fragment> T page(DownloadManagerActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * downloadVoice keeps the record and fetches the file; the Downloaded tab lists the
     * book, its row opens DownloadDetailActivity, whose chapter opens the detail in local mode.
     */
    @Test
    public void aDownloadedChapterIsListedAndOpensTheDetail() {
        VoicePlaybackHelper.downloadVoice(app, voice("1004", "1"));
        assertTrue(finished("1004", 1));
        // The file length equals AUDIO only when the whole served file was written.
        assertEquals(AUDIO, new File(VoiceFileHelper.buildFilePath("1004", "1")).length());

        // setup() takes the activity through create, start and resume, so its tabs begin loading.
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        View list = page(activity, DownloadedFragment.class).getView();
        assertTrue(Wait.until(() -> views(list, R.id.ll_downloaded).size() == 1));
        assertEquals(server.book("1004").getString("BookName"), text(list, R.id.tv_name));
        // The count text is asserted exactly as the screen formats it, "1 chapters" included.
        assertEquals("1 chapters", text(list, R.id.tv_downloaded_num));

        views(list, R.id.ll_downloaded).get(0).performClick();
        // The start is read from the application's shadow rather than the activity's.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is reused, so the detail screen receives exactly the extras the row
        // sent.
        DownloadDetailActivity detail = Robolectric.buildActivity(DownloadDetailActivity.class, intent).setup().get();
        View chapters = detail.findViewById(android.R.id.content);
        assertTrue(Wait.until(() -> views(chapters, R.id.ll_chapter).size() == 1));
        assertEquals("Chapter 1", text(chapters, R.id.tv_name));

        views(chapters, R.id.ll_chapter).get(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.taldatec.changducomic.detail.DetailActivity", open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("BOOK_INDEX"));
        assertEquals(1, open.getIntExtra("FROM", 0));
    }

    /** Downloads left paused show their progress; a row's button resumes one (with Range) and Start all the rest. */
    @Test
    public void pausedDownloadsResumeOneByOneOrAll() throws Exception {
        // 4022 bytes are written to the real file, matching the downloaded size recorded for
        // chapter 1. A resume then has to append only the rest, and the file must end at 8044
        // bytes.
        File half = new File(VoiceFileHelper.buildFilePath("1002", "1"));
        half.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(half)) {
            out.write(new byte[AUDIO / 2]);
        }
        for (String index : new String[] {"1", "2"}) {
            String key = VoiceFileHelper.buildKey("1002", index);
            DatabaseManager.getInstance().saveVoice(key, voice("1002", index));
            // Chapter 1 is paused at 4022 of 8044 bytes, while chapter 2 has 0 of 0, so nothing is
            // known about its size.
            DatabaseManager.getInstance().saveDownloadInfo(new DownloadInfo(key, voice("1002", index).getVoice_url(),
                    VoiceFileHelper.buildFilePath("1002", index), "1".equals(index) ? AUDIO : 0,
                    "1".equals(index) ? AUDIO / 2 : 0, DownloadState.PAUSE.getState()));
        }
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Downloading is the second pager page, selected just above.
        View list = page(activity, DownloadingFragment.class).getView();
        assertTrue(Wait.until(() -> views(list, R.id.rl_downloading).size() == 2));
        // text() reads the first row and the footer button, so both chapters are paused and
        // nothing is running yet.
        assertEquals(app.getString(R.string.download_pause), text(list, R.id.tv_download));
        assertEquals(app.getString(R.string.suspend_download), text(list, R.id.tv_suspend_all));

        // The first row's button resumes that chapter alone. Once it finishes it leaves the list,
        // leaving one row.
        views(list, R.id.right_bar).get(0).performClick();
        assertTrue(finished("1002", 1));
        assertEquals(AUDIO, half.length());
        assertTrue(Wait.until(() -> views(list, R.id.rl_downloading).size() == 1));

        // The all button starts the remaining chapter. The test waits for two finished chapters
        // and an empty list.
        list.findViewById(R.id.ll_suspend_all).performClick();
        assertTrue(finished("1002", 2));
        assertTrue(Wait.until(() -> views(list, R.id.rl_downloading).isEmpty()));
    }

    /** Edit mode selects rows (counts and select all shown), deletes after ConfirmDeleteDialog, whose "don't ask again" then skips it. */
    @Test
    public void editModeSelectsAndDeletesWithConfirmation() {
        VoicePlaybackHelper.downloadVoice(app, voice("1003", "1"));
        VoicePlaybackHelper.downloadVoice(app, voice("1006", "1"));
        assertTrue(finished("1003", 1) && finished("1006", 1));
        // With downLoadTips false, the first delete must ask through ConfirmDeleteDialog.
        // Confirming sets the preference to true.
        PreferenceUtils.putBoolean(app, "downLoadTips", false);
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        View list = page(activity, DownloadedFragment.class).getView();
        assertTrue(Wait.until(() -> views(list, R.id.ll_downloaded).size() == 2));

        activity.findViewById(R.id.tv_edit).performClick();
        // Edit mode is seen through the check icons becoming visible.
        assertTrue(Wait.until(() -> views(list, R.id.iv_check).get(0).getVisibility() == View.VISIBLE));
        // In edit mode a row tap selects it, and the delete label shows the count. Select all
        // toggles between all 2 and none, swapping its own label.
        views(list, R.id.ll_downloaded).get(0).performClick();
        assertEquals("Delete (1)", text(activity.getWindow().getDecorView(), R.id.tv_delete));
        activity.findViewById(R.id.tv_select_all).performClick();
        assertEquals("Delete (2)", text(activity.getWindow().getDecorView(), R.id.tv_delete));
        assertEquals(app.getString(R.string.download_deselect_all), text(activity.getWindow().getDecorView(), R.id.tv_select_all));
        activity.findViewById(R.id.tv_select_all).performClick();
        assertEquals("Delete (0)", text(activity.getWindow().getDecorView(), R.id.tv_delete));

        // One row is selected again so that the confirmed delete removes exactly one book.
        views(list, R.id.ll_downloaded).get(0).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDeleteDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Wait.until(() -> views(list, R.id.ll_downloaded).size() == 1));
        assertTrue(PreferenceUtils.getBoolean(app, "downLoadTips"));

        views(list, R.id.ll_downloaded).get(0).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        assertTrue(Wait.until(() -> views(list, R.id.ll_downloaded).isEmpty()));
        // The latest dialog is still the old instance, so the second delete showed no dialog.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        // Both books are gone from the database, not only from the list.
        assertNull(DatabaseManager.getInstance().getBook("1003"));
        assertNull(DatabaseManager.getInstance().getBook("1006"));
    }

    /** Out of edit mode a Downloading row's tap selects nothing; the button of a row whose book was deleted on the Downloaded tab does nothing. */
    @Test
    public void downloadingRowsAfterEditModeAndAfterTheirBookIsDeleted() {
        // Book 1003 has one finished chapter and one paused. Book 1002 has only a paused chapter.
        // downLoadTips is true, so deletes skip the dialog.
        VoicePlaybackHelper.downloadVoice(app, voice("1003", "1"));
        assertTrue(finished("1003", 1));
        paused(voice("1003", "2"), AUDIO);
        paused(voice("1002", "1"), AUDIO);
        PreferenceUtils.putBoolean(app, "downLoadTips", true);
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        View list = page(activity, DownloadingFragment.class).getView();
        View edit = activity.findViewById(R.id.tv_edit);
        assertTrue(Wait.until(() -> views(list, R.id.rl_downloading).size() == 2));
        edit.performClick();
        assertTrue(Wait.until(() -> views(list, R.id.iv_check).get(0).getVisibility() == View.VISIBLE));
        // A second tap on edit leaves edit mode. The following row tap must then leave the count
        // at 0.
        edit.performClick();
        assertTrue(Wait.until(() -> views(list, R.id.iv_check).get(0).getVisibility() == View.GONE));
        views(list, R.id.rl_downloading).get(0).performClick();
        assertEquals("Delete (0)", text(activity.getWindow().getDecorView(), R.id.tv_delete));

        // Back on Downloaded, the only book row is selected and deleted. Edit mode is left before
        // returning to the Downloading tab.
        pager.setCurrentItem(0);
        View books = page(activity, DownloadedFragment.class).getView();
        edit.performClick();
        assertTrue(Wait.until(() -> views(books, R.id.iv_check).get(0).getVisibility() == View.VISIBLE));
        views(books, R.id.ll_downloaded).get(0).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        assertTrue(Wait.until(() -> views(books, R.id.ll_downloaded).isEmpty()));
        edit.performClick();
        pager.setCurrentItem(1);
        // After its book is deleted, the paused chapter 2 row shows the download_wait label.
        // Tapping its button must not bring book 1003 back into the database.
        assertTrue(Wait.until(() -> app.getString(R.string.download_wait).equals(text(row(list, "Chapter 2"), R.id.tv_download))));
        row(list, "Chapter 2").findViewById(R.id.right_bar).performClick();
        assertNull(DatabaseManager.getInstance().getBook("1003"));
    }

    /** Rows scrolled into view show their own task's size, and a task scrolled out of view no longer reaches the row that showed it. */
    @Test
    public void scrolledRowsShowTheirOwnTask() {
        // Chapter 1 is pointed at a .mp3 path. Its download is expected to end in onError, which
        // the test waits for.
        VoiceInfo failing = voice("1002", "1");
        failing.setVoice_url(server.url("/files/voice/1002/1.mp3"));
        paused(failing, AUDIO);
        // Chapters 2 to 12 carry a size text of "1.0M". Chapter 12 alone is saved with total 0, so
        // its row must be the one showing download_wait.
        for (int i = 2; i <= 12; i++) {
            VoiceInfo voice = voice("1002", String.valueOf(i));
            voice.setVoice_size("1.0M");
            paused(voice, i == 12 ? 0 : AUDIO);
        }
        // A one-element array lets the listener set the flag from inside the anonymous class.
        boolean[] failed = {false};
        String key = VoiceFileHelper.buildKey("1002", "1");
        // The listener is registered under the chapter's key, a tag and this class, and removed
        // with the same three values once the error has arrived.
        DownloadManager.registerListener(key, "test", getClass(), new DownloadListener() {
            @Override
            public void onError(RequestError error) {
                failed[0] = true;
            }
        });
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        View list = page(activity, DownloadingFragment.class).getView();
        assertTrue(Wait.until(() -> row(list, "Chapter 1") != null));
        // Chapter 1 is started and the list is scrolled far down at once. Its recycled row then
        // shows later chapters while the task is still running, and the failure must not change
        // that row.
        row(list, "Chapter 1").findViewById(R.id.right_bar).performClick();
        list.findViewById(R.id.recycler_view).scrollBy(0, 100000);
        assertTrue(Wait.until(() -> failed[0]));
        DownloadManager.unregisterListener(key, "test", getClass());

        // Every row left on screen shows its own chapter's state: chapter 12 shows its "1.0M" size
        // and the wait label, and the others show the pause label.
        assertTrue(text(row(list, "Chapter 12"), R.id.tv_downloaded_size).endsWith(" / 1.0M"));
        for (View row : views(list, R.id.rl_downloading)) {
            String chapter = text(row, R.id.tv_chapter);
            assertEquals(chapter, app.getString(chapter.equals("Chapter 12") ? R.string.download_wait : R.string.download_pause),
                    text(row, R.id.tv_download));
        }
    }
}
