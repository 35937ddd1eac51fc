package com.solrovia.commonlib.event;

/**
 * type 0: a login succeeded; type 1: the user data changed.
 */
public class LoginEvent {
    private int type;

    public LoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
