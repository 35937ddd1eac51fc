package com.solrovia.commonlib.event;

/**
 * A message a web page sent through the JS bridge.
 */
public class PostMessageEvent {
    private String message;

    public PostMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
