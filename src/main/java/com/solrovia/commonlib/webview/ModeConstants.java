/*
 * Values of the SHOW_MODEL extra, used by WebViewManager to pick its web client.
 */
package com.solrovia.commonlib.webview;

public class ModeConstants {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_PAY = 1;
}
