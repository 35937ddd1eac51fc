package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Stand-in for ExoPlayer 2's player interface (early 2.x; no registry here serves ExoPlayer): the
 * playback states and the listener the app implements. See {@link SimpleExoPlayer}.
 */
public interface ExoPlayer {

    /** Nothing prepared, or stopped, or failed. */
    int STATE_IDLE = 1;
    /** Preparing or seeking: not able to play yet. */
    int STATE_BUFFERING = 2;
    /** Able to play from the current position (playing if playWhenReady). */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();
    }
}
