/*
 * Carries one page of listening history as a list of HistoryItem rows plus a page count, each a
 * plain field with a getter and setter. Both classes are declared Serializable, so a page or a row
 * can go through Java serialization when the list put in is serializable too.
 */
package com.taldatec.changducomic.mine.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the books the user listened to, latest first.
 */
public class HistoryData implements Serializable {

    /**
     * Null until set; nothing here swaps in an empty list, so callers check it before iterating.
     */
    private List<HistoryItem> History;
    /**
     * Held as text, so callers parse it before comparing it with a page number such as the one
     * HistoryRequest sends.
     */
    private String PageCount;

    public List<HistoryItem> getHistory() {
        return History;
    }

    public void setHistory(List<HistoryItem> history) {
        History = history;
    }

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

    public static class HistoryItem implements Serializable {
        private String BookId;
        private String BookName;
        private String Cover;
        /**
         * May hold HTML markup.
         */
        private String Desc;
        private String LastPlay;
        /**
         * Also text; any formatting is left to whoever sets and shows it.
         */
        private String Progress;

        public String getBookId() {
            return BookId;
        }

        public void setBookId(String bookId) {
            BookId = bookId;
        }

        public String getBookName() {
            return BookName;
        }

        public void setBookName(String bookName) {
            BookName = bookName;
        }

        public String getCover() {
            return Cover;
        }

        public void setCover(String cover) {
            Cover = cover;
        }

        public String getDesc() {
            return Desc;
        }

        public void setDesc(String desc) {
            Desc = desc;
        }

        public String getLastPlay() {
            return LastPlay;
        }

        public void setLastPlay(String lastPlay) {
            LastPlay = lastPlay;
        }

        public String getProgress() {
            return Progress;
        }

        public void setProgress(String progress) {
            Progress = progress;
        }
    }
}
