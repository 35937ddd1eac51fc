/*
 * Process-wide voice player built on one PlayerController, which it creates and wires to three
 * relays at construction. play() chooses a local file when one exists, or else the network URL,
 * and hands it to the controller with a progress key. State changes fan out to listeners grouped
 * by tag and index, progress ticks are written into every registered view set, and record events
 * go to one listener. Audio focus is requested on each play of a non-null track, and resumeOnFocus
 * remembers a pause caused by focus loss so that regaining focus can resume.
 */
package com.solrovia.commonlib.voice;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.event.PlayStateEvent;
import com.solrovia.commonlib.utils.Logger;
import com.solrovia.commonlib.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VoicePlayer {
    private static volatile VoicePlayer instance = null;
    /**
     * Views keyed by screen tag; a second registerViews with the same tag replaces the earlier
     * set.
     */
    private HashMap<String, PlayerViews> viewHolders = new HashMap<>();
    private final int updateIntervalMs = 1000;

    /**
     * Relays each controller state event to every listener in callbacks, tag by tag.
     * ConcurrentHashMap iterators tolerate changes during the walk, so a listener may add or
     * remove callbacks inside its handler without a ConcurrentModificationException.
     */
    private PlayerController.PlaybackStateListener stateListener = new PlayerController.PlaybackStateListener() {
        @Override
        public void onReady() {
            for (Map.Entry<String, ConcurrentHashMap<String, PlayerController.PlaybackStateListener>> entry : callbacks.entrySet()) {
                ConcurrentHashMap<String, PlayerController.PlaybackStateListener> map = entry.getValue();
                if (map != null)
                    for (Map.Entry<String, PlayerController.PlaybackStateListener> entryValue : map.entrySet()) {
                        PlayerController.PlaybackStateListener listener = entryValue.getValue();
                        if (listener != null)
                            listener.onReady();
                    }
            }
        }

        @Override
        public void onPause() {
            for (Map.Entry<String, ConcurrentHashMap<String, PlayerController.PlaybackStateListener>> entry : callbacks.entrySet()) {
                ConcurrentHashMap<String, PlayerController.PlaybackStateListener> map = entry.getValue();
                if (map != null)
                    for (Map.Entry<String, PlayerController.PlaybackStateListener> entryValue : map.entrySet()) {
                        PlayerController.PlaybackStateListener listener = entryValue.getValue();
                        if (listener != null)
                            listener.onPause();
                    }
            }
        }

        @Override
        public void onError() {
            for (Map.Entry<String, ConcurrentHashMap<String, PlayerController.PlaybackStateListener>> entry : callbacks.entrySet()) {
                ConcurrentHashMap<String, PlayerController.PlaybackStateListener> map = entry.getValue();
                if (map != null)
                    for (Map.Entry<String, PlayerController.PlaybackStateListener> entryValue : map.entrySet()) {
                        PlayerController.PlaybackStateListener listener = entryValue.getValue();
                        if (listener != null)
                            listener.onError();
                    }
            }
        }

        @Override
        public void onFinish() {
            for (Map.Entry<String, ConcurrentHashMap<String, PlayerController.PlaybackStateListener>> entry : callbacks.entrySet()) {
                ConcurrentHashMap<String, PlayerController.PlaybackStateListener> map = entry.getValue();
                if (map != null)
                    for (Map.Entry<String, PlayerController.PlaybackStateListener> entryValue : map.entrySet()) {
                        PlayerController.PlaybackStateListener listener = entryValue.getValue();
                        if (listener != null)
                            listener.onFinish();
                    }
            }
        }
    };
    private PlayerController.PlaybackRecordListener recordListener;
    /**
     * Passes record events on to the single recordListener. Events are dropped while it is null.
     */
    private PlayerController.PlaybackRecordListener recordForwarder = new PlayerController.PlaybackRecordListener() {
        @Override
        public void onRecordProgress(String tag, int seconds) {
            if (recordListener != null) {
                recordListener.onRecordProgress(tag, seconds);
            }
        }

        @Override
        public void onRecordComplete(String tag, int seconds) {
            if (recordListener != null) {
                recordListener.onRecordComplete(tag, seconds);
            }
        }
    };

    private PlayerController player;
    /**
     * True while the user drags a seek bar; the progress relay then leaves progress and current
     * time alone, so they don't jump back under the finger.
     */
    private boolean isSeeking = false;

    /**
     * The outer key is a caller tag and the inner key is an index within it. Neither map accepts
     * null keys or values, so addCallback with a null tag, index or listener throws
     * NullPointerException.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, PlayerController.PlaybackStateListener>> callbacks = new ConcurrentHashMap();
    private VoiceInfo currentInfo;
    private AudioManager audioManager;

    /**
     * Set only when a focus loss pauses playback; pause() and resume() clear it, so a pause the
     * user chose is not undone when focus returns.
     */
    boolean resumeOnFocus = false;

    /**
     * Writes each progress tick into every registered view set. Max and duration always update,
     * while progress and current time are skipped during a drag.
     */
    private PlayerController.ProgressListener progressViewUpdater = new PlayerController.ProgressListener() {
        @Override
        public void onProgress(int max, int progress, int secondaryProgress, String currentTime, String duration) {
            for (Map.Entry<String, PlayerViews> entry : viewHolders.entrySet()) {
                PlayerViews holder = entry.getValue();
                if (holder.seekBar != null) {
                    holder.seekBar.setMax(max);
                    if (!isSeeking)
                        holder.seekBar.setProgress(progress);
                    holder.seekBar.setSecondaryProgress(secondaryProgress);
                }
                if (holder.currentTimeView != null) {
                    if (!isSeeking)
                        holder.currentTimeView.setText(currentTime);
                }
                if (holder.durationView != null) {
                    holder.durationView.setText(duration);
                }

            }
        }

        @Override
        public void onBuffered(int percent) {
            for (Map.Entry<String, PlayerViews> entry : viewHolders.entrySet()) {
                PlayerViews holder = entry.getValue();
                if (holder.seekBar != null) {
                    holder.seekBar.setSecondaryProgress(percent);
                }
            }
        }
    };

    /**
     * Same double-checked lazy singleton as the notification manager; the first call also creates
     * and initialises the controller.
     */
    public static VoicePlayer getInstance() {
        if (null == instance) {
            synchronized (VoicePlayer.class) {
                if (null == instance) {
                    instance = new VoicePlayer();
                }
            }
        }
        return instance;
    }

    public void setRecordListener(PlayerController.PlaybackRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * CommonLib.appContext must be set before the first getInstance(), since the audio service is
     * looked up here.
     */
    private VoicePlayer() {
        player = new PlayerController(null);
        player.setStateListener(stateListener);
        player.setProgressListener(progressViewUpdater);
        player.setRecordListener(recordForwarder);
        player.init();
        audioManager = (AudioManager) CommonLib.appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * A null data does nothing. The cache check uses voice_index as the voice id, so for book 12
     * and index 3 a file at voicesDir + "12_3" is played from disk instead of voice_url.
     */
    public void play(VoiceInfo data, int position) {
        if (data != null) {
            requestFocus();
            currentInfo = data;
            String finalUrl;
            // currentInfo is assigned first because getInfoKey checks currentInfo's ids.
            String progressKey = getInfoKey(data);
            String netUrl = currentInfo.getVoice_url();
            if (VoiceFileHelper.isVoiceCached(currentInfo.getBookId(), currentInfo.getVoice_index())) {
                finalUrl = VoiceFileHelper.getVoiceFileUri(currentInfo.getBookId(), currentInfo.getVoice_index());
            } else {
                finalUrl = netUrl;
            }
            player.play(finalUrl, position, progressKey, currentInfo.getPlayType());
            // Views are cleared after the new track starts: bars go to 0 and both labels go to the
            // initial time string.
            resetViews();
            // The event carries whether the user started this play.
            EventBus.getDefault().post(new PlayStateEvent(data.isUserAction()));
        }
    }

    /**
     * Returns "bookId:voice_index", such as "12:3", when the current track has both ids, and
     * otherwise the current track's voice URL. The checks read currentInfo, so it must be
     * non-null.
     */
    public String getInfoKey(VoiceInfo data) {
        String progressKey;
        if (TextUtils.isEmpty(currentInfo.getBookId()) || TextUtils.isEmpty(currentInfo.getVoice_index())) {
            progressKey = currentInfo.getVoice_url();
        } else {
            progressKey = data.getBookId() + ":" + data.getVoice_index();
        }
        return progressKey;
    }

    public void resume() {
        // Clearing the flag means a later focus gain won't resume on top of this explicit call.
        resumeOnFocus = false;
        player.resume();
    }

    public void pause() {
        // An explicit pause cancels any pending resume on focus gain.
        resumeOnFocus = false;
        player.pause();
    }

    /**
     * Calls the controller's pauseInternal and leaves resumeOnFocus untouched, unlike pause().
     */
    public void pauseInternal(boolean refreshNotification) {
        player.pauseInternal(refreshNotification);
    }

    private void updateViews(TextView currentTV, TextView durationTV, SeekBar seekBar) {
        if (player != null) {
            player.updateViews(currentTV, durationTV, seekBar);
        }

    }

    /**
     * Registers a view set under tag, fills it from the controller at once, and attaches
     * listeners. A null seek bar or play button simply gets no listener, and the relays skip null
     * views.
     */
    public void registerViews(final String tag, TextView currentTV, final TextView durationTV, SeekBar seekBar, View playBtn) {
        viewHolders.put(tag, new PlayerViews(currentTV, durationTV, seekBar, playBtn));
        updateViews(currentTV, durationTV, seekBar);

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // While the user drags, every registered current-time label shows the dragged
                    // value, passed through TimeUtils.formatSecondsDuration.
                    if (fromUser) {
                        for (Map.Entry<String, PlayerViews> entry : viewHolders.entrySet()) {
                            PlayerViews value = entry.getValue();
                            if (value.currentTimeView != null) {
                                String secondText = TimeUtils.formatSecondsDuration(progress);
                                value.currentTimeView.setText(secondText);
                            }
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isSeeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Playback is resumed first if it was paused, then moved. The bar counts
                    // seconds and the controller takes milliseconds, so progress 75 seeks to
                    // 75000.
                    isSeeking = false;
                    if (!player.isPlaying()) {
                        player.resume();
                    }
                    //seekbar 单位为s
                    player.seekTo(seekBar.getProgress() * 1000);
                }
            });
        }
        if (playBtn != null) {
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This calls the controller directly, so unlike pause() and resume() it leaves
                    // resumeOnFocus as it is.
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.resume();
                    }
                }
            });
        }

    }

    private void resetViews() {
        for (Map.Entry<String, PlayerViews> entry : viewHolders.entrySet()) {
            PlayerViews holder = entry.getValue();
            if (holder.seekBar != null) {
                holder.seekBar.setProgress(0);
                holder.seekBar.setSecondaryProgress(0);
            }
            if (holder.currentTimeView != null) {
                holder.currentTimeView.setText(CommonLib.appContext.getString(R.string.voice_time_init_string));
            }
            if (holder.durationView != null) {
                holder.durationView.setText(CommonLib.appContext.getString(R.string.voice_time_init_string));
            }

        }
    }

    /**
     * Creates the tag's inner map on first use; a second listener with the same tag and index
     * replaces the first.
     */
    public void addCallback(String tag, String index, PlayerController.PlaybackStateListener listener) {
        ConcurrentHashMap<String, PlayerController.PlaybackStateListener> map;
        if (callbacks.containsKey(tag)) {
            map = callbacks.get(tag);
        } else {
            map = new ConcurrentHashMap<String, PlayerController.PlaybackStateListener>();
            callbacks.put(tag, map);
        }
        map.put(index, listener);
    }

    /**
     * Removes one listener and drops the tag once its map is empty, so callbacks holds no empty
     * groups.
     */
    public void removeCallback(String tag, String index) {
        if (callbacks.containsKey(tag)) {
            ConcurrentHashMap<String, PlayerController.PlaybackStateListener> map = callbacks.get(tag);
            if (map != null) {
                map.remove(index);
                if (map.size() == 0) {
                    callbacks.remove(tag);
                }
            }
        }
    }

    /**
     * Drops both the views and every state listener of the tag; call it when that screen goes
     * away, or the singleton keeps its views.
     */
    public void unregisterAll(String tag) {
        viewHolders.remove(tag);
        callbacks.remove(tag);
    }

    /**
     * True only when a track is loaded and both arguments are non-empty and equal to its book id
     * and voice index.
     */
    public boolean isCurrent(String bookId, String voiceIndex) {
        return currentInfo != null && !TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(voiceIndex)
                && bookId.equals(currentInfo.getBookId()) && voiceIndex.equals(currentInfo.getVoice_index());
    }

    public String getCurrentCover() {
        return currentInfo == null ? null : currentInfo.getCover();
    }

    public String getCurrentBookId() {
        return currentInfo == null ? null : currentInfo.getBookId();
    }

    public VoiceInfo getCurrentInfo() {
        return currentInfo;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }


    /**
     * Releases the focus held through focusListener; a later play() requests it again.
     */
    public void abandonFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    public void requestFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * pause() clears resumeOnFocus, so each branch sets the flag after pausing, or the setting
     * would be lost. Gaining focus resumes only if a focus loss did the pausing.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Logger.log("AudioManager.AUDIOFOCUS_GAIN");
                    if (resumeOnFocus) {
                        resume();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Logger.log("AudioManager.AUDIOFOCUS_LOSS");
                    // On permanent loss, focus is also given back.
                    abandonFocus();
                    if (isPlaying()) {
                        pause();
                        resumeOnFocus = true;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Logger.log("AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
                    if (isPlaying()) {
                        pause();
                        resumeOnFocus = true;
                    }
                    break;
                // Ducking is handled as a full pause; with no break, this branch also runs the
                // default log line.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (isPlaying()) {
                        pause();
                        resumeOnFocus = true;
                    }
                default:
                    Logger.log("AudioManager. onAudioFocusChange UNKNOWN:" + focusChange);
                    break;
            }

        }
    };

    /**
     * Ignored if no controller exists; otherwise the listener goes straight to the controller.
     */
    public void setPlayerCallback(PlayerController.NetworkStateListener listener) {
        if (player != null) {
            player.setNetworkListener(listener);
        }
    }
}
