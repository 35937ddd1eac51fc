/*
 * Shows, updates and removes the voice playback notification, always under id 99, so each call
 * replaces the last one. showPlaying and showPaused choose a ticker text and a button state.
 * showNotification reads the current track from VoicePlayer, wires the close and play buttons to
 * VoiceNotificationReceiver broadcasts, optionally links the card to the detail screen, posts it,
 * and lets Glide fill in the cover. dismiss pauses playback if needed and then cancels the
 * notification.
 */
package com.solrovia.commonlib.voice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.NotificationTarget;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.config.ActivityNames;
import com.solrovia.commonlib.notify.NotificationHelper;
import com.solrovia.commonlib.utils.ImageLoader;

public class VoiceNotificationManager {
    private static volatile VoiceNotificationManager instance = null;
    private static final int NOTIFICATION_ID = 99;

    private VoiceNotificationManager() {
    }

    /**
     * Double-checked lazy singleton; the volatile field keeps another thread from seeing a
     * half-built instance.
     */
    public static VoiceNotificationManager getInstance() {
        if (null == instance) {
            synchronized (VoiceNotificationManager.class) {
                if (null == instance) {
                    instance = new VoiceNotificationManager();
                }
            }
        }
        return instance;
    }

    public void showPlaying(String coverUrl)
    {
        String tickerText = CommonLib.appContext.getString(R.string.voice_notification_playing);
        showNotification(tickerText,VoiceNotificationReceiver.ACTION_PLAY,coverUrl);
    }

    public void showPaused(String coverUrl)
    {
        String tickerText = CommonLib.appContext.getString(R.string.voice_notification_pause);
        showNotification(tickerText,VoiceNotificationReceiver.ACTION_PAUSE,coverUrl);
    }
    /**
     * action only chooses the play/pause icon; both button intents are built the same way whatever
     * its value.
     */
    public void showNotification(String tickerText, int action,String coverUrl)
    {
        NotificationManager manager=(NotificationManager) CommonLib.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(CommonLib.appContext, NotificationHelper.getChannelId(CommonLib.appContext));
        RemoteViews contentView = new RemoteViews(CommonLib.appContext.getPackageName(), R.layout.voice_notification_layout);
        VoiceInfo info = VoicePlayer.getInstance().getCurrentInfo();
        if (info != null) {
            contentView.setTextViewText(R.id.book_name, info.getBookName());
            contentView.setTextViewText(R.id.voice_name, info.getVoice_name());
        }
        // ACTION_PLAY, sent by showPlaying, shows the notification_play image; any other value
        // shows notification_pause.
        if (action == VoiceNotificationReceiver.ACTION_PLAY) {
            contentView.setImageViewResource(R.id.voice_play, R.drawable.notification_play);
        } else {
            contentView.setImageViewResource(R.id.voice_play, R.drawable.notification_pause);
        }
        // The close button sends ACTION_PLAY, which the receiver handles by dismissing the
        // notification.
        Intent closeIntent = new Intent(VoiceNotificationReceiver.ACTION_VOICE_NOTIFICATION);
        closeIntent.setClass(CommonLib.appContext, VoiceNotificationReceiver.class);
        closeIntent.putExtra(VoiceNotificationReceiver.EXTRA_VOICE_ACTION, VoiceNotificationReceiver.ACTION_PLAY);
        // Both broadcasts share the action and the target class and differ only in extras, which
        // PendingIntent matching ignores. The distinct request codes 0 and 1 therefore keep them
        // as two intents, and FLAG_UPDATE_CURRENT rewrites the extras of an existing match.
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(CommonLib.appContext, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.close, closePendingIntent);

        Intent intent = new Intent(VoiceNotificationReceiver.ACTION_VOICE_NOTIFICATION);
        intent.setClass(CommonLib.appContext, VoiceNotificationReceiver.class);
        // The play button sends ACTION_PAUSE, which the receiver treats as a toggle between pause
        // and resume.
        intent.putExtra(VoiceNotificationReceiver.EXTRA_VOICE_ACTION, VoiceNotificationReceiver.ACTION_PAUSE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(CommonLib.appContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.voice_play, pendingIntent);

        // Tapping the card opens the detail activity for the current book only for play type 0;
        // otherwise the card itself has no click action.
        if (info != null && info.getPlayType() == 0){
            String bookID = VoicePlayer.getInstance().getCurrentBookId();

            ComponentName componentName = new ComponentName(CommonLib.appContext.getPackageName(),
                    ActivityNames.detailActivityName);
            Intent detailIntent = new Intent();
            detailIntent.setComponent(componentName);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra(NotificationHelper.fromNotifyExtra, true);
            detailIntent.putExtra("BOOK_ID", bookID);
            PendingIntent detailPendingIntent = PendingIntent.getActivity(CommonLib.appContext, 2, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.notification_layout, detailPendingIntent);
        }
        Notification notification = null;
        // If building fails, the exception is only printed and nothing is posted.
        try {
            notification = builder.setSmallIcon(R.mipmap.ic_launcher).setTicker(tickerText).setWhen(System.currentTimeMillis()).setContent(contentView).setOngoing(true).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (notification != null) {
            // Glide's NotificationTarget puts the loaded cover into R.id.icon and re-posts
            // notification id 99 itself, so the cover shows once loading finishes.
            NotificationTarget target = new NotificationTarget(CommonLib.appContext, contentView, R.id.icon, notification, NOTIFICATION_ID);
            ImageLoader.getInstance().load(CommonLib.appContext, coverUrl, target);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    public void dismiss() {
        // When playing, calls pauseInternal(false), then removes the notification.
        if (VoicePlayer.getInstance().isPlaying()) {
            // Unlike pause(), this path leaves VoicePlayer's resumeOnFocus as it is.
            VoicePlayer.getInstance().pauseInternal(false);
        }
        NotificationManager manager=(NotificationManager)  CommonLib.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

}
