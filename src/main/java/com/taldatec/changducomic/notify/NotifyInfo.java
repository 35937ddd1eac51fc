/*
 * Carries what a notifier needs to show one notification: id, icon, ticker, title and content, and
 * how a tap is delivered. It also holds package, version, file path, progress percent and
 * auto-install fields.
 */
package com.taldatec.changducomic.notify;

import android.graphics.Bitmap;

import com.taldatec.changducomic.R;

import java.io.Serializable;

public class NotifyInfo implements Serializable
{
    /**
     * A string resource id reused as an int notify id, giving a constant that is unique among the
     * app's resource ids.
     */
    public static final int APP_NOTIFY_ID = R.string.app_notify_id;
    public static final int NOTIFY_PENDINGINTENT_ACTIVITY = 0;
    public static final int NOTIFY_PENDINGINTENT_BROADCAST = 1;

    public int iconId = R.mipmap.ic_launcher;
    public String iconUrl;// url路径
    public Bitmap iconBitmap;// 图标bmp
    public int notifyId;
    public String title;
    public String content;
    public String tickerText;
    /**
     * Read by AbstractNotifier.createPendingIntent when it picks between a broadcast and an
     * activity pending intent.
     */
    public int pendingIntentType = NOTIFY_PENDINGINTENT_ACTIVITY;//0=activity; 1=broadcast
    public String packageName;
    public int versionCode;
    public String versionName;
    public String filepath;
    public int percent;
    public boolean isAutoInstall = false;

    public NotifyInfo()
    {
        super();
    }

    public NotifyInfo(int notifyId, String tickerText, String title, String content, int iconId)
    {
        super();
        this.notifyId = notifyId;
        this.tickerText = tickerText;
        this.title = title;
        this.content = content;
        this.iconId = iconId;
    }
}
