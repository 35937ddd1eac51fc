package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer 2's local file data source (no registry here serves ExoPlayer): opens a
 * file:// URI or a plain path.
 */
public class FileDataSource implements DataSource {

    public FileDataSource() {
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        String path = uri.getPath() != null ? uri.getPath() : uri.toString();
        return new FileInputStream(path);
    }
}
