/*
 * Carries whether the share dialog is showing, as one flag fixed at construction.
 */
package com.solrovia.commonlib.event;

public class ShareDialogStateEvent {
    private boolean showing;

    public ShareDialogStateEvent(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }
}
