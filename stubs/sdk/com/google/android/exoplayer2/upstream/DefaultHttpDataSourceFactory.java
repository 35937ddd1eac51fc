/*
 * Opens a URI with one plain GET and returns its body; closing that stream also disconnects.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for ExoPlayer 2's HTTP data source factory (no registry here serves ExoPlayer): its
 * sources GET the URI with the given user agent; a reply other than 2xx is an IOException.
 */
public class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    /**
     * The bandwidth meter is ignored in this stub, while ExoPlayer reports each transfer to it.
     */
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                final HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                int status = connection.getResponseCode();
                if (status < 200 || status > 299) {
                    connection.disconnect();
                    throw new IOException("HTTP " + status + " for " + uri);
                }
                return new FilterInputStream(connection.getInputStream()) {
                    @Override
                    public void close() throws IOException {
                        super.close();
                        connection.disconnect();
                    }
                };
            }
        };
    }
}
