/*
 * Shows download progress for an app update in a custom notification layout. buildRemoteViews
 * creates the initial view with the title, an empty bar and "0%". updateProgress, updateTitle and
 * showFailure then change the inherited remoteViews, reattach them to the inherited notification
 * and post it again through showNotification. completeUpdate cancels the notification and starts
 * installing the downloaded APK from data.filepath. Any error during that step is reported through
 * showFailure.
 */
package com.taldatec.changducomic.appupdate;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.solrovia.commonlib.utils.PackageUtils;
import com.solrovia.commonlib.utils.StringUtils;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.notify.AbstractNotifier;
import com.taldatec.changducomic.notify.NotifyInfo;

import java.io.File;

public class UpdateProgressNotification extends
        AbstractNotifier<NotifyInfo> {

    public static final int MAX_PROGRESS = 100;

    private static final String TAG = "AppUpdateProgress";

    public UpdateProgressNotification(Context context, NotifyInfo notifyInfo) {
        super(context, notifyInfo);
    }

    @Override
    public RemoteViews buildRemoteViews(Context context, NotifyInfo data) {
        if (data != null) {
            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                    R.layout.appupdate_notify_progress);
            contentView.setTextViewText(R.id.appupdate_notify_title, StringUtils.emptyIfBlank(data.title));
            contentView.setProgressBar(R.id.appupdate_notify_progress, MAX_PROGRESS, 0, false);
            contentView.setTextViewText(R.id.appupdate_notify_percent, "0%");
            return contentView;
        }
        return null;
    }

    @Override
    public Intent buildIntent(Context context, NotifyInfo data) {
        return null;
    }

    /**
     * progress is shown as given against MAX_PROGRESS. For example, 45 draws the bar at 45 of 100
     * and the text "45%".
     */
    public void updateProgress(Context context, int progress) {
        remoteViews.setProgressBar(R.id.appupdate_notify_progress, MAX_PROGRESS, progress, false);
        remoteViews.setTextViewText(R.id.appupdate_notify_percent, String.valueOf(progress)+"%");
        // contentView is reassigned before reposting, so the notification shows the modified
        // views.
        notification.contentView = remoteViews;
        showNotification(context);
    }



    public void updateTitle(Context context) {
        if (data != null) {
            remoteViews.setTextViewText(R.id.appupdate_notify_title, StringUtils.emptyIfBlank(data.title));
            notification.contentView = remoteViews;
            showNotification(context);
        }
    }

    /**
     * The notification is cancelled before the installer starts, so the progress entry is gone
     * once installation begins.
     */
    public void completeUpdate(Context context) {
        try {
            if (notificationManager != null) {
                notificationManager.cancel(data.notifyId);
            }
            PackageUtils.installApk(context, new File(data.filepath));
        } catch (Exception e) {
            // If data is null, the exception lands here, but showFailure then does nothing because
            // it also checks data.
            showFailure(context);
        }
    }

    public void showFailure(Context context) {
        if (data != null) {
            remoteViews.setTextViewText(R.id.appupdate_notify_title,
                    context.getString(R.string.appupdate_download_notify_failure));
            notification.contentView = remoteViews;
            showNotification(context);
        }
    }

}
