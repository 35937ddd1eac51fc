/*
 * Posts status-bar notifications whose tap opens the intent that CommonLib's IntentProvider builds
 * for a target string. It reads CommonLib.appContext, so CommonLib.init must come first. On
 * Android 8 and later it makes sure the channel exists before each post.
 */
package com.solrovia.commonlib.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.R;

public class NotificationHelper {
    public static final String fromNotifyExtra = "FORM_NOTIFY";
    public static final String channelId = "commonlib_messages";

    /**
     * The channel every notification of the app is posted to; Android 8 and later show none
     * without one. Created on first use.
     */
    public static String getChannelId(Context context) {
        // Below Android 8 there is no channel API; the id is still returned for the compat
        // builder, which ignores it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The lookup makes creation happen once; later calls find the channel and skip it.
            if (nm.getNotificationChannel(channelId) == null) {
                nm.createNotificationChannel(new NotificationChannel(channelId,
                        context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return channelId;
    }

    public static void showNotification(int notifyId,String title,String content,String ticker, String target) {
        NotificationManager nm = (NotificationManager)CommonLib.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(CommonLib.appContext, getChannelId(CommonLib.appContext));

        // If building throws, the trace is printed and nothing is posted.
        Notification notification = null;
        try {
            notification = builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(buildContentIntent(notifyId, target))
                    .setTicker(ticker)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != notification) {
            // Posting again with the same id replaces the earlier notification.
            nm.notify(notifyId, notification);
        }
    }


    /**
     * With no provider set this returns null, and the notification then has no tap action.
     * notifyId is the request code, so with FLAG_UPDATE_CURRENT two posts with id 5 share one
     * PendingIntent and the second target's extras replace the first.
     */
    private static PendingIntent buildContentIntent(int notifyId, String target) {
        PendingIntent pi = null;
        if (CommonLib.intentProvider != null) {
            Intent intent = CommonLib.intentProvider.createIntent(CommonLib.appContext, target);
            // The extra lets the opened screen tell it was launched from a notification.
            intent.putExtra(fromNotifyExtra, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pi = PendingIntent.getActivity(CommonLib.appContext, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pi;
    }
}
