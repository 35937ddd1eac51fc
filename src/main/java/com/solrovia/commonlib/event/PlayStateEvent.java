/*
 * Carries one flag, set at construction, telling receivers whether a user action caused it.
 */
package com.solrovia.commonlib.event;

public class PlayStateEvent {
    private boolean userAction;

    public PlayStateEvent(boolean userAction) {
        this.userAction = userAction;
    }

    public boolean isUserAction() {
        return userAction;
    }
}
