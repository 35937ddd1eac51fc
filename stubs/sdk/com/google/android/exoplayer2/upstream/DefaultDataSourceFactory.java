package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer 2's default data source factory (no registry here serves ExoPlayer):
 * its sources open file:// URIs and plain paths as files, asset:///… from the app's assets, and
 * hand everything else (http, https) to the base factory.
 */
public class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final DataSource.Factory baseFactory;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
        this(context, listener, new DefaultHttpDataSourceFactory(userAgent, listener));
    }

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener, DataSource.Factory baseFactory) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.baseFactory = baseFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                if (scheme == null || "file".equals(scheme)) {
                    return new FileDataSource().open(uri);
                }
                if ("asset".equals(scheme)) {
                    String path = uri.getPath() == null ? "" : uri.getPath();
                    return context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
                }
                return baseFactory.createDataSource().open(uri);
            }
        };
    }
}
