package com.solrovia.commonlib.event;

/**
 * refresh true: a book was subscribed (lists reload); false: unsubscribed (its item is removed).
 */
public class SubscriptionChangedEvent {
    private boolean refresh;
    private String bookId;

    public SubscriptionChangedEvent(boolean refresh, String bookId) {
        this.refresh = refresh;
        this.bookId = bookId;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public String getBookId() {
        return bookId;
    }
}
