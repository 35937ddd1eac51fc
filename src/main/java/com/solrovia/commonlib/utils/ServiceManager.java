package com.solrovia.commonlib.utils;

import android.content.Context;

/**
 * Holds the application context for the services started after it.
 */
public class ServiceManager {

    private static final ServiceManager instance = new ServiceManager();

    private Context context;

    public static ServiceManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
