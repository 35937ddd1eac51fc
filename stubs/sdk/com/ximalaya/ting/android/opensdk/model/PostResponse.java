package com.ximalaya.ting.android.opensdk.model;

/**
 * Replacement for the Ximalaya open SDK's reply to a posted record (no registry serves the SDK).
 * Filled from the server replacement's JSON by bean property name.
 */
public class PostResponse {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
