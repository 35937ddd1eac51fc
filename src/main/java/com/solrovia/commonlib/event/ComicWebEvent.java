/*
 * Carries one flag, fixed at construction, telling receivers whether exiting is enabled.
 */
package com.solrovia.commonlib.event;

public class ComicWebEvent {
    private boolean exitEnabled;

    public ComicWebEvent(boolean exitEnabled) {
        this.exitEnabled = exitEnabled;
    }

    public boolean isExitEnabled() {
        return exitEnabled;
    }
}
