package com.solrovia.commonlib.event;

/**
 * The scroll position crossed the point where the status bar gets tinted.
 */
public class ScrollStateEvent {
    private boolean tinted;

    public ScrollStateEvent(boolean tinted) {
        this.tinted = tinted;
    }

    public boolean isTinted() {
        return tinted;
    }
}
