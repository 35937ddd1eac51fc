package com.solrovia.commonlib.voice;

import android.content.Context;

import com.solrovia.commonlib.utils.DeviceInfo;
import com.solrovia.commonlib.utils.StoragePaths;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

/**
 * A {@link DataSource.Factory} that produces {@link CacheDataSource} instances backed by a {@link
 * SimpleCache}.
 */
public class CacheDataSourceFactory implements DataSource.Factory {

    /**
     * Upper bound for the LRU evictor: 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private final long maxCacheSize = 100 * 1024 * 1024; //100M

    /**
     * CacheDataSink splits cached data into files of at most 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    private final long fragmentSize = 50 * 1024 * 1024;

    private final Context appContext;
    private final DefaultDataSourceFactory upstreamFactory;

    /**
     * One cache for the folder, shared by every data source and factory: a cache owns its folder,
     * and a second one over the same folder conflicts with it.
     */
    private static SimpleCache simpleCache;

    CacheDataSourceFactory(Context context) {

        appContext = context;
        // HTTP requests carry a user agent built from the app package name, and one bandwidth
        // meter is shared by both factories.
        String userAgent = Util.getUserAgent(context, DeviceInfo.packageName);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        upstreamFactory =
                new DefaultDataSourceFactory(
                        appContext, bandwidthMeter, new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    @Override
    public DataSource createDataSource() {
        // The first call builds the evictor and the SimpleCache over voiceCacheDir/media. Calls
        // come from the players' own threads, not the main one, so the check and the build are
        // made under one lock.
        synchronized (CacheDataSourceFactory.class) {
            if (simpleCache == null) {
                LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
                simpleCache = new SimpleCache(
                        new File(StoragePaths.voiceCacheDir, "media"), evictor);
            }
        }
        // Reads are served from the cache when present, otherwise from the network while
        // CacheDataSink writes the data into the cache. Flags are 0 and there is no event
        // listener.
        return new CacheDataSource(
                simpleCache,
                upstreamFactory.createDataSource(),
                new FileDataSource(),
                new CacheDataSink(simpleCache, fragmentSize),
                0,
                null);
    }


}
