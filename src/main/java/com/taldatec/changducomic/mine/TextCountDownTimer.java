/*
 * A CountDownTimer tied to one TextView. The view is made unclickable on every tick and clickable
 * again when the countdown finishes. Each tick and the finish are passed to an optional
 * TickListener, which decides what text to show. setText and showText write text to the view only
 * when it is non-empty.
 */
package com.taldatec.changducomic.mine;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * CountDown for Text
 */
public class TextCountDownTimer extends CountDownTimer {

    private TextView textView;
    private String placeholder = "";
    private String text = "";
    private String tag = "";

    /**
     * The TextView must be non-null, because onTick and onFinish use it without a check.
     */
    public TextCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    public TextCountDownTimer(String tag, long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.tag = tag;
    }

    private TickListener listener;

    /**
     * Delegates to the three-argument constructor, then attaches the listener.
     */
    public TextCountDownTimer(long millisInFuture, long countDownInterval, TextView textView, TickListener listener) {
        this(millisInFuture, countDownInterval, textView);
        this.textView = textView;
        this.listener = listener;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    /**
     * Runs every countDownInterval; the view stays unclickable until onFinish.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        if (listener != null) {
            listener.onTick(textView, millisUntilFinished);
        }
    }

    /**
     * Clickability is restored before the listener's onFinish, so the listener can override it.
     */
    @Override
    public void onFinish() {
        textView.setClickable(true);
        if (listener != null) {
            listener.onFinish(textView);
        }
    }

    /**
     * Stores the text, then displays it through showText, which skips null or empty strings.
     */
    public void setText(String text) {
        this.text = text;
        showText(this.text);
    }

    public void showText(String text) {
        // A null or empty string leaves the view's current text unchanged.
        if (!TextUtils.isEmpty(text))
            textView.setText(text);
    }

    public interface TickListener {
        void onTick(TextView textView, long millisUntilFinished);

        void onFinish(TextView textView);
    }
}
