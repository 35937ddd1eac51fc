/*
 * Shows a card's entries as a swipeable banner that loops and advances by itself. bind copies the
 * section's entries into banners, and setupBanner gives the pager a BannerAdapter whose item count
 * is huge when there are several entries, so each page index maps back to an entry modulo
 * realCount. A Handler reposts autoScrollTask every five seconds, and each run steps the pager by
 * scrollDirection, which onPageSelected keeps in line with the last page change. Dragging stops
 * the timer and the next idle state restarts it, while reset stops it and drops the pager, adapter
 * and data.
 */
package com.taldatec.changducomic.card.holder;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.flipperview.SquarePageIndicator;
import com.solrovia.commonlib.utils.flipperview.ViewPagerScroller;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.card.BaseCardHolder;
import com.taldatec.changducomic.card.model.CardEntry;
import com.taldatec.changducomic.card.model.CardSection;
import com.taldatec.changducomic.navigation.Navigator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerHolder extends BaseCardHolder implements ViewPager.OnPageChangeListener{

    private SquarePageIndicator pageIndicator;
    private ViewPager viewPager;
    private BannerAdapter pagerAdapter;
    /**
     * Entries of the current section; bind replaces its contents in place, and reset sets it to
     * null.
     */
    private List<CardEntry> banners = new ArrayList<CardEntry>();

    /**
     * Factor for the starting page deep inside the huge page range, so the user can swipe
     * backwards a long way; with 3 entries the pager starts at page 3000.
     */
    private static final int LOOP_MULTIPLIER = 1000;
    private Handler handler = new Handler();
    private static final int AUTO_SCROLL_INTERVAL = 5000;
    /**
     * +1 steps forward and -1 steps backward; onPageSelected sets it from the last page change,
     * and the auto-scroll task adds it to the current item.
     */
    protected int scrollDirection = 1;
    private int currentPosition = LOOP_MULTIPLIER;
    /**
     * True while auto-scroll is wanted; stopAutoScroll clears it, and that cleared flag is what
     * lets the idle scroll state restart the timer.
     */
    private boolean autoScrollEnabled = true;
    private Runnable autoScrollTask;
    /**
     * Count of distinct entries used for the modulo mapping; it keeps its previous value when a
     * bind brings no entries.
     */
    private int realCount = 1;
    private Context context;

    public static BannerHolder create(Context context, ViewGroup parent, int itemType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.card_banner_layout, parent, false);
        return new BannerHolder(view, itemType, context);
    }

    public BannerHolder(View root,int itemType, Context context) {
        super(root,itemType);
        this.context = context;
    }

    @Override
    public void initViews(View root) {
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
        pageIndicator = (SquarePageIndicator) root.findViewById(R.id.ad_indicator);
    }

    @Override
    public void bind(Context context, CardSection cardSection, int position) {
        // 通过反射替换ViewPager的滚动器，并将最小滑动速度减半
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext(), new AccelerateInterpolator());
            scrollerField.set(viewPager, scroller);
            Field velocityField = ViewPager.class.getDeclaredField("mMinimumVelocity");
            velocityField.setAccessible(true);
            int minVelocity = ViewConfiguration.get(this.context).getScaledMinimumFlingVelocity() / 2;
            velocityField.setInt(viewPager,minVelocity);
        } catch (Exception e) {
            // If either field can't be reached, the stack trace is printed and binding goes on
            // with the pager's stock scroller and fling velocity.
            e.printStackTrace();
        }
        // A null section or null data keeps the previous banners, so the pager is rebuilt around
        // them.
        if(cardSection !=null && cardSection.getData() != null){
            banners.clear();
            banners.addAll(cardSection.getData());
        }
        pageIndicator.setSnap(true);
        pageIndicator.setOnPageChangeListener(this);
        // A fresh adapter is made on every bind, and setupBanner attaches it in place of the
        // earlier one.
        pagerAdapter = new BannerAdapter(this.context);
        setupBanner();
    }

    private void setupBanner() {
        if (pagerAdapter == null || viewPager == null || banners == null || pageIndicator == null) {
            return;
        }
        if (banners.size() > 0) {
            realCount = banners.size();
        }
        viewPager.setAdapter(pagerAdapter);
        // getCount is Integer.MAX_VALUE for two or more entries, 1 for one and 0 for none, so a
        // single banner gets no indicator and no auto-scroll.
        if (pagerAdapter.getCount() > 1) {
            currentPosition = scrollDirection == -1 ? (banners.size() * LOOP_MULTIPLIER + 1) : (banners.size() * LOOP_MULTIPLIER);
            // This page index is a multiple of the entry count, so it maps to entry 0 and matches
            // the indicator's start at 0; with 4 entries it is page 4000, and 4000 % 4 = 0.
            viewPager.setCurrentItem(banners.size() * LOOP_MULTIPLIER);
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setTotalPage(realCount);
            pageIndicator.setViewPager(viewPager, 0);
            startAutoScroll();
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    //PagerAdapter的实现
    public class BannerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        public BannerAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            if (banners.size() == 0) {
                return 0;
            } else if (realCount == 1) {
                return 1;
            }
            // 多张时返回极大值以实现无限循环
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View bannerView = null ;
            if (context == null || inflater == null || banners == null){
                return bannerView;
            }
            // Maps the virtual page to a real entry: with 3 entries, page 3004 gives 3004 % 3 = 1,
            // the second banner.
            final int pos = position % realCount;
            bannerView = inflater.inflate(R.layout.item_banner,null);
            bannerView.setTag(pos);
            ImageView bannerImage = (ImageView) bannerView.findViewById(R.id.iv_banner);
            container.addView(bannerView);
            final CardEntry entry = banners.get(pos);
            // An entry with an empty image skips loading; a click still logs event 10002 and opens
            // the entry's URL.
            if(!TextUtils.isEmpty(entry.getImg())){
                ImageLoader.getInstance().displayImage(context,bannerImage, entry.getImg(),R.drawable.default_banner);
            }
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAnalytics.onEvent(context, 10002);
                    Navigator.openUrl(context,entry.getUrl());
                }
            });
            return bannerView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Compares with the last selected page: going from 3000 to 2999 sets -1, so auto-scroll
        // then keeps moving backwards.
        if (currentPosition > position) {
            scrollDirection = -1;
        } else {
            scrollDirection = 1;
        }
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging cancels the timer; idle and unknown states restart it only when it was stopped,
        // so a running timer is not pushed back by page changes made by the timer itself.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (!autoScrollEnabled) startAutoScroll();
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                stopAutoScroll();
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
            default:
                if (!autoScrollEnabled) startAutoScroll();
                break;
        }

    }

    public void startAutoScroll() {
        // Calling while already running first cancels the pending post, so only one chain of posts
        // exists and the next step is a full interval away.
        if (autoScrollEnabled) {
            stopAutoScroll();
        }
        autoScrollEnabled = true;
        if (handler == null) {
            handler = new Handler();
        }
        if (autoScrollTask == null) {
            // The task moves one page and reposts itself, so the chain runs until stopAutoScroll
            // removes it; once reset has nulled viewPager it returns without reposting.
            autoScrollTask = new Runnable() {
                @Override
                public void run() {
                    if (viewPager == null || handler == null) return;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + scrollDirection);
                    handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
                }
            };
        }
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        // Clearing the flag is what lets onPageScrollStateChanged restart scrolling when the pager
        // becomes idle.
        autoScrollEnabled = false;
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    @Override
    public void reset() {
        // The timer is stopped before the pager reference is dropped, so no further step is posted
        // for this holder.
        stopAutoScroll();
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
            banners.clear();
        }
        pagerAdapter = null;
        banners = null;
    }
}
