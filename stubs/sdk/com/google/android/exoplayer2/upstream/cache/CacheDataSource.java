/*
 * Serves a URI from its cached file, or from upstream while a cache copy is written that is kept
 * only if the stream was read to its end before closing.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer 2's caching data source (no registry here serves ExoPlayer): media
 * already in the cache is read from it through cacheReadDataSource (and the listener told how
 * many bytes came from the cache); otherwise it is read from upstream while cacheWriteDataSink
 * copies it into the cache, kept once read to its end.
 */
public class CacheDataSource implements DataSource {

    /** Told about reads served from the cache. */
    public interface EventListener {
        void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead);
    }

    private final SimpleCache cache;
    private final DataSource upstream;
    private final DataSource cacheReadDataSource;
    private final CacheDataSink cacheWriteDataSink;
    private final EventListener eventListener;

    /**
     * ExoPlayer acts on flags; this stub ignores them.
     */
    public CacheDataSource(SimpleCache cache, DataSource upstream, DataSource cacheReadDataSource,
                           CacheDataSink cacheWriteDataSink, int flags, EventListener eventListener) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheReadDataSource = cacheReadDataSource;
        this.cacheWriteDataSink = cacheWriteDataSink;
        this.eventListener = eventListener;
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        final String key = uri.toString();
        final File cached = cache.get(key);
        if (cached != null) {
            if (eventListener != null) {
                // ExoPlayer passes the whole cache's size as the first value; this stub passes
                // this file's length twice, before any byte is read.
                eventListener.onCachedBytesRead(cached.length(), cached.length());
            }
            return cacheReadDataSource.open(Uri.fromFile(cached));
        }
        InputStream in = upstream.open(uri);
        final CacheDataSink.Writer writer = cacheWriteDataSink == null ? null : cacheWriteDataSink.open(key);
        if (writer == null) {
            return in;
        }
        return new FilterInputStream(in) {
            private boolean ended;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                int n = read(one, 0, 1);
                return n == -1 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n > 0) {
                    writer.write(b, off, n);
                } else if (n == -1) {
                    ended = true;
                }
                return n;
            }

            @Override
            public long skip(long n) throws IOException {
                byte[] buffer = new byte[(int) Math.max(1, Math.min(n, 8192))];
                long done = 0;
                while (done < n) {
                    int r = read(buffer, 0, (int) Math.min(buffer.length, n - done));
                    if (r == -1) {
                        break;
                    }
                    done += r;
                }
                return done;
            }

            @Override
            public void close() throws IOException {
                super.close();
                if (ended) {
                    writer.commit();
                } else {
                    writer.abandon();
                }
            }
        };
    }
}
