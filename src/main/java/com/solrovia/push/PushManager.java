/*
 * Registers the device with the Umeng PushAgent on a background thread. On success it installs the
 * custom message handler and saves the device token. It then reports the token, or the last saved
 * one if the SDK returned none, to the server.
 */
package com.solrovia.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.solrovia.commonlib.utils.Logger;
import com.solrovia.commonlib.utils.PreferenceUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class PushManager {

    /**
     * Set by init, and notifyAppStart reads it, so init must run first.
     */
    public static Context appContext = null;
    private static PushAgent pushAgent;
    private static PushMessageHandler messageHandler;

    public static void init(Application application) {
        appContext = application.getApplicationContext();
        pushAgent = PushAgent.getInstance(appContext);
        messageHandler = new PushMessageHandler();

        // A new thread is started on every init call, so calling init twice registers twice.
        new Thread(new Runnable() {

            @Override
            public void run() {
                //注册推送服务
                pushAgent.register(new IUmengRegisterCallback() {

                    @Override
                    public void onSuccess(String deviceToken) {
                        //注册成功会返回device token

                        Logger.log("Umeng Push onSuccess:"
                                + deviceToken);
                        // The custom handler is installed only on success; after a failure it is
                        // never set.
                        pushAgent.setMessageHandler(messageHandler);
                        String pushToken = deviceToken;
                        // An empty token falls back to the saved one. On a first run with nothing
                        // saved, the default "" is reported.
                        if (TextUtils.isEmpty(pushToken)) {
                            pushToken = PreferenceUtils.getStringOrDefault(appContext, PreferenceUtils.pushTokenKey, "");
                        } else {
                            PreferenceUtils.putString(appContext, PreferenceUtils.pushTokenKey, pushToken);
                        }
                        reportToken(pushToken);
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        Logger.log("Umeng Push onFailure:s="
                                + s + ",s1=" + s1);
                    }
                });
            }
        }).start();

    }

    private static void reportToken(String token) {
        Logger.log("Umeng Push reportToken:"
                + token);
        TokenReportRequest request = new TokenReportRequest(token);
        request.execute(null);
    }

    public static void notifyAppStart() {
        PushAgent.getInstance(appContext).onAppStart();
    }

}
