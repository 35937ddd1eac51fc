package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2's track selections (no registry here serves ExoPlayer): one selected
 * audio track per prepared source.
 */
public final class TrackSelectionArray {

    public final int length;

    public TrackSelectionArray(int length) {
        this.length = length;
    }
}
