/*
 * Holds one state code set at construction; the constructor stores any int without checking it.
 */
package com.solrovia.commonlib.event;

/**
 * 0 no network, 1 mobile, 2 wifi.
 */
public class NetworkStateEvent {
    private int state;

    public NetworkStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
