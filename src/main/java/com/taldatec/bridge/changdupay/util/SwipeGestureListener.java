/*
 * Detects a rightward swipe in an Activity and reports it as a back gesture. handleTouch feeds
 * each MotionEvent to a GestureDetector and keeps tracking only while the finger moves rightward
 * after ACTION_DOWN; onFling, called from inside that same detector call, fires SwipeBackListener
 * for a long, fast, mostly horizontal fling. The listener's answer is kept in consumed, and
 * handleTouch returns it for that event and then clears it.
 */
package com.taldatec.bridge.changdupay.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener implements GestureDetector.OnGestureListener {

	public interface SwipeBackListener {
		/**
		 * 识别到向右滑动时回调
		 * 
		 * @return true表示消费本次触摸事件
		 */
		public boolean onSwipeBack();
	}

	private GestureDetector detector;
	private boolean tracking;
	private float lastX;
	private int minSwipeDistance;
	private boolean consumed;

	private SwipeBackListener listener;

	/**
	 * 为true时本次滑动不再跟踪，在ACTION_UP或ACTION_CANCEL时复位
	 */
	private static boolean touchLocked;

	/**
	 * The flag is static, so it affects every instance; while it is set, any move event stops
	 * tracking until ACTION_UP or ACTION_CANCEL clears it.
	 */
	public static void suppressTouch() {
		touchLocked = true;
	}

	public SwipeGestureListener(Activity context, SwipeBackListener l) {
		detector = new GestureDetector(context, this);
		listener = l;
		// A swipe must cover more than a fifth of the screen width, e.g. 216 px on a 1080 px
		// display.
		minSwipeDistance = context.getWindowManager().getDefaultDisplay().getWidth() / 5;
	}

	public boolean handleTouch(MotionEvent event) {
		boolean result = true;
		detector.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			this.consumed = false;
			tracking = true;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			touchLocked = false;
			break;
		}
		default: {
			// Any leftward step, or a locked touch, stops tracking for the rest of the gesture;
			// only the next ACTION_DOWN restarts it.
			if (event.getX() >= lastX && !touchLocked) // 移动时右侧得到的点靠近右侧,这里是向右滑
				;
			else
				tracking = false;
		}

		}
		// Updated on every event, so each move is compared with the previous event, not with the
		// touch-down point.
		lastX = event.getX();
		if (this.consumed)
			this.consumed = false;
		else
			result = false;
		return result;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Example with a 216 px threshold: dx 300, velocity 500 and dy 100 pass, since 300 > 216,
		// 500 > 150 and 100 < 150 (half of dx), so the listener runs.
		if (!tracking
				|| e2.getX() - e1.getX() <= minSwipeDistance
				|| Math.abs(velocityX) <= 150
				|| Math.abs(e1.getY() - e2.getY()) >= Math.abs(e1.getX() - e2.getX()) * 0.5) {
			tracking = false;
			return false;
		}

		if (listener != null) {
			consumed = listener.onSwipeBack();
		}
		tracking = false;
		// The detector's result is not used; the listener's answer reaches the caller only through
		// consumed.
		return false;
	}
}
