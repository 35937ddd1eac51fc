package com.taldatec.changducomic.ad;

import android.content.Context;

/**
 * What the app gives the ad plugin: its context.
 */
public class AdProvider {

    private final Context context;

    public AdProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
