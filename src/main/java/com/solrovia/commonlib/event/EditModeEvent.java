package com.solrovia.commonlib.event;

/**
 * Switches the download lists between normal and edit (selection) mode.
 */
public class EditModeEvent {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;

    public int mode;

    public EditModeEvent(int mode) {
        this.mode = mode;
    }
}
