/*
 * Pull-to-refresh header that grows a child container's height as the user drags, and shows a
 * static drawable, a pulling GIF or a loading GIF depending on the refresh state. onMove adds drag
 * deltas to the visible height and, while not refreshing, switches between normal and
 * release-to-refresh at half the measured height. releaseAction then either starts refreshing and
 * animates to the full measured height, or animates back to zero. refreshComplete marks the header
 * done and, after short delays, collapses it and returns it to normal. mState and animationState
 * are tracked separately, so repeating the current state or image does nothing.
 */
package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.utils.ImageLoader;

public class CustomRefreshHeader extends LinearLayout implements BaseRefreshHeader {
    private LinearLayout mContainer;
    private int mState = STATE_NORMAL;
    private ImageView loadingImg;

    /**
     * Asset GIFs that switchAnimation loads for the refreshing and pulling images.
     */
    String loadingUrl = "file:///android_asset/list_header_loading.gif";
    String pullingUrl = "file:///android_asset/list_header_pulling.gif";

    /**
     * Natural header height, taken once in initView; it is the fully open height, the threshold
     * for starting a refresh, and half of it is the release-to-refresh threshold.
     */
    public int mMeasuredHeight;
    private final int ANIMATION_STATE_NORMAL = 0x00;
    private final int ANIMATION_STATE_PULLING = 0x01;
    private final int ANIMATION_STATE_LOADING = 0x02;
    /**
     * Remembers which image is shown, so switchAnimation reloads only when it really changes.
     */
    private int animationState = ANIMATION_STATE_NORMAL;

    public CustomRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // 初始情况，设置下拉刷新view高度为0
        mContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.listview_header, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        setPadding(0, 0, 0, 0);
        loadingImg = (ImageView) mContainer.findViewById(R.id.loading);
        // The container starts at height 0, so the header is hidden; the visible height is this
        // container's layout height, not the outer layout's.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The height measured here, before any drag, becomes mMeasuredHeight.
        mMeasuredHeight = getMeasuredHeight();
        // Matches the initial ANIMATION_STATE_NORMAL, so the first switch to normal is skipped as
        // a no-op.
        loadingImg.setImageResource(R.drawable.list_header_normal);
    }

    /**
     * Accepted but ignored; this header has no progress style.
     */
    public void setProgressStyle(int style) {
    }

    public void setArrowImageView(int resid) {
    }

    /**
     * A repeated state returns at once. Entering STATE_REFRESHING also animates the header open to
     * mMeasuredHeight before the image changes.
     */
    public void setState(int state) {
        if (state == mState) {
            return;
        }
        if(state == STATE_REFRESHING){
            smoothScrollTo(mMeasuredHeight);
        }
        switch (state) {
            case STATE_NORMAL:
                switchAnimation(ANIMATION_STATE_NORMAL);
                break;
            case STATE_RELEASE_TO_REFRESH:
                switchAnimation(ANIMATION_STATE_PULLING);
                break;
            case STATE_REFRESHING:
                switchAnimation(ANIMATION_STATE_LOADING);
                break;
            // STATE_DONE and any other code only update mState and leave the current image.
            default:
        }
        mState = state;
    }

    public int getState() {
        return mState;
    }

    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        // new Handler() binds to the calling thread's Looper, so this must run on a Looper thread
        // such as the main thread; with reset's 500 ms delay, the header returns to normal about
        // 700 ms after this call.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                reset();
            }
        }, 200);
    }

    public void setVisibleHeight(int height) {
        // Negative heights are clamped to 0, because a layout height below zero would be read as a
        // special size flag.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        return lp.height;
    }

    @Override
    public void onMove(float dy) {
        // An upward drag on a hidden header is ignored. Example: at visible height 40, dy of -10
        // gives 30; at 0, dy of -5 changes nothing.
        if (getVisibleHeight() > 0 || dy > 0) {
            setVisibleHeight((int) dy + getVisibleHeight());
            if (mState <= STATE_RELEASE_TO_REFRESH) { // 未处于刷新状态，更新动画
                // With mMeasuredHeight 100, any height above 50 selects release-to-refresh; 50 or
                // less selects normal.
                if (getVisibleHeight() > mMeasuredHeight / 2) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        // A refresh starts only if the header was pulled past its full height. With
        // mMeasuredHeight 100, height 120 starts it and returns true, while 80 collapses and
        // returns false.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (mState == STATE_REFRESHING && height <= mMeasuredHeight) {
        }
        if (mState != STATE_REFRESHING) {
            smoothScrollTo(0);
        }

        // is refreshing, just scroll back to show all the header.
        if (mState == STATE_REFRESHING) {
            // This also covers a release while a refresh was already running, re-opening the
            // header to exactly its full height.
            smoothScrollTo(mMeasuredHeight);
        }

        return isOnRefresh;
    }

    // 重置
    public void reset() {
        // The 500 ms delay is longer than the 300 ms collapse, so the state and image return to
        // normal after the header has closed.
        smoothScrollTo(0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setState(STATE_NORMAL);
            }
        }, 500);
    }

    private void smoothScrollTo(int destHeight) {
        // Animates from the current visible height to destHeight over 300 ms, applying each frame
        // through setVisibleHeight.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * 切换动画
     */
    private void switchAnimation(int animationState) {
        if (this.animationState == animationState) {
            return;
        }
        this.animationState = animationState;
        // Cancels any pending Glide load on the image view, so an older GIF request cannot
        // overwrite the newly chosen image.
        Glide.clear(loadingImg);
        if (this.animationState == ANIMATION_STATE_LOADING) {
            ImageLoader.getInstance().load(getContext(), loadingImg, loadingUrl, true);
        } else if (this.animationState == ANIMATION_STATE_PULLING) {
            ImageLoader.getInstance().load(getContext(), loadingImg, pullingUrl, true);
        } else {
            loadingImg.setImageResource(R.drawable.list_header_normal);
        }
    }
}
