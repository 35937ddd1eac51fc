package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's message handler (no registry serves the Umeng SDK). PushAgent hands a
 * custom message to dealWithCustomMessage; the base class does nothing with it.
 */
public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
