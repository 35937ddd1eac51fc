package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for ExoPlayer 2's cache writer (no registry here serves ExoPlayer): writes what is
 * read from upstream into a cache file, committed once the media has been read to its end. Media
 * larger than maxFileSize is not cached (the stand-in keeps one file per key, no fragments).
 */
public class CacheDataSink {

    private final SimpleCache cache;
    private final long maxFileSize;

    public CacheDataSink(SimpleCache cache, long maxFileSize) {
        this.cache = cache;
        this.maxFileSize = maxFileSize;
    }

    /** A writer for key; null when the cache cannot be written. */
    Writer open(String key) {
        try {
            return new Writer(key, cache.startFile(key));
        } catch (IOException e) {
            return null;
        }
    }

    final class Writer {
        private final String key;
        private final File part;
        private OutputStream out;
        private long written;

        Writer(String key, File part) throws IOException {
            this.key = key;
            this.part = part;
            this.out = new FileOutputStream(part);
        }

        void write(byte[] b, int off, int len) {
            if (out == null) {
                return;
            }
            written += len;
            try {
                if (written > maxFileSize) {
                    throw new IOException("too large to cache");
                }
                out.write(b, off, len);
            } catch (IOException e) {
                abandon();
            }
        }

        void commit() {
            if (out == null) {
                return;
            }
            try {
                out.close();
                out = null;
                cache.commitFile(key, part);
            } catch (IOException e) {
                abandon();
            }
        }

        void abandon() {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                out = null;
            }
            part.delete();
        }
    }
}
