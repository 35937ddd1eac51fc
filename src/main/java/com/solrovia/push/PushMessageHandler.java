/*
 * Receives Umeng custom push messages, moves handling to the main thread, parses the JSON body and
 * shows it as a notification. Each message is then recorded as clicked with UTrack.
 */
package com.solrovia.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.notify.NotificationHelper;
import com.solrovia.commonlib.utils.Logger;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class PushMessageHandler extends UmengMessageHandler {

    public static int messageCount = 0;

    private Handler mainHandler;

    @Override
    public void dealWithCustomMessage(final Context context, final UMessage message) {
        // Created lazily on the main looper, so all parsing and posting below runs on the UI
        // thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (message != null) {
                    Logger.log("umeng message:" + message.custom);
                    handleCustomMessage(message.custom);
                }
                UTrack.getInstance(CommonLib.appContext).trackMsgClick(message);
            }
        });
    }


    private void handleCustomMessage(String message) {
        // The JSON body is mapped onto PushMessageBean. The title is used both as the notification
        // title and as its ticker, and the url becomes the tap target.
        PushMessageBean bean = JSON.parseObject(message, PushMessageBean.class);
        if (bean != null) {
            NotificationHelper.showNotification(bean.getId(), bean.getTitle(), bean.getContent(), bean.getTitle(), bean.getUrl());
        }
    }
}
