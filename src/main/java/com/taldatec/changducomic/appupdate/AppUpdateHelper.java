/*
 * Drives the self-update flow around one static pending UpdateInfo. checkUpdate throttles through
 * shouldCheckUpdate and calls requestUpdateInfo, which reuses the pending update or requests one.
 * startUpdateFlow then stores it and either opens AppUpdateActivity or posts a notification.
 * Tapping the notification sends a broadcast to a receiver registered at posting time, which
 * cancels the notification, opens the activity for install events and unregisters itself.
 * checkUpdateWithCallback makes the same request but only hands the result to the caller. The last
 * check time lives in preferences and is reset to -1 on failure.
 */
package com.taldatec.changducomic.appupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.solrovia.commonlib.utils.PreferenceUtils;
import com.solrovia.commonlib.utils.StatusBarUtils;
import com.solrovia.commonlib.utils.StoragePaths;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.network.api.error.ApiError;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.changducomic.R;

import java.io.File;

/**
 * 更新工具类
 */
public class AppUpdateHelper {
    public static final int MAX_RETRY_COUNT = 3;

    // 用户操作更新通知后的广播
    public static final String ACTION_NOTIFICATION = "APPUPDATE_NOTIFICATION_ACTION";
    public static final String EXTRA_EVENT_TYPE = "EVENT_TYPE";

    public static final int EVENT_TYPE_NONE = 0; // 无操作
    public static final int EVENT_TYPE_INSTALL = 1; //安装通知
    public static final String APK_SUFFIX = ".apk";
    static final String LOG_TAG = AppUpdateHelper.class.getSimpleName();

    // 待升级信息
    private static UpdateInfo pendingUpdate;

    /**
     * Registered on the application context, so it outlives whichever component posted the
     * notification.
     */
    private static BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null
                    && intent.getAction().equals(ACTION_NOTIFICATION)) {
                try {
                    // The install event opens the activity with the pending update rather than the
                    // intent's extras, so it relies on pendingUpdate still being set in this
                    // process; startUpdateActivity does nothing when it is null.
                    UpdateInfo updateInfo = getPendingUpdate();
                    StatusBarUtils.collapse(context);
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(R.string.appupdate_notify_id);
                    Bundle extras = intent.getExtras();
                    // A missing event type defaults to install.
                    int eventType = extras.getInt(EXTRA_EVENT_TYPE, EVENT_TYPE_INSTALL);
                    switch (eventType) {
                        case EVENT_TYPE_NONE:
                            //什么也不用做
                            break;
                        case EVENT_TYPE_INSTALL:
                            startUpdateActivity(context, updateInfo);
                            break;
                    }
                    // After one event the receiver is unregistered, so a later notification must
                    // register it again, as showUpdateNotification does each time. Any exception
                    // here, including from unregistering, is swallowed.
                    context.getApplicationContext()
                            .unregisterReceiver(updateReceiver);
                } catch (Exception e) {

                }
            }
        }

    };

    /**
     * Each call registers the same static receiver object on the application context.
     */
    public static void registerUpdateReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NOTIFICATION);
        context.getApplicationContext().registerReceiver(updateReceiver,
                intentFilter);
    }

    public static UpdateInfo getPendingUpdate() {
        return pendingUpdate;
    }

    /**
     * 设置准备升级信息
     */
    public static void setPendingUpdate(UpdateInfo info) {
        pendingUpdate = info;
    }

    public static void clearPendingUpdate() {
        pendingUpdate = null;
    }

    public static File getApkFile(String identifier, String versionName, int versionCode) {
        String name = buildApkName(identifier, versionName, versionCode);
        // Joins directory and file name through File, while getApkPath builds its path by string
        // concatenation.
        return new File(StoragePaths.appsDir, name + APK_SUFFIX);
    }

    public static String buildApkName(String identifier, String versionName, int versionCode) {
        StringBuffer buf = new StringBuffer();
        // A null or blank identifier leaves the name empty. A blank version name and code 0 are
        // each left out; for example, identifier app, version 1.2 and code 0 give app_1.2.
        if (identifier != null && !identifier.trim().equals("")) {
            buf.append(identifier);
            buf.append((versionName == null || versionName.trim().equals("")) ? "" : "_" + versionName);
            buf.append(versionCode == 0 ? "" : "_" + versionCode);
        }
        String fileName = buf.toString();
        // Each of the characters / \ : * ? " < > | becomes a space, so the result stays a single
        // file name.
        return fileName.replace('/', ' ').replace('\\', ' ').replace(':', ' ')
                .replace('*', ' ').replace('?', ' ').replace('"', ' ')
                .replace('<', ' ').replace('>', ' ').replace('|', ' ');
    }

    public static String getApkPath(String fileName) {
        StringBuffer buf = new StringBuffer();
        // Plain concatenation with no separator inserted, so the result depends on how appsDir
        // ends.
        buf.append(StoragePaths.appsDir);
        buf.append(fileName);
        buf.append(APK_SUFFIX);
        return buf.toString();
    }

    /**
     * 启动升级Dialog
     */
    public static void startUpdateActivity(Context context,
            UpdateInfo updateInfo) {
        if (context == null || updateInfo == null) {
            return;
        }
        // NEW_TASK is needed because the context may be a receiver or application context rather
        // than an activity.
        Intent intent = new Intent(context, AppUpdateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("updateinfo", updateInfo);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 通知显示更新提醒
     */
    public static void showUpdateNotification(Context context, UpdateInfo info) {
        if (context == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        // The title uses the app name resource, while the ticker text uses info.name.
        String defaultTitle = context.getString(
                R.string.appupdate_download_notify_title,
                context.getString(R.string.voice_app_name));
        notificationBuilder.setContentTitle(defaultTitle);
        String defaultTickerText = context.getResources().getString(
                R.string.appupdate_notify_tickertext, info.name,
                info.versionName);

        notificationBuilder.setContentText(defaultTickerText);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.appupdate_notify_contentview);
        contentView.setTextViewText(R.id.appupdate_text_update_title,
                defaultTitle);
        // Set on the object itself. When this object is the pending update, as startUpdateFlow
        // arranges, AppUpdateActivity later counts the showing under the notification counters;
        // the flag is also copied into the broadcast extras.
        info.isFromNotification = true;

        String updateTip = context.getResources().getString(
                R.string.appupdate_notify_default_content);
        contentView.setTextViewText(R.id.appupdate_text_update_content1,
                updateTip);

        notificationBuilder.setContentIntent(buildNotificationIntent(context,
                info, 1, EVENT_TYPE_INSTALL));
        // The notification is ongoing, but FLAG_AUTO_CANCEL added to the built flags removes it
        // when tapped; the receiver also cancels it by id.
        notificationBuilder.setOngoing(true);
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The receiver is registered before posting, so it is already listening when the user can
        // first tap.
        registerUpdateReceiver(context);
        try {
            notificationManager.notify(R.string.appupdate_notify_id,
                    notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PendingIntent buildNotificationIntent(Context context,
            UpdateInfo info, int requestCode, int eventType) {
        Intent intent = new Intent();
        Bundle bundle = buildUpdateExtras(info);
        // Overrides the install type that buildUpdateExtras put in the bundle.
        bundle.putInt(EXTRA_EVENT_TYPE, eventType);
        intent.putExtras(bundle);
        intent.setAction(ACTION_NOTIFICATION);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing broadcast with the same request
        // code instead of keeping the old ones.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 检测是否需要从web端请求更新信息
     */
    public static boolean shouldCheckUpdate(Context context) {
        boolean res = false;
        // A missing timestamp reads -1, and failed requests also write -1, so the next check
        // passes.
        long lastCheck = PreferenceUtils.getLongOrDefault(context,
                "MAIN_REUEST_MYSELT_UPDATE", -1);
        long now = System.currentTimeMillis();
        
        // The interval is hours times StoragePaths.hourMillis; with 0 hours, any stored time not
        // later than now passes.
        long intervalMillis = intervalMillis(0);

        // Passing also records now, so the throttle is claimed before the request is made.
        if (now - lastCheck >= intervalMillis) {
            PreferenceUtils.putLong(context,
                    "MAIN_REUEST_MYSELT_UPDATE", System.currentTimeMillis());
            res = true;
        }
        return res;
    }

    private static long intervalMillis(int hours) {
        return hours * StoragePaths.hourMillis;
    }

    /**
     * 生成更新数据包
     */
    private static Bundle buildUpdateExtras(UpdateInfo info) {
        Bundle bundle = new Bundle();
        // Install is the default event type here; buildNotificationIntent replaces it with its
        // own.
        bundle.putInt(EXTRA_EVENT_TYPE, EVENT_TYPE_INSTALL);
        bundle.putString("soft_url", info.fileUrl);
        bundle.putString("new_version", info.versionName);
        bundle.putString("updateInfo", info.updateContent);
        // The incremental size slot is always 0.
        bundle.putLong("size", info.size);
        bundle.putLong("incrSize", 0);
        bundle.putBoolean("isFromNotification", info.isFromNotification);
        return bundle;
    }

    /**
     * 检测更新接口
     */
    public static void checkUpdate(final Context context, boolean self) {
        if (context == null) {
            return;
        }
        // Calls with self true skip both the throttle and its timestamp write.
        if (!self) {
            if (!shouldCheckUpdate(context)) {
                return;
            }
            PreferenceUtils.putLong(context, "MAIN_REUEST_MYSELT_UPDATE",
                    System.currentTimeMillis());
        }

        requestUpdateInfo(context);
    }

    /**
     * 请求更新数据
     */
    public static void requestUpdateInfo(final Context context) {

        if (context == null) {
            return;
        }
        UpdateInfo info = getPendingUpdate();
        // A pending update from earlier in this process is reused without a network request.
        if (info != null) {
            startUpdateFlow(context, info);
        } else {

            new UpdateRequest()
                    .execute(new ResponseCallback<UpdateResponse>() {
                        @Override
                        public void onRawResponse(String raw) {
                            // An empty body goes through onSuccess with null, which resets the
                            // check time to -1.
                            if (TextUtils.isEmpty(raw)) {
                                onSuccess(null);
                            } else {
                                UpdateResponse response = JSON.parseObject(
                                        raw, UpdateResponse.class);
                                int code = response.getCode();
                                // A non-zero code becomes an ApiError sent to onFailure, which
                                // also resets the check time.
                                if (code != 0) {
                                    ApiError apiError = new ApiError(
                                            response.getCode(), "");
                                    onFailure(apiError);
                                } else {
                                    onParsed(response);
                                    onSuccess(response);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(UpdateResponse response) {
                            if (response != null) {
                                UpdateInfo updateInfo = response.getResult();
                                if (updateInfo != null) {
                                    // A response with no result writes nothing, so the stored
                                    // check time stays as it was.
                                    updateInfo.init(context);
                                    startUpdateFlow(context, updateInfo);
                                }
                            } else {
                                PreferenceUtils.putLong(context,
                                        "MAIN_REUEST_MYSELT_UPDATE",
                                        -1);
                            }
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            PreferenceUtils.putLong(context,
                                    "MAIN_REUEST_MYSELT_UPDATE", -1);
                        }
                    });

        }
    }

    /**
     * 进入update流程
     */
    public static void startUpdateFlow(Context context, UpdateInfo updateInfo) {
        try {
            if (context == null || updateInfo == null) {
                return;
            }
            // An update with no file URL is dropped before being stored as pending, so the next
            // request asks the server again.
            if (TextUtils.isEmpty(updateInfo.fileUrl)) {
                return;
            }
            PreferenceUtils.putLong(context,
                    "MAIN_REUEST_MYSELT_UPDATE",
                    System.currentTimeMillis());
            setPendingUpdate(updateInfo);
            // Forced updates open the prompt. Others open it while the show counter kept by
            // AppUpdateActivity is below 3, and otherwise only post a notification; for example,
            // after three prompts not from the about page the counter reads 3 and the next one
            // becomes a notification.
            if (updateInfo.forceUpdate) {
                startUpdateActivity(context, updateInfo);
            } else if (PreferenceUtils.getIntOrDefault(context,
                    "key_softupdatedialog_showtimes", 0) < 3) {
                startUpdateActivity(context, updateInfo);
            } else {
                showUpdateNotification(context, updateInfo);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 检测更新，并返回结果
     */
    public static void checkUpdateWithCallback(final Context context,
            final UpdateCallback callback) {
        // With no context, the callback still receives null info.
        if (context == null) {
            if (callback != null) {
                callback.onUpdateResult(context, null);
            }
            return;
        }
        UpdateInfo info = getPendingUpdate();
        // With a pending update but no callback, the request is still sent.
        if (info != null && callback != null) {
            callback.onUpdateResult(context, info);
            return;
        }
        new UpdateRequest()
                .execute(new ResponseCallback<UpdateResponse>() {
                    @Override
                    public void onRawResponse(String raw) {
                        if (TextUtils.isEmpty(raw)) {
                            onSuccess(null);
                        } else {
                            UpdateResponse response = JSON.parseObject(raw,
                                    UpdateResponse.class);
                            int code = response.getCode();
                            if (code != 0) {
                                ApiError apiError = new ApiError(
                                        response.getCode(), "");
                                onFailure(apiError);
                            } else {
                                onParsed(response);
                                onSuccess(response);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(UpdateResponse response) {
                        // Unlike requestUpdateInfo, the result is neither stored as pending nor
                        // passed to startUpdateFlow, and no check time is written.
                        UpdateInfo updateInfo = null;
                        if (response != null) {
                            updateInfo = response.getResult();
                            if (updateInfo != null) {
                                updateInfo.init(context);
                            }
                        }
                        if (callback != null) {
                            callback.onUpdateResult(context, updateInfo);
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        if (callback != null) {
                            callback.onUpdateResult(context, null);
                        }
                    }
                });
    }
}
