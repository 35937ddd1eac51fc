package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (early 2.x; no registry here serves ExoPlayer). It
 * decodes and plays no audio, but keeps what a player keeps and tells its listeners as one does:
 * <ul>
 * <li>prepare loads the source on a worker thread (BUFFERING, loading on); once loaded the
 * timeline, tracks and loading off are reported and the state becomes READY; a load failure is
 * reported with onPlayerError and the state becomes IDLE.</li>
 * <li>While READY with playWhenReady set, the position advances with the clock
 * ({@link SystemClock#elapsedRealtime()}); at the duration the state becomes ENDED.</li>
 * <li>seekTo moves the position (clamped to the media) and, once prepared, goes through
 * BUFFERING back to READY; stop returns to IDLE; release stops and tells no one any more.</li>
 * </ul>
 * As in ExoPlayer, a change of playWhenReady and a seek's position discontinuity are told at once,
 * within the call; everything else is told later, on the looper of the thread that created the
 * player (the main looper when that thread has none).
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Handler handler;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long durationMs = -1;
    private long positionMs;
    private long clockBaseMs;
    private int loadGeneration;
    private boolean released;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_READY && durationMs >= 0 && getCurrentPosition() >= durationMs) {
                positionMs = durationMs;
                setState(STATE_ENDED);
            } else {
                scheduleEnd();
            }
        }
    };

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void prepare(final MediaSource source) {
        if (released) {
            return;
        }
        final int generation = ++loadGeneration;
        durationMs = -1;
        setState(STATE_BUFFERING);
        post(new Event() {
            @Override
            void tell(EventListener l) {
                l.onLoadingChanged(true);
            }
        });
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                long duration = -1;
                IOException error = null;
                try {
                    duration = source.load();
                } catch (IOException e) {
                    error = e;
                } catch (RuntimeException e) {
                    error = new IOException(e);
                }
                final long loaded = duration;
                final IOException failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == loadGeneration && !released) {
                            onLoaded(loaded, failure);
                        }
                    }
                });
            }
        }, "ExoPlayerStandIn:load");
        loader.setDaemon(true);
        loader.start();
    }

    private void onLoaded(long duration, final IOException failure) {
        post(new Event() {
            @Override
            void tell(EventListener l) {
                l.onLoadingChanged(false);
            }
        });
        if (failure != null) {
            final ExoPlaybackException error = ExoPlaybackException.createForSource(failure);
            post(new Event() {
                @Override
                void tell(EventListener l) {
                    l.onPlayerError(error);
                }
            });
            setState(STATE_IDLE);
            return;
        }
        durationMs = duration;
        positionMs = Math.min(positionMs, durationMs);
        final Timeline timeline = new Timeline(durationMs);
        post(new Event() {
            @Override
            void tell(EventListener l) {
                l.onTimelineChanged(timeline, null);
                l.onTracksChanged(new TrackGroupArray(1), new TrackSelectionArray(1));
            }
        });
        setState(positionMs >= durationMs && durationMs > 0 ? STATE_ENDED : STATE_READY);
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        if (!released) {
            for (EventListener l : listeners) {
                l.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    public void seekTo(long positionMs) {
        long target = Math.max(0, positionMs);
        if (durationMs >= 0) {
            target = Math.min(target, durationMs);
        }
        this.positionMs = target;
        clockBaseMs = SystemClock.elapsedRealtime();
        if (!released) {
            for (EventListener l : listeners) {
                l.onPositionDiscontinuity();
            }
        }
        if (state == STATE_READY || state == STATE_ENDED) {
            setState(STATE_BUFFERING);
            setState(durationMs > 0 && target >= durationMs ? STATE_ENDED : STATE_READY);
        }
    }

    public void stop() {
        loadGeneration++;
        positionMs = getCurrentPosition();
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        released = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public long getCurrentPosition() {
        if (isAdvancing()) {
            long now = positionMs + SystemClock.elapsedRealtime() - clockBaseMs;
            return durationMs >= 0 ? Math.min(now, durationMs) : now;
        }
        return positionMs;
    }

    /** The media's duration in ms, or C.TIME_UNSET (Long.MIN_VALUE + 1) before it is known. */
    public long getDuration() {
        return durationMs >= 0 ? durationMs : Long.MIN_VALUE + 1;
    }

    /** The whole media is loaded before the player is ready, so everything is buffered. */
    public long getBufferedPosition() {
        return durationMs >= 0 ? durationMs : 0;
    }

    public Timeline getCurrentTimeline() {
        return durationMs >= 0 ? new Timeline(durationMs) : Timeline.EMPTY;
    }

    public int getCurrentPeriodIndex() {
        return 0;
    }

    private boolean isAdvancing() {
        return playWhenReady && state == STATE_READY;
    }

    private void setState(final int newState) {
        if (state == newState) {
            return;
        }
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
        state = newState;
        final boolean pwr = playWhenReady;
        post(new Event() {
            @Override
            void tell(EventListener l) {
                l.onPlayerStateChanged(pwr, newState);
            }
        });
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (isAdvancing() && durationMs >= 0) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void post(final Event event) {
        if (released) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) {
                    event.tell(l);
                }
            }
        });
    }

    private abstract static class Event {
        abstract void tell(EventListener l);
    }
}
