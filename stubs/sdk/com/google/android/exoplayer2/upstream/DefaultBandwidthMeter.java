package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2's bandwidth meter (no registry here serves ExoPlayer). The stand-in
 * player has no bitrates to choose between, so nothing is measured.
 */
public class DefaultBandwidthMeter {
}
