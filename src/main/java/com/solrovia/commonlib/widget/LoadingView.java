/*
 * Lays a progress bar and a message text centred over each other in a frame that covers the
 * content. setState chooses which of the two shows and whether the frame itself is visible, and
 * clicks on the message call the retry listener only in the error state. The frame starts in the
 * loading state, but keeps the visibility its layout declared.
 */
package com.solrovia.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrovia.commonlib.R;

/**
 * Covers a screen while it loads. States: 1 loading, 2 failed (tap to retry), 3 empty, 4 loaded
 * (hidden).
 */
public class LoadingView extends FrameLayout {

    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_LOADED = 4;

    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * Starts as loading, which matches what the constructor displays.
     */
    private int state = STATE_LOADING;
    private OnRetryListener onRetryListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the frame consume touches, so views under the cover cannot be
        // tapped while it shows.
        setClickable(true);
        progressBar = new ProgressBar(context);
        // Both children share the centre. setState keeps only one of them visible in each shown
        // state.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(getResources().getColor(R.color.loading_text_color));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in the empty state do nothing, and no retry happens without a listener.
                if (state == STATE_ERROR && onRetryListener != null) {
                    onRetryListener.onRetry();
                }
            }
        });
        // The layout's android:visibility (read by View's constructor) is kept, so a view declared
        // gone stays hidden until its screen sets a state.
        int visibility = getVisibility();
        setState(STATE_LOADING);
        setVisibility(visibility);
    }

    public void setState(int state) {
        this.state = state;
        // The new state is stored before the switch, so isLoading and the retry check follow it
        // even for unlisted values.
        switch (state) {
            case STATE_LOADING:
                setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                messageView.setVisibility(GONE);
                break;
            case STATE_ERROR:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                messageView.setVisibility(VISIBLE);
                messageView.setText(R.string.loading_error_retry);
                break;
            case STATE_EMPTY:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                messageView.setVisibility(VISIBLE);
                messageView.setText(R.string.loading_empty);
                break;
            // STATE_LOADED and any other unlisted value hide the whole frame and leave the
            // children's visibility as the last state set it.
            default:
                setVisibility(GONE);
                break;
        }
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
