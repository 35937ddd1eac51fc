package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for ExoPlayer 2's HLS media source (no registry here serves ExoPlayer). No playlist is
 * parsed: the stream's URI is read as one media file, like
 * {@link com.google.android.exoplayer2.source.ExtractorMediaSource}.
 */
public final class HlsMediaSource extends MediaSource {

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          ExtractorMediaSource.EventListener eventListener) {
        super(uri, dataSourceFactory, new DefaultExtractorsFactory(), eventHandler, eventListener);
    }
}
