/*
 * Carries one page of purchase records as a list of PayRecordItem rows plus a page count, all
 * plain fields with getters and setters. Both classes are declared Serializable, and every value
 * in a row is stored as a String exactly as set.
 */
package com.taldatec.changducomic.mine.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's purchases (coins spent on chapters).
 */
public class PayRecordsData implements Serializable {

    /**
     * Null until set; callers check it before iterating.
     */
    private List<PayRecordItem> BuyList;
    /**
     * Text, not a number, so it is parsed before comparing it with the page index that
     * PayRecordsRequest sends.
     */
    private String PageCount;

    public List<PayRecordItem> getBuyList() {
        return BuyList;
    }

    public void setBuyList(List<PayRecordItem> buyList) {
        BuyList = buyList;
    }

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

    public static class PayRecordItem implements Serializable {
        private String BookId;
        private String BookName;
        /**
         * The chapter position is text as well, matching the String index that other requests here
         * send.
         */
        private String Index;
        private String ChapterName;
        /**
         * A String too, so totals or comparisons of spent coins need parsing first.
         */
        private String Coin;
        private String PayTime;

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

        public String getIndex() {
            return Index;
        }

        public void setIndex(String index) {
            Index = index;
        }

        public String getChapterName() {
            return ChapterName;
        }

        public void setChapterName(String chapterName) {
            ChapterName = chapterName;
        }

        public String getCoin() {
            return Coin;
        }

        public void setCoin(String coin) {
            Coin = coin;
        }

        public String getPayTime() {
            return PayTime;
        }

        public void setPayTime(String payTime) {
            PayTime = payTime;
        }
    }
}
