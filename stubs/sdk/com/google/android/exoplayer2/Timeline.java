package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's timeline (no registry here serves ExoPlayer): empty until a source
 * is prepared, then one period that starts where its window starts, lasting the media's duration.
 */
public final class Timeline {

    static final Timeline EMPTY = new Timeline(-1);

    private final long durationMs;

    Timeline(long durationMs) {
        this.durationMs = durationMs;
    }

    public boolean isEmpty() {
        return durationMs < 0;
    }

    public Period getPeriod(int periodIndex, Period period) {
        if (isEmpty() || periodIndex != 0) {
            throw new IndexOutOfBoundsException("period " + periodIndex);
        }
        period.positionInWindowMs = 0;
        return period;
    }

    @Override
    public String toString() {
        return isEmpty() ? "Timeline[]" : "Timeline[1 period, " + durationMs + " ms]";
    }

    public static final class Period {
        long positionInWindowMs;

        public Period() {
        }

        /** Where this period starts within its window, in ms. */
        public long getPositionInWindowMs() {
            return positionInWindowMs;
        }
    }
}
