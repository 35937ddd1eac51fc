/*
 * Lazily creates a shared main-looper handler and a cached thread pool, then sends work to one or
 * the other.
 */
package com.solrovia.commonlib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main-thread handler and a background executor.
 */
public class AppEnvironment {

    private static Handler mainHandler;
    private static ExecutorService executor;

    /**
     * Synchronized so that concurrent first callers create each object only once; later calls
     * change nothing.
     */
    public static synchronized void init() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public static void runOnMain(Runnable runnable) {
        // Each entry point calls init itself, so callers need no setup step.
        init();
        mainHandler.post(runnable);
    }

    public static void execute(Runnable runnable) {
        init();
        executor.execute(runnable);
    }
}
