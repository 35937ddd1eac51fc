/*
 * Static, mutable app and sharing keys that code can assign at startup before other code reads
 * them. The strings are not validated here, so whatever value is set is passed on.
 */
package com.solrovia.commonlib.config;

import android.util.Log;

public class AppConfig {

    public static String APP_ID = "YOUR_APP_ID";

    public static String BUGLY_APPID = "YOUR_BUGLY_APPID";
    public static String FEEDBACK_APPKEY = "YOUR_FEEDBACK_APPKEY";

    public static String UMENG_SHARE_WXAPPID = "YOUR_WX_APPID";
    public static String UMENG_SHARE_WXAPPKEY = "YOUR_WX_APPKEY";
    public static String UMENG_SHARE_QQAPPID = "YOUR_QQ_APPID";
    public static String UMENG_SHARE_QQAPPKEY = "YOUR_QQ_APPKEY";
    public static String UMENG_SHARE_SINAAPPID = "YOUR_SINA_APPID";
    public static String UMENG_SHARE_SINAAPPKEY = "YOUR_SINA_APPKEY";

    public static String UMENG_SHARE_DINGDINGAPPID = "YOUR_DINGDING_APPID";

    public static String XIMALAYA_APPID = "YOUR_XIMALAYA_APPID";
    public static String XIMALAYA_APPKEY = "YOUR_XIMALAYA_APPKEY";

    public static String FEEDBACK_APPSECRET = "YOUR_FEEDBACK_APPSECRET";

    /**
     * Logs the app id, the feedback key and the sharing ids at info level. The sharing keys, the
     * XIMALAYA pair and the feedback secret are left out.
     */
    public static void print(){
        StringBuffer sb = new StringBuffer("ConfigParameter:   ");
        sb.append("APP_ID:").append(APP_ID);
        sb.append(",BUGLY_APPID:").append(BUGLY_APPID);
        sb.append(",FEEDBACK_APPKEY:").append(FEEDBACK_APPKEY);
        sb.append(",UMENG_SHARE_WXAPPID:").append(UMENG_SHARE_WXAPPID);
        sb.append(",UMENG_SHARE_QQAPPID:").append(UMENG_SHARE_QQAPPID);
        sb.append(",UMENG_SHARE_SINAAPPID:").append(UMENG_SHARE_SINAAPPID);
        sb.append(",UMENG_SHARE_DINGDINGAPPID:").append(UMENG_SHARE_DINGDINGAPPID);
        Log.i("ConfigParameter", sb.toString());
    }

}
