/*
 * An emoji keyboard panel: a swipeable pager of four EmojiGridFragment pages with a row of
 * page-indicator dots beneath it. initView builds the pages and the adapter before calling
 * initDots, because initDots needs the adapter's page count. onPageSelected then keeps currentPage
 * and the selected dot in step. The static helpers write into an EditText for whoever receives the
 * grid callbacks: insertText places an emoji code at the cursor, and sendBackspace deletes as the
 * soft keyboard would.
 */
package com.solrovia.commonlib.utils.emoji;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    public interface EmojiBackspaceListener {
        void onEmojiconBackspaceClicked(View v);
    }

    private LinearLayout.LayoutParams dotLayoutParams;
    /**
     * Holds one dot per page, in page order, so an index here equals a pager position.
     */
    private List<ImageView> dotViews = new ArrayList<>();

    /**
     * The page whose dot is selected; onPageSelected reads it to clear the old dot before moving
     * on.
     */
    private int currentPage = 0;

    private LinearLayout dotsLayout;

    //emoji Viewpager
    private CustomViewPager viewPager;
    private PagerAdapter pagerAdapter;

    public static EmojiFragment newInstance() {
        return new EmojiFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.emojicons;
    }

    @Override
    public void initView(View view) {
        viewPager = (CustomViewPager) view.findViewById(R.id.emojis_pager);
        dotsLayout = (LinearLayout) view.findViewById(R.id.dots_layout);
        viewPager.setSwipeEnabled(true);
        viewPager.setOnPageChangeListener(this);

        // Page indexes start at 1; each grid fetches its emoji codes by that index.
        List<EmojiGridFragment> listFragments = Arrays.asList(
                EmojiGridFragment.newInstance(1), EmojiGridFragment.newInstance(2),
                EmojiGridFragment.newInstance(3), EmojiGridFragment.newInstance(4)
        );
        pagerAdapter = new EmojiPagerAdapter(getChildFragmentManager(), listFragments);
        viewPager.setAdapter(pagerAdapter);
        initDots();
    }

    /**
     * Without a cursor the text is appended; otherwise it replaces the selection, and min and max
     * make a backwards selection work. Example: a selection from 7 to 3 over "abcdefghij" replaces
     * "defg". Null or empty text does nothing.
     */
    public static void insertText(EditText editText, String emojiText) {
        if (editText == null || TextUtils.isEmpty(emojiText)) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojiText);
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end),
                    emojiText, 0, emojiText.length());
        }
    }

    public static void sendBackspace(EditText editText) {
        if (editText != null) {
            // Sends a single DEL key-down flagged as coming from the soft keyboard, which the
            // EditText handles as a backspace press.
            editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the previous dot before selecting the new one. position must be a valid index
        // into dotViews, which holds one entry per page.
        ImageView imageView = dotViews.get(currentPage);
        if (imageView != null) {
            imageView.setSelected(false);
        }

        currentPage = position;
        imageView = dotViews.get(currentPage);
        if (imageView != null) {
            imageView.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void initDots() {
        dotLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The margins are given in dp and converted to pixels for this display: 5 on top, 5 on the
        // right, 10 at the bottom.
        dotLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f,
                getResources().getDisplayMetrics());
        dotLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f,
                getResources().getDisplayMetrics());
        dotLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                getResources().getDisplayMetrics());

        ImageView imageView;
        // Every dot starts unselected. The dot for currentPage is then selected, and
        // setCurrentItem moves the pager to match.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            imageView = new ImageView(getActivity());
            imageView.setImageResource(R.drawable.dot_selector);
            imageView.setSelected(false);
            dotsLayout.addView(imageView, dotLayoutParams);
            dotViews.add(imageView);
        }

        imageView = dotViews.get(currentPage);
        if (imageView != null) {
            imageView.setSelected(true);
        }
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * true turns the activity's splash off and false turns it back on; a null activity is ignored.
     */
    public static void setActivityFlag(BaseActivity activity, EmojiFragment fragment,
                                       boolean isForeground) {
        if (activity != null) {
            if (isForeground) {
                activity.setSplashEnabled(false);
            }else {
                activity.setSplashEnabled(true);
            }
        }
    }

    /**
     * Serves the fragments created in initView, returning the same instance for a position each
     * time the pager asks.
     */
    private static class EmojiPagerAdapter extends FragmentStatePagerAdapter {
        private List<EmojiGridFragment> pages;

        public EmojiPagerAdapter(FragmentManager fm, List<EmojiGridFragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

}
