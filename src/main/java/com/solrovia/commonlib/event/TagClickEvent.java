package com.solrovia.commonlib.event;

/**
 * Posted when the Mine tab shows; its history list reloads on it.
 */
public class TagClickEvent {
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_MINE = TYPE_REFRESH;

    private int type;

    public TagClickEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
