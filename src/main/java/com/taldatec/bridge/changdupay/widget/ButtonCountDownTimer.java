/*
 * Turns a Button into a countdown display. bind records the button's text and colour. Each tick
 * disables the button and shows the text with the remaining seconds, and finishing restores text
 * and colour and enables it again. bind must be called before the timer runs, or ticks and finish
 * do nothing because context and button are still null.
 */
package com.taldatec.bridge.changdupay.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时控件，具体子类可以继承此类，并提供自己的绑定函数或相关内部参数，onFinsh、onTick函数中进行界面呈现。
 */
public class ButtonCountDownTimer extends CountDownTimer {

	private Context context;
	private Button button;
	private String originalText;
	private Drawable backgroundDrawable;
	private Drawable fallbackBackground;
	private int originalTextColor;
	private int countdownTextColor;

	//默认60秒，间隔1000毫秒
	public static final int COUNTDOWN_MILLIS = 60 * 1000;
	public static final int COUNTDOWN_INTERVAL = 1000;

	public ButtonCountDownTimer() {
		super(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL);
	}
	
	/**
	 *
	 * @param millisInFuture 总时间
	 * @param countDownInterval 间隔时间
	 */
	public ButtonCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void bind(Context ctx, Button bt) {
		context = ctx;
		button = bt;

		originalText = button.getText().toString();
		backgroundDrawable = button.getBackground();
		fallbackBackground = backgroundDrawable;
		originalTextColor = button.getCurrentTextColor();
	}

	public void setFallbackBackground(Drawable background) {
		fallbackBackground = background;
	}

	@Override
	public void onFinish() {
		if ((context != null) && (button != null)) {
			button.setText(originalText);
			button.setTextColor(originalTextColor);
			button.setClickable(true);
			button.setEnabled(true);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if ((context != null) && (button != null)) {
			button.setClickable(false);
			button.setEnabled(false);
			// The colour is read from resources on every tick, which needs the bound context.
			button.setTextColor(context.getResources().getColor(android.R.color.black));//黑色
			// Remaining time is rounded down to whole seconds, so 59500 ms shows 59.
			button.setText(originalText + "（" + (millisUntilFinished / 1000) + "'）");
		}
	}
}
