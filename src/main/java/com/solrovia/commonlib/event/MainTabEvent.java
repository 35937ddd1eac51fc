package com.solrovia.commonlib.event;

/**
 * Selects a main tab: 0 home, 1 mine.
 */
public class MainTabEvent {
    private int tabIndex;

    public MainTabEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
