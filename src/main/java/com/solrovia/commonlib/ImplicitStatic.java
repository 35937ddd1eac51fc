package com.solrovia.commonlib;

import android.content.ComponentName;
import android.content.Intent;

public class ImplicitStatic {

    /**
     * Only the package half comes from setPackagename(). Any package set there must still contain
     * this exact class.
     */
    private static final String splashAdActivity = "com.taldatec.changducomic.splash.SplashAdActivity";

    /**
     * Default value until CommonLib.init() replaces it with the running app's package name.
     */
    private static String packagename = "com.taldatec.changducomic";

    public static Intent getSplashAdActivityIntent() {
        ComponentName name = new ComponentName(ImplicitStatic.getPackagename(), ImplicitStatic.splashAdActivity);
        Intent intent = new Intent();
        intent.setComponent(name);
        return intent;
    }

    private static String getPackagename() {
        return packagename;
    }

    public static void setPackagename(String packagename) {
        ImplicitStatic.packagename = packagename;
    }

}
