/*
 * Holds one chapter row of the download database and reaches its two related rows through the
 * DaoSession that VoiceDownloadRecordDao attaches to it. Until a session is attached, both
 * relation getters return null, so a record built with new and never stored or loaded sees neither
 * its DownloadInfo nor its book. The download state is found by the record's own id and the book
 * by bookId, each through the matching DAO's load on every call.
 */
package com.solrovia.commonlib.db.download;

import com.solrovia.commonlib.db.gen.DaoSession;
import com.taldatec.network.api.download.DownloadInfo;

/**
 * One downloaded chapter of a book (title: its voice index; savePath: its name). Its key
 * (bookId_voiceIndex) is also the key of its DownloadInfo. Entity of table
 * "VOICE_DOWNLOAD_RECORD".
 */
public class VoiceDownloadRecord {

    /**
     * Primary key in column ID; it must be set before insert because the DAO never assigns one and
     * takes the key from this field, not from the SQLite row id.
     */
    private String id;
    /**
     * Holds BookDownloadRecord.id; the book's getChapters selects on this column, so a null or
     * mismatched value leaves the chapter out of its book's list.
     */
    private String bookId;
    private String voiceUrl;
    /**
     * Primitive, so always stored (NOT NULL column); 0 when never set.
     */
    private int voiceLength;
    private String voiceSize;
    private String savePath;
    private String voiceId;
    private String title;
    /**
     * Sort key of a book's chapter list, which is ordered by CREATE_TIME ascending; chapters with
     * equal values come back in no fixed relative order.
     */
    private long createTime;

    /** Not stored: selection in the download lists' edit mode. */
    private boolean selected;

    /**
     * Set only through __setDaoSession; transient keeps it out of Java serialization, and it stays
     * null on instances that never passed through the DAO.
     */
    private transient DaoSession daoSession;

    /**
     * Leaves daoSession null, so getDownloadInfo and getBookRecord return null until the DAO
     * attaches the record.
     */
    public VoiceDownloadRecord() {
    }

    /**
     * Parameter order matches the column offsets 0 to 8 that VoiceDownloadRecordDao.readEntity
     * reads, so a new column means changing both together.
     */
    public VoiceDownloadRecord(String id, String bookId, String voiceUrl, int voiceLength, String voiceSize,
                               String savePath, String voiceId, String title, long createTime) {
        this.id = id;
        this.bookId = bookId;
        this.voiceUrl = voiceUrl;
        this.voiceLength = voiceLength;
        this.voiceSize = voiceSize;
        this.savePath = savePath;
        this.voiceId = voiceId;
        this.title = title;
        this.createTime = createTime;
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

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public String getVoiceSize() {
        return voiceSize;
    }

    public void setVoiceSize(String voiceSize) {
        this.voiceSize = voiceSize;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** To-one by key, read on each call so the current download state is seen. */
    public DownloadInfo getDownloadInfo() {
        // Without a session this returns null rather than throwing; with one, load returns null
        // when no DOWNLOAD_INFO row has this id.
        return daoSession == null ? null : daoSession.getDownloadInfoDao().load(id);
    }

    /** To-one by bookId. */
    public BookDownloadRecord getBookRecord() {
        // Same null handling as getDownloadInfo, looked up by bookId; null also when no book row
        // has that id.
        return daoSession == null ? null : daoSession.getBookDownloadRecordDao().load(bookId);
    }
}
