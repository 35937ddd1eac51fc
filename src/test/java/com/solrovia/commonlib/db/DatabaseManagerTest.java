/*
 * Checks DatabaseManager's voice download records end to end: three chapters of book b1 are saved
 * with one download each, then the unfinished list, the book record and the state reset on a
 * second init are read back.
 */
package com.solrovia.commonlib.db;

import android.app.Application;

import com.solrovia.commonlib.db.download.BookDownloadRecord;
import com.solrovia.commonlib.db.download.VoiceDownloadRecord;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.taldatec.network.api.download.DownloadInfo;
import com.taldatec.network.api.download.DownloadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

    /**
     * All voices share book b1; only the index and name vary, and the index also picks the audio
     * URL.
     */
    private static VoiceInfo voice(String index, String name) {
        VoiceInfo info = new VoiceInfo();
        info.setBookId("b1");
        info.setBookName("Book one");
        info.setCover("cover.png");
        info.setVoice_url("http://127.0.0.1/v" + index + ".mp3");
        info.setVoice_size("1.2M");
        info.setVoice_name(name);
        info.setVoice_index(index);
        return info;
    }

    @Test
    public void savedVoicesListUnfinishedUntilTheirDownloadFinishes() throws Exception {
        DatabaseManager db = DatabaseManager.getInstance();
        db.init(RuntimeEnvironment.getApplication());
        db.saveVoice("b1_1", voice("1", "Chapter 1"));
        // Keeps the first save apart in time from the others, so the oldest-first order checked
        // below does not rest on equal timestamps.
        Thread.sleep(2);
        db.saveVoice("b1_2", voice("2", "Chapter 2"));
        db.saveVoice("b1_3", voice("3", "Chapter 3"));
        // b1_1 is mid-download, b1_2 is waiting and b1_3 is finished, so exactly two count as
        // unfinished.
        db.saveDownloadInfo(new DownloadInfo("b1_1", "u1", "p1", 100, 40, DownloadState.DOWN.getState()));
        db.saveDownloadInfo(new DownloadInfo("b1_2", "u2", "p2", 100, 0, DownloadState.WAIT.getState()));
        db.saveDownloadInfo(new DownloadInfo("b1_3", "u3", "p3", 100, 100, DownloadState.FINISH.getState()));

        // Oldest first; the finished one is left out.
        List<VoiceDownloadRecord> unfinished = db.getUnfinishedVoiceRecords();
        assertEquals(2, unfinished.size());
        assertEquals("b1_1", unfinished.get(0).getId());
        // These pin which VoiceInfo field each record getter returns: getSavePath the voice name,
        // getTitle the index, and the book record the book name.
        assertEquals("Chapter 1", unfinished.get(0).getSavePath());
        assertEquals("1", unfinished.get(0).getTitle());
        assertEquals("Book one", unfinished.get(0).getBookRecord().getBookName());

        BookDownloadRecord book = db.getBook("b1");
        assertEquals(3, book.getChapters().size());
        // getChapters counts every saved voice of the book, whatever its state; getFinishedVoices
        // holds only the FINISH one.
        assertEquals(1, book.getFinishedVoices().size());
        assertEquals("b1_3", book.getFinishedVoices().get(0).getId());

        // Opening the database again pauses what was waiting or downloading.
        db.init(RuntimeEnvironment.getApplication());
        assertEquals(DownloadState.PAUSE, db.getDownloadInfo("b1_1").getDownloadState());
        assertEquals(DownloadState.PAUSE, db.getDownloadInfo("b1_2").getDownloadState());
        assertEquals(DownloadState.FINISH, db.getDownloadInfo("b1_3").getDownloadState());
    }
}
