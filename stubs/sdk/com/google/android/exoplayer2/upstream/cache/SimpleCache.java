package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Stand-in for ExoPlayer 2's simple disk cache (no registry here serves ExoPlayer): one file per
 * key (the media URI) in the cache folder, kept within its evictor's limit.
 */
public class SimpleCache {

    private static final String SUFFIX = ".v1.exo";

    private final File dir;
    private final LeastRecentlyUsedCacheEvictor evictor;

    public SimpleCache(File dir, LeastRecentlyUsedCacheEvictor evictor) {
        this.dir = dir;
        this.evictor = evictor;
    }

    /** The complete cached file of key, or null; a hit counts as a use for the evictor. */
    synchronized File get(String key) {
        File f = fileFor(key);
        if (!f.isFile()) {
            return null;
        }
        f.setLastModified(System.currentTimeMillis());
        return f;
    }

    synchronized File startFile(String key) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create cache folder " + dir);
        }
        return File.createTempFile("part", ".tmp", dir);
    }

    synchronized void commitFile(String key, File part) {
        File target = fileFor(key);
        if (!part.renameTo(target)) {
            part.delete();
            return;
        }
        target.setLastModified(System.currentTimeMillis());
        evictor.evict(dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.getName().endsWith(SUFFIX);
            }
        }));
    }

    private File fileFor(String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return new File(dir, sb + SUFFIX);
        } catch (Exception e) {
            return new File(dir, Integer.toHexString(key.hashCode()) + SUFFIX);
        }
    }
}
