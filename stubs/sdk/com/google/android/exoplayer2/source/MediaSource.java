package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer 2's media source (no registry here serves ExoPlayer): a URI read through
 * a {@link DataSource.Factory}. {@link #load()} (called by the stand-in player on its loading
 * thread) opens the media, reads its duration from the header and reads the rest to the end, as
 * buffering would (which also fills a cache the data source writes to); a failure is reported to
 * the source's listener on its handler and thrown.
 */
public abstract class MediaSource {

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final DefaultExtractorsFactory extractorsFactory;
    private final Handler eventHandler;
    private final ExtractorMediaSource.EventListener eventListener;

    protected MediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                          Handler eventHandler, ExtractorMediaSource.EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /** Loads the whole media and returns its duration in ms. */
    public long load() throws IOException {
        try (InputStream in = dataSourceFactory.createDataSource().open(uri)) {
            long durationMs = extractorsFactory.readDurationMs(in);
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
                // buffering: the data is read through, nothing is decoded
            }
            return durationMs;
        } catch (final IOException e) {
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventListener.onLoadError(e);
                    }
                });
            }
            throw e;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + uri + "]";
    }
}
