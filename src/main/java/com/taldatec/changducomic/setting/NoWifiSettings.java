/*
 * Reads and writes the no-Wi-Fi control flag in shared preferences, keyed per user by appending
 * the current user id to a fixed key, and defaulting to off.
 */
package com.taldatec.changducomic.setting;

import android.content.Context;

import com.solrovia.commonlib.utils.PreferenceUtils;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;

public class NoWifiSettings {


    public static void setNoWifiControl(Context context, boolean isNoWifi){
        PreferenceUtils.putBoolean(context, "KEY_NO_WIFI_CONTROL" + getCurrentUserId(), isNoWifi);
    }

    public static boolean isNoWifiControl(Context context){
        return PreferenceUtils.getBooleanOrDefault(context, "KEY_NO_WIFI_CONTROL" + getCurrentUserId(), false);
    }

    public static int getCurrentUserId(){
        UserData user = DbManager.getInstance().getUser();
        // With no stored user the id is 0, so the flag is stored under the key ending in 0.
        return user != null ? user.getUserId() : 0;
    }
}
