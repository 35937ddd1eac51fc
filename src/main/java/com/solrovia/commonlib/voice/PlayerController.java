/*
 * Wraps one ExoPlayer for audio playback of a single current URL and turns its events into
 * callbacks on four optional listeners. init must run first: it registers with EventBus and builds
 * the player, and release undoes both. After release, the methods that need the player do nothing.
 * play prepares a media source and then either resumes at once or waits for the IDLE state that
 * follows stopping the previous item. resume, pause and seekTo drive play-when-ready, and while
 * playing a Handler repeats updateProgress. Completion is detected both from STATE_ENDED and from
 * the position passing the duration, and onComplete filters out the double report.
 */
package com.solrovia.commonlib.voice;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.event.NetworkStateEvent;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.solrovia.commonlib.utils.Logger;
import com.solrovia.commonlib.utils.TimeUtils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@UiThread
public class PlayerController {
	public static final int SHOW_MODE_NONE = 0;
	public static final int SHOW_MODE_ALT = 1;

	/**
	 * Fed from the player listener. onReady or onPause fires on each READY state, chosen by
	 * play-when-ready. onError fires after a playback error, and onFinish fires from onComplete
	 * when its repeat check passes.
	 */
	public interface PlaybackStateListener {
		void onReady();

		void onPause();

		void onError();

		void onFinish();
	}

	public interface ProgressListener {
		/**
		 * Called on every tick with whole seconds, taken by dividing milliseconds by 1000 and
		 * truncating, plus the same values formatted as text.
		 */
		void onProgress(int total, int progress, int buffered,
                        String progressText, String totalText);

		/**
		 * Called on each loading change with the buffered position in seconds, so 45,800 ms gives
		 * 45.
		 */
		void onBuffered(int buffered);
	}

	public interface PlaybackRecordListener {
		/**
		 * record is overrideUrl when it is non-empty, else url. seconds is the position in whole
		 * seconds, measured within the current period for HLS sources.
		 */
		void onRecordProgress(String record, int seconds);

		void onRecordComplete(String record, int seconds);
	}

	public interface NetworkStateListener {
		/**
		 * While isNetworkAvailable returns false, resume does nothing. onNetworkStateChanged
		 * receives the state of each NetworkStateEvent.
		 */
		boolean isNetworkAvailable();

		void onNetworkStateChanged(int state);
	}


	/**
	 * Ticks run at half this value, so progress is reported every 500 ms.
	 */
	private final int progressIntervalMs = 1000;

	@Nullable
	private String url;
	@Nullable
	private String overrideUrl;

	@Nullable
	private SimpleExoPlayer player;

	/**
	 * Each message updates progress and posts the next one for as long as progressTicking holds.
	 * Stopping clears the flag and also removes the queued message. Without that removal, a pause
	 * followed by a resume would leave the old message beside the new one, running two chains of
	 * ticks.
	 */
	class ProgressHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressTicking) {
				updateProgress();
				sendEmptyMessageDelayed(0, progressIntervalMs / 2);
			}
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs the controller, and ticks run there.
	 */
	private ProgressHandler progressHandler = new ProgressHandler();

	@Nullable
	private ProgressListener progressListener;
	@Nullable
	private PlaybackRecordListener recordListener;
	@Nullable
	private PlaybackStateListener stateListener;
	@Nullable
	private NetworkStateListener networkListener;

	public void setProgressListener(@Nullable ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void setRecordListener(
			@Nullable PlaybackRecordListener recordListener) {
		this.recordListener = recordListener;
	}

	public void setStateListener(@Nullable PlaybackStateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void setNetworkListener(
			@Nullable NetworkStateListener networkListener) {
		this.networkListener = networkListener;
	}

	/**
	 * Reused as the output holder for getPeriod on each HLS record tick.
	 */
	Timeline.Period period = new Timeline.Period();
	/**
	 * 1 selects an HLS source. Any other value selects a progressive source read through
	 * CacheDataSourceFactory.
	 */
	private int sourceType;

	public PlayerController(String url) {
		this.url = url;
	}

	/**
	 * Must be called once before play, and paired with release. The player uses an adaptive track
	 * selector over a bandwidth meter and the default load control.
	 */
	public void init() {
		EventBus.getDefault().register(this);

		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
		AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
		DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
		DefaultLoadControl loadControl = new DefaultLoadControl();

		player = ExoPlayerFactory.newSimpleInstance(CommonLib.appContext,
				trackSelector, loadControl);

		player.addListener(new ExoPlayer.EventListener() {
			@Override
			public void onTimelineChanged(Timeline timeline, Object manifest) {
				Logger.log("播放: onTimelineChanged 周期总数 " + timeline);
			}

			@Override
			public void onTracksChanged(TrackGroupArray trackGroups,
					TrackSelectionArray trackSelections) {
				Logger.log("播放: TrackGroupArray  ");
			}

			@Override
			public void onLoadingChanged(boolean isLoading) {
				Logger.log(
						"播放: onLoadingChanged  "
								+ isLoading
								+ TimeUtils.formatSecondsDuration((int) (player
										.getBufferedPosition() / 1000)));
				if (progressListener != null) {
					progressListener.onBuffered((int) (player
							.getBufferedPosition() / 1000));
				}
			}

			@Override
			public void onPlayerStateChanged(boolean playWhenReady,
					int playbackState) {
				switch (playbackState) {
					case ExoPlayer.STATE_IDLE:
						Logger.log("播放状态: STATE_IDLE  ");
						// play sets resumeOnIdle only when it stopped an active item, so the IDLE
						// from that stop starts the new item, once.
						if (resumeOnIdle){
							resumeOnIdle = false;
							resume();
						}
						break;
					case ExoPlayer.STATE_BUFFERING:
						Logger.log("播放状态: STATE_BUFFERING  ");
						break;
					case ExoPlayer.STATE_READY:
						Logger.log("播放状态: STATE_READY  :" + playWhenReady);
						// Clearing loading lets updateProgress and updateViews report again.
						if (loading) {
							loading = false;
						}
						ready = true;
						if (stateListener != null) {
							if (playWhenReady) {
								stateListener.onReady();
							} else {
								stateListener.onPause();
							}
						}
						break;
					case ExoPlayer.STATE_ENDED:
						Logger.log("播放状态: STATE_ENDED  ");
						// seekTo clears ready, so an ENDED reported after a seek and before the
						// next READY does not count as completion.
						if (ready){
							onComplete();
						}
						break;
					default:
						Logger.log("未知播放状态: " + playbackState);
						break;
				}
			}

			@Override
			public void onPlayerError(ExoPlaybackException error) {
				Logger.log("播放: onPlayerError  :" + Log.getStackTraceString(error));
				// errored makes the next resume rebuild the source through play at the current
				// position. It also makes play skip stopping the failed player.
				errored = true;
				pause();
				if (stateListener != null) {
					stateListener.onError();
				}
			}

			@Override
			public void onPositionDiscontinuity() {
				Logger.log("播放: onPositionDiscontinuity  ");
			}
		});
	}

	public boolean isPlaying() {
		// Reports the intent to play, which stays true while buffering.
		return player != null ? player.getPlayWhenReady() : false;
	}

	/**
	 * Read and cleared by the IDLE callback, which then calls resume once.
	 */
	private boolean resumeOnIdle = false;

	/**
	 * A null url returns with no state changed. startProgressSeconds is in seconds, so 90 seeks to
	 * 90,000 ms. errored is cleared before resume is reached, so resume does not loop back into
	 * play.
	 */
	public void play(@Nullable String url, int startProgressSeconds,
                     @Nullable String cache, int sourceType) {
		if (url == null) {
			return;
		}
		// The old item is stopped only when a previous URL exists and no error occurred. Its ticks
		// stop first, so no progress is reported for it afterwards.
		if (player != null && !TextUtils.isEmpty(this.url) && !errored) {
			player.setPlayWhenReady(false);
			progressTicking = false;
			progressHandler.removeMessages(0);

			// Only a player that is not idle tells IDLE after stop; one that is (nothing prepared
			// yet) is resumed below at once.
			resumeOnIdle = player.getPlaybackState() != ExoPlayer.STATE_IDLE;
			player.stop();
		}
		errored = false;
		completed = false;
		ready = false;
		this.url = url;
		this.overrideUrl = cache;
		this.sourceType = sourceType;

		MediaSource videoSource;
		if (this.sourceType == 1) {
			DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(CommonLib.appContext,
					Util.getUserAgent(CommonLib.appContext,
							DeviceInfo.packageName),
					new DefaultBandwidthMeter());
			videoSource = new HlsMediaSource(
					Uri.parse(this.url),
					dataSourceFactory, new Handler(), null);
		} else {
			DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
			CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(CommonLib.appContext);
			videoSource = new ExtractorMediaSource(Uri.parse(this.url),
					cacheDataSourceFactory,
					extractorsFactory, null, null);
		}

		// loading stays true until READY, which keeps progress out of updateProgress and
		// updateViews during the seek and buffering.
		if (player != null) {
			player.prepare(videoSource);
			seekTo(startProgressSeconds * 1000);
			loading = true;
			if (!resumeOnIdle){
				resume();
			}
		}
	}

	private String lastCompletedUrl;
	private long lastCompleteTime;

	private boolean loading = false;
	private boolean errored = false;
	private boolean completed = false;
	private boolean ready = false;

	private boolean progressTicking = false;

	/**
	 * Does nothing before init, or when the network listener reports no network. Otherwise it
	 * calls VoicePlayer's requestFocus, then either restarts an errored item or sets
	 * play-when-ready and starts the ticks.
	 */
	public void resume() {
		if (networkListener == null || networkListener.isNetworkAvailable()) {
			if (player != null) {

				VoicePlayer.getInstance().requestFocus();
				if (errored) {
					// For example, a failure at 73,400 ms restarts play at 73 seconds with the
					// same URL, cache key and source type.
					int seconds = (int) (player.getCurrentPosition() / 1000);
					play(this.url, seconds, overrideUrl, sourceType);
					return;
				} else {
					String photo = VoicePlayer.getInstance().getCurrentCover();
					if (!TextUtils.isEmpty(photo)) {
						// Failures while showing the notification are printed and ignored, so
						// playback still starts.
						try {
							VoiceNotificationManager.getInstance().showPlaying(
									photo);
						} catch (Throwable throwable) {
							throwable.printStackTrace();
						}
					}

					// A finished item starts again from zero rather than at its end position.
					if (completed) {
						seekTo(0);
						completed = false;
					}

					player.setPlayWhenReady(true);
					progressTicking = true;
					progressHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	public void pause() {
		pauseInternal(true);
	}

	/**
	 * With refreshNotification false the notification is left untouched. pause passes true, which
	 * shows the paused state when a cover is set.
	 */
	public void pauseInternal(boolean refreshNotification) {
		if (player != null) {
			if (refreshNotification) {
				String photo = VoicePlayer.getInstance().getCurrentCover();
				if (!TextUtils.isEmpty(photo)) {
					VoiceNotificationManager.getInstance().showPaused(photo);
				}
			}
			player.setPlayWhenReady(false);
			progressTicking = false;
			progressHandler.removeMessages(0);
		}
	}

	/**
	 * positionMs is in milliseconds. ready stays false until the next READY state.
	 */
	public void seekTo(long positionMs) {
		if (player != null) {
			player.seekTo(positionMs);
			ready = false;
		}
	}

	/**
	 * Afterwards player is null, so play, resume, pause, seekTo and both update methods do nothing
	 * with it until init runs again.
	 */
	public void release() {
		EventBus.getDefault().unregister(this);

		progressTicking = false;
		progressHandler.removeMessages(0);
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	private void updateProgress() {
		// Skipped while loading or when no progress listener is set, so record reports also depend
		// on a progress listener.
		if (player != null && progressListener != null && !loading) {

			// A duration still unknown (negative), as a live stream's is, is no end to pass.
			if (player.getDuration() >= 0 && player.getCurrentPosition() > player.getDuration()){
				// onComplete pauses playback, which also stops the ticks.
				onComplete();
			}else {
				final int total = (int) (player.getDuration() / 1000);
				final int progress = (int) (player.getCurrentPosition() / 1000);
				final int buffered = (int) (player.getBufferedPosition() / 1000);
				final String progressText = TimeUtils.formatSecondsDuration((int) (player
						.getCurrentPosition() / 1000));
				final String totalText = TimeUtils.formatSecondsDuration((int) (player
						.getDuration() / 1000));

				progressListener.onProgress(total, progress, buffered,
						progressText, totalText);

				if (recordListener != null) {
					String url = this.overrideUrl;
					if (TextUtils.isEmpty(url)) {
						url = this.url;
					}
					// For HLS the position is taken relative to the current period. A position of
					// 125,000 ms with a period placed 5,000 ms into the window gives 120 seconds.
					if (sourceType == 1) {
						long position = player.getCurrentPosition();
						Timeline timeline = player.getCurrentTimeline();
						if (!timeline.isEmpty()) {
							position -= timeline.getPeriod(
									player.getCurrentPeriodIndex(), period)
									.getPositionInWindowMs();
						}
						recordListener
								.onRecordProgress(url, (int) (position / 1000));
					} else {
						recordListener.onRecordProgress(url, progress);
					}
				}
			}
		}
	}

	/**
	 * Does nothing while loading or without a player. Each null view is skipped on its own.
	 */
	public void updateViews(@Nullable TextView current,
			@Nullable TextView total, @Nullable SeekBar seekBar) {
		if (player != null && !loading) {
			if (seekBar != null) {
				final int duration = (int) (player.getDuration() / 1000);
				final int progress = (int) (player.getCurrentPosition() / 1000);
				final int buffered = (int) (player.getBufferedPosition() / 1000);
				// The SeekBar max is the duration in seconds, so progress and secondary progress
				// use that unit too.
				seekBar.setMax(duration);
				seekBar.setProgress(progress);
				seekBar.setSecondaryProgress(buffered);
			}
			if (current != null) {
				current.setText(TimeUtils.formatSecondsDuration((int) (player
						.getCurrentPosition() / 1000)));
			}
			if (total != null) {
				total.setText(TimeUtils.formatSecondsDuration((int) (player
						.getDuration() / 1000)));
			}
		}
	}

	/**
	 * Always pauses and marks completed, so the next resume starts from zero. The listeners hear
	 * about it only when the repeat check passes, and only if a state listener is set.
	 */
	public void onComplete() {
		pause();
		completed = true;
		if (stateListener != null) {
			// For the same URL this reports at most once per 3,000 ms. A tick that sees the
			// position past the end, followed by STATE_ENDED 500 ms later, produces one onFinish.
			// A URL different from the last completed one is reported at once.
			if (Math.abs(System.currentTimeMillis() - this.lastCompleteTime) >= 3000 || (!TextUtils.isEmpty(this.lastCompletedUrl) && !lastCompletedUrl.equals(this.url))) {
				Logger.log("播放状态: onComplete()");
				this.lastCompletedUrl = this.url;
				this.lastCompleteTime = System.currentTimeMillis();
				if (recordListener != null) {
					String url = this.overrideUrl;
					if (TextUtils.isEmpty(url)) {
						url = this.url;
					}
					int progress = 0;
					if (player != null) {
						// The progress stays 0 once the player has been released.
						progress = (int) (player.getCurrentPosition() / 1000);
					}
					recordListener.onRecordComplete(url, progress);
				}
				stateListener.onFinish();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNetworkStateChange(NetworkStateEvent event) {
		if (event != null) {
			if (networkListener != null) {
				networkListener.onNetworkStateChanged(event.getState());
			}
		}
	}
}
