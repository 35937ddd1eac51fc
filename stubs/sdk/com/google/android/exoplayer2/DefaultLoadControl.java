package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's default buffering policy (no registry here serves ExoPlayer). The
 * stand-in player loads each source whole before it is ready, so there is nothing to set.
 */
public class DefaultLoadControl {
}
