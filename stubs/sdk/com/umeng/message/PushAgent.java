package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for Umeng push's PushAgent (no registry serves the Umeng SDK). register hands back a
 * device token at once: a stable one made from the device's ANDROID_ID. No push service is
 * contacted; the message handler set here is the one a custom message would be handed to.
 */
public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + ":" + (androidId == null ? "" : androidId);
        String token = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void onAppStart() {
    }
}
