package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2's default track selector (no registry here serves ExoPlayer): the
 * stand-in player always selects its single audio track.
 */
public class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
