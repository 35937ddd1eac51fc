/*
 * Holds millisecond time constants and the app's storage directory paths as mutable static fields.
 * Paths start under external storage in a folder named after the last segment of the package name;
 * initDirs then switches them all to the internal files directory when external storage isn't
 * mounted and creates each directory. rootDir is computed during class initialization from
 * CommonLib.appContext, so that context must be set before this class is first used.
 */
package com.solrovia.commonlib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.solrovia.commonlib.CommonLib;

import java.io.File;

public class StoragePaths {
    public static long secondMillis = 1000;
    public static long minuteMillis = secondMillis * 60;
    public static long hourMillis = minuteMillis * 60;
    /**
     * Derived values: a day is 86,400,000 ms and a week 604,800,000; a month is fixed at 30 days
     * and a year at 12 such months, i.e. 360 days.
     */
    public static long dayMillis = hourMillis * 24;
    public static long weekMillis = dayMillis * 7;
    public static long halfDayMillis = hourMillis * 12;
    public static long monthMillis = dayMillis * 30;
    public static long yearMillis = monthMillis * 12;
    // 广告缓存版本号的时间单位
    public static long TIME_UNIT_MILLIS = minuteMillis;

    /**
     * E.g. package com.example.reader gives the external storage path followed by "/reader".
     */
    public static String rootDir = Environment.getExternalStorageDirectory() + getAppDirName();
    public static String imageDir = rootDir + "/image/";
    public static String hotkeyDir = rootDir + "/hotkey/";
    public static String httpCacheDir = rootDir + "/cachehttp/";
    public static String tempDir = rootDir + "/temp/";
    public static String appsDir = rootDir + "/apps/";
    public static String voiceCacheDir = rootDir + "/voicecache/";
    public static String downloadDir = rootDir + "/download/";

    /**
     * Starts under rootDir, but initDirs moves it to the app-specific external files directory
     * when storage is mounted.
     */
    public static String voicesDir = rootDir + "/voices/";

    public static void initDirs(Context context) {
        // When external storage isn't mounted, every path is rebuilt under the internal files
        // directory; a path left out here would keep pointing at external storage.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            rootDir = context.getFilesDir().getAbsolutePath();
            imageDir = rootDir + "/image/";
            hotkeyDir = rootDir + "/hotkey/";
            httpCacheDir = rootDir + "/cachehttp/";
            tempDir = rootDir + "/temp/";
            appsDir = rootDir + "/apps/";
            voiceCacheDir = rootDir + "/voicecache/";
            downloadDir = rootDir + "/download/";
            voicesDir = rootDir + "/voices/";
        } else {
            // Only voicesDir moves in this branch; the other directories stay under rootDir on
            // shared external storage.
            voicesDir = context.getExternalFilesDir(null).getPath()
                    + "/voices/";
        }
        ensureDirectory(imageDir);
        ensureDirectory(hotkeyDir);
        ensureDirectory(httpCacheDir);
        ensureDirectory(tempDir);
        ensureDirectory(appsDir);
        ensureDirectory(voiceCacheDir);
        ensureDirectory(downloadDir);
        ensureDirectory(voicesDir);
    }

    public static void ensureDirectory(String path) {
        try {
            File f = new File(path);
            // mkdirs also creates missing parents; its result is ignored, so a failed creation
            // isn't reported.
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getAppDirName() {
        StringBuffer buffer = new StringBuffer("/");
        String packageName = CommonLib.appContext.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            // Splits on a literal dot: "com.example.reader" gives "reader", a name without dots
            // gives itself, and a name made only of dots gives an empty array and falls back to
            // "mobocomic".
            String[] segments = packageName.split("\\.");
            if (segments != null && segments.length > 0) {
                String lastSegment = segments[segments.length - 1];
                buffer.append(lastSegment);

            } else {
                buffer.append("mobocomic");
            }
        } else {
            buffer.append("mobocomic");
        }
        return buffer.toString();
    }

    public static String getImagePath(String fid) {
        StringBuffer buffer = new StringBuffer();
        // fid is appended with no separator because imageDir already ends with "/".
        buffer.append(imageDir).append(fid);
        return buffer.toString();
    }

}
