package com.umeng.message.entity;

/**
 * Stand-in for Umeng push's message entity (no registry serves the Umeng SDK): custom holds the
 * message's custom payload.
 */
public class UMessage {

    public String custom;

    public UMessage(String custom) {
        this.custom = custom;
    }
}
