/*
 * Holds the current-time label, duration label, seek bar and play button of one screen, so
 * VoicePlayer can register, refresh and reset them together under one tag.
 */
package com.solrovia.commonlib.voice;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class PlayerViews {
    public TextView currentTimeView;
    public TextView durationView;
    public SeekBar seekBar;
    public View playButton;
    public  PlayerViews(TextView current,TextView duration,SeekBar bar,View play)
    {
        this.currentTimeView= current;
        this.durationView = duration;
        this.seekBar = bar;
        this.playButton = play;
    }
}
