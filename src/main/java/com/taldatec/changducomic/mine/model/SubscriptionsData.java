/*
 * Carries one page of subscribed books as a list of SubscriptionItem rows plus a page count, each
 * field with a plain getter and setter. Both classes are declared Serializable. Apart from Sub,
 * which starts true, the fields take Java defaults until set: null for the strings and the list, 0
 * for PlaceId, and false for HasNew.
 */
package com.taldatec.changducomic.mine.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the books the user subscribed to.
 */
public class SubscriptionsData implements Serializable {

    /**
     * Null until set; callers check it before iterating.
     */
    private List<SubscriptionItem> Subscrib;
    /**
     * Text, so callers parse it before comparing it with a page number.
     */
    private String PageCount;

    public List<SubscriptionItem> getSubscrib() {
        return Subscrib;
    }

    public void setSubscrib(List<SubscriptionItem> subscrib) {
        Subscrib = subscrib;
    }

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

    public static class SubscriptionItem implements Serializable {
        private String BookId;
        private String BookName;
        private String Cover;
        /**
         * May hold HTML markup.
         */
        private String Desc;
        private String NewChapter;
        private String Progress;
        /**
         * The one numeric value in a row besides the flags; unlike the String ids it is stored as
         * an int.
         */
        private int PlaceId;
        private boolean HasNew;
        /**
         * Still subscribed; a row of the list starts subscribed and is flipped by its toggle.
         */
        private boolean Sub = true;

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

        public String getNewChapter() {
            return NewChapter;
        }

        public void setNewChapter(String newChapter) {
            NewChapter = newChapter;
        }

        public String getProgress() {
            return Progress;
        }

        public void setProgress(String progress) {
            Progress = progress;
        }

        public int getPlaceId() {
            return PlaceId;
        }

        public void setPlaceId(int placeId) {
            PlaceId = placeId;
        }

        public boolean isHasNew() {
            return HasNew;
        }

        public void setHasNew(boolean hasNew) {
            HasNew = hasNew;
        }

        /**
         * Reads true for any newly constructed item until setSub(false) is called; changing it
         * does not remove the row from the page's list.
         */
        public boolean isSub() {
            return Sub;
        }

        public void setSub(boolean sub) {
            Sub = sub;
        }
    }
}
