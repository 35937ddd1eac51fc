/*
 * Builds a notification as soon as it is constructed from a NotifyInfo. Subclasses supply the
 * custom RemoteViews and the target Intent, and this class wraps the intent in a PendingIntent and
 * sets ticker, flags and content. showNotification later posts it under the data's notify id.
 * Because the constructor calls initNotification, the subclass hooks buildRemoteViews and
 * buildIntent run before the subclass's own fields are initialized.
 */
package com.taldatec.changducomic.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.solrovia.commonlib.utils.StringUtils;

public abstract class AbstractNotifier<T extends NotifyInfo> implements Notifier<T>
{
    protected T data;
    protected Context context;
    protected NotificationManager notificationManager;
    protected Notification notification;
    protected PendingIntent pendingIntent;
    protected RemoteViews remoteViews;

    public AbstractNotifier(Context context, T data)
    {
        this.context = context;
        this.data = data;
        initNotification(this.context);
    }

    /**
     * With null data every field stays null; an exception partway through is only printed, leaving
     * the fields set before it in place.
     */
    public void initNotification(Context context)
    {
        if (data != null)
        {
            try
            {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notification = new Notification(data.iconId, StringUtils.emptyIfBlank(data.tickerText), System.currentTimeMillis());
                notification.tickerText = data.tickerText;
                // Auto-cancel removes the notification from the shade when the user taps it.
                notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
                notification.ledOffMS = 0;
                notification.ledOnMS = 0;
                pendingIntent = createPendingIntent(context, data);
                remoteViews = createRemoteViews(context, data);
                notification.contentView = remoteViews;
                notification.contentIntent = pendingIntent;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void showNotification(Context context)
    {
        if (data != null)
        {
            try
            {
                // Posting again with the same notifyId replaces the notification already shown
                // under that id.
                notificationManager.notify(data.notifyId, notification);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RemoteViews createRemoteViews(Context context, T data)
    {
        return buildRemoteViews(context, data);
    }

    @Override
    public PendingIntent createPendingIntent(Context context, T data)
    {
        // A null intent from the subclass becomes an empty one, so the isFromNotify extra can
        // always be attached. Request code 0 with FLAG_UPDATE_CURRENT means a matching existing
        // pending intent is reused with its extras replaced.
        Intent intent = buildIntent(context, data);
        if(intent == null)
        {
            intent = new Intent();
        }
        intent.putExtra("isFromNotify", true);
        // Only the broadcast constant selects getBroadcast; every other type value opens an
        // activity.
        if (data.pendingIntentType == NotifyInfo.NOTIFY_PENDINGINTENT_BROADCAST)
        {
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else
        {
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    public T getData()
    {
        return data;
    }

    public abstract RemoteViews buildRemoteViews(Context context, T data);

    public abstract Intent buildIntent(Context context, T data);
}
