package com.taldatec.changducomic.appupdate;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.solrovia.commonlib.utils.StatusBarUtils;
import com.solrovia.commonlib.utils.StoragePaths;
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

    // 待升级信息
    private static UpdateInfo pendingUpdate;

    private static BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null
                    && intent.getAction().equals(ACTION_NOTIFICATION)) {
                try {
                    UpdateInfo updateInfo = getPendingUpdate();
                    StatusBarUtils.collapse(context);
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(R.string.appupdate_notify_id);
                    Bundle extras = intent.getExtras();
                    int eventType;
                    eventType = extras.getInt(EXTRA_EVENT_TYPE, EVENT_TYPE_INSTALL);
                    switch (eventType) {
                        case EVENT_TYPE_NONE:
                            //什么也不用做
                            break;
                        case EVENT_TYPE_INSTALL:
                            AppUpdateHelper2.startUpdateActivity(context, updateInfo);
                            break;
                    }
                    context.getApplicationContext()
                            .unregisterReceiver(updateReceiver);
                } catch (Exception e) {

                }
            }
        }

    };

    public static void registerReceiver2(Context context) {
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
        return new File(StoragePaths.appsDir, name + APK_SUFFIX);
    }

    public static String buildApkName(String identifier, String versionName, int versionCode) {
        StringBuffer buf = new StringBuffer();
        if (identifier != null && !identifier.trim().equals("")) {
            buf.append(identifier);
            buf.append((versionName == null || versionName.trim().equals("")) ? "" : "_" + versionName);
            buf.append(versionCode == 0 ? "" : "_" + versionCode);
        }
        String fileName = buf.toString();
        return fileName.replace('/', ' ').replace('\\', ' ').replace(':', ' ')
                .replace('*', ' ').replace('?', ' ').replace('"', ' ')
                .replace('<', ' ').replace('>', ' ').replace('|', ' ');
    }

    public static String getApkPath(String fileName) {
        StringBuffer buf = new StringBuffer();
        buf.append(StoragePaths.appsDir);
        buf.append(fileName);
        buf.append(APK_SUFFIX);
        return buf.toString();
    }
}
