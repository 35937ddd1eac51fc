package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2's track groups (no registry here serves ExoPlayer): the stand-in
 * player exposes a single audio track and reports it as one group.
 */
public final class TrackGroupArray {

    public final int length;

    public TrackGroupArray(int length) {
        this.length = length;
    }
}
