/*
 * Carries a single count, set once at construction and read back unchanged.
 */
package com.solrovia.commonlib.event;

public class ItemCountEvent {
    private int count;

    public ItemCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
