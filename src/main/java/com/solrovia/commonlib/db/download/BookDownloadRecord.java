package com.solrovia.commonlib.db.download;

import com.solrovia.commonlib.db.gen.DaoSession;
import com.solrovia.commonlib.db.gen.VoiceDownloadRecordDao;
import com.taldatec.network.api.download.DownloadInfo;
import com.taldatec.network.api.download.DownloadState;

import java.util.ArrayList;
import java.util.List;

/**
 * A book with downloaded (or downloading) chapters. Entity of table "BOOK_DOWNLOAD_RECORD".
 */
public class BookDownloadRecord {

    private String id;
    private String bookName;
    private String cover;

    /** Not stored: selection in the download lists' edit mode. */
    private boolean selected;

    private transient DaoSession daoSession;

    public BookDownloadRecord() {
    }

    public BookDownloadRecord(String id, String bookName, String cover) {
        this.id = id;
        this.bookName = bookName;
        this.cover = cover;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The book's chapter records, oldest first, read from the database on each call.
     */
    public List<VoiceDownloadRecord> getChapters() {
        if (daoSession == null) {
            return new ArrayList<>();
        }
        VoiceDownloadRecordDao dao = daoSession.getVoiceDownloadRecordDao();
        return dao._queryBookDownloadRecord_Chapters(id);
    }

    /**
     * The chapters whose download has finished.
     */
    public List<VoiceDownloadRecord> getFinishedVoices() {
        List<VoiceDownloadRecord> finished = new ArrayList<>();
        for (VoiceDownloadRecord voice : getChapters()) {
            DownloadInfo info = voice.getDownloadInfo();
            if (info != null && info.getDownloadState() == DownloadState.FINISH) {
                finished.add(voice);
            }
        }
        return finished;
    }
}
