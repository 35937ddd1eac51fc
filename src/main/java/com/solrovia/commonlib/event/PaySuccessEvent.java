package com.solrovia.commonlib.event;

/**
 * A book or chapter was paid for. type 2 means the whole book is unlocked.
 */
public class PaySuccessEvent {
    public String bookId;
    public int type;

    public PaySuccessEvent(String bookId, int type) {
        this.bookId = bookId;
        this.type = type;
    }
}
