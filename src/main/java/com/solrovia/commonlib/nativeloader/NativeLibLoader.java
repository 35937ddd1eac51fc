/*
 * The static block loads native library "bb" the first time the class is used and swallows any
 * failure. init() exists only to trigger that block.
 */
package com.solrovia.commonlib.nativeloader;

public class NativeLibLoader {

    static {
        try {
            System.loadLibrary("bb");
        } catch (Throwable e) {
            // 加载失败时忽略
        }
    }

    /**
     * 调用此方法以触发静态代码块加载本地库
     */
    public static void init() {
    }
}
