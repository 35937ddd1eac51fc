package com.solrovia.commonlib;

import android.content.ComponentName;
import android.content.Intent;

public class SplashIntents {

    /**
     * Only the package half comes from setPackageName(). Any package set there must still contain
     * this exact class.
     */
    private static final String splashAdActivity = "com.taldatec.changducomic.splash.SplashAdActivity";

    /**
     * Default value until CommonLib.init() replaces it with the running app's package name.
     */
    private static String packageName = "com.taldatec.changducomic";

    public static Intent getSplashAdActivityIntent() {
        ComponentName name = new ComponentName(SplashIntents.getPackageName(), SplashIntents.splashAdActivity);
        Intent intent = new Intent();
        intent.setComponent(name);
        return intent;
    }

    private static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        SplashIntents.packageName = packageName;
    }

}
