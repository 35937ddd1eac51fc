/*
 * Declares the two hooks a notifier supplies for a NotifyInfo payload: the custom content view and
 * the tap action.
 */
package com.taldatec.changducomic.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public interface Notifier<T extends NotifyInfo>
{
    RemoteViews createRemoteViews(Context context, T data);

    PendingIntent createPendingIntent(Context context, T data);
}
