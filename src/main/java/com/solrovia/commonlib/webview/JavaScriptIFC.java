/*
 * Names under which Java objects are exposed to page JavaScript.
 */
package com.solrovia.commonlib.webview;

public interface JavaScriptIFC {
    public static final String ANDROID_NAME = "android";
    public static final String COMIC_NAME = "comic";
}
