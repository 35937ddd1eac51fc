/*
 * Holds the application context and an optional intent provider that other classes read
 * statically, so init must run before any of them. Init stores the context first, because every
 * later step reads it, and then sets up splash package name, environment, network, device info,
 * native libraries, storage directories and emoji data in that order.
 */
package com.solrovia.commonlib;

import android.content.Context;
import android.content.Intent;

import com.solrovia.commonlib.nativeloader.NativeLibLoader;
import com.solrovia.commonlib.utils.AppEnvironment;
import com.solrovia.commonlib.utils.AppUtils;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.solrovia.commonlib.utils.StoragePaths;
import com.solrovia.commonlib.utils.emoji.EmojiManager;
import com.taldatec.network.config.NetworkConfig;

public class CommonLib {

    public static Context appContext = null;

    public static IntentProvider intentProvider = null;

    public static void init(Context ctx){

        appContext = ctx;

        SplashIntents.setPackageName(AppUtils.getPackageName(appContext));

        AppEnvironment.init();

        NetworkConfig.init();

        DeviceInfo.initDeviceInfo(appContext, DeviceInfo.appId);

        NativeLibLoader.init();
        StoragePaths.initDirs(appContext);
        EmojiManager.loadEmojiInfos(appContext);
    }

    public static void setIntentProvider(IntentProvider provider){
        intentProvider = provider;
    }

    public interface IntentProvider{

        /**
         * NotificationHelper passes the notification's target here and uses the result without a
         * null check, so an implementation must always return an intent.
         */
        Intent createIntent(Context ctx, String url);

        void prepareLaunch();
    }

}
