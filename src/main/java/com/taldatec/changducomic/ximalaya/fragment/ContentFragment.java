/*
 * Fetches the radio categories and shows one tab page per category, each a CategoryListFragment
 * given that category's id and name. The same list also fills a four-column grid inside a sliding
 * drawer. Picking a cell there closes the drawer and moves the pager to the same index. The tab
 * handle opens the drawer and the close button shuts it, both through onClick. selectedIndex is
 * shared by the page listener, the grid's click handler and the grid adapter's initial highlight.
 */
package com.taldatec.changducomic.ximalaya.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.ui.MultiDirectionSlidingDrawer;
import com.solrovia.commonlib.ui.dragview.DragRecyclerView;
import com.solrovia.commonlib.ui.dragview.DragRecyclerViewAdapter;
import com.solrovia.commonlib.ui.dragview.OnRecyclerItemClickListener;
import com.solrovia.commonlib.ui.dragview.SpaceItemDecoration;
import com.solrovia.commonlib.widget.CustomViewPager;
import com.taldatec.changducomic.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategoryList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentFragment
        extends BaseFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Context context;
    private FrameLayout tabContainer;
    private CustomViewPager viewPager;
    private View tabView;
    private SmartTabLayout tabLayout;
    private FragmentStatePagerItemAdapter pagerAdapter;
    private FragmentPagerItems tabPages;
    private MultiDirectionSlidingDrawer drawer;
    private ImageView handleView;
    private DragRecyclerView tabRecyclerView;
    private ImageView closeButton;
    private List<RadioCategory> categories;
    private DragRecyclerViewAdapter categoryAdapter;
    private int selectedIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_radio_content;
    }

    @Override
    public void initView(View view) {
        context = getActivity();

        tabContainer = rootView.findViewById(R.id.tab_view);
        viewPager = rootView.findViewById(R.id.viewpager);
        // The tab strip layout is inflated without a parent and then added to the container. The
        // page listener is set on the tab layout, so page changes reach onPageSelected through it.
        tabView = View.inflate(context, R.layout.xmly_type_tab, null);
        tabContainer.addView(tabView);
        tabLayout = tabView.findViewById(R.id.xmly_tab);
        tabLayout.setOnPageChangeListener(this);

        drawer = rootView.findViewById(R.id.menu_drawer);
        handleView = rootView.findViewById(R.id.tab_handler);
        handleView.setOnClickListener(this);
        tabRecyclerView = rootView.findViewById(R.id.tab_recyclerView);

        closeButton = rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        loadCategories();
    }

    private void loadCategories() {

        // Sent with an empty parameter map; tabs and the drawer grid are built only when a reply
        // carries a category list.
        CommonRequest.getRadioCategory(new HashMap<String, String>(), new IDataCallBack() {

            @Override
            public void onSuccess(Object o) {
                handleCategories((RadioCategoryList) o);
            }

            @Override
            public void onError(int code, String message) {

            }

            public void handleCategories(RadioCategoryList data) {
                if (data != null && data.getRadioCategories() != null) {
                    showCategories(data.getRadioCategories());
                }
            }
        });


    }


    private void showCategories(List<RadioCategory> list) {
        // Kept so the grid click handler and onPageSelected can look up a category name by
        // position.
        categories = list;
        pagerAdapter = new FragmentStatePagerItemAdapter(getChildFragmentManager(), buildTabs(list));
        viewPager.setSmoothScroll(true);
        viewPager.setSwipeEnabled(true);
        viewPager.setAdapter(pagerAdapter);
        // Two pages on each side of the current one are kept alive, so nearby categories keep
        // their loaded lists while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        // The grid adapter receives the selected index when it is created; later grid picks update
        // it through setSelectedPosition.
        categoryAdapter = new DragRecyclerViewAdapter(context, list, selectedIndex);
        tabRecyclerView.setLayoutManager(layoutManager);
        tabRecyclerView.setHasFixedSize(true);
        tabRecyclerView.setNestedScrollingEnabled(false);
        tabRecyclerView.setPadding(10, 10, 10, 10);
        tabRecyclerView.addItemDecoration(new SpaceItemDecoration(15));
        tabRecyclerView.setAdapter(categoryAdapter);
        tabRecyclerView.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener(tabRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

                if (vh instanceof DragRecyclerViewAdapter.XmlyViewHolder) {
                    int position = ((DragRecyclerViewAdapter.XmlyViewHolder) vh).getItemIndex();
                    // The position is stored before the pager moves, so the grid highlight and the
                    // analytics attribute use the same index. Moving the pager also fires
                    // onPageSelected when the page actually changes, so a grid pick that switches
                    // category sends that event as well.
                    if (position != RecyclerView.NO_POSITION && viewPager != null) {
                        closeDrawer();
                        selectedIndex = position;
                        categoryAdapter.setSelectedPosition(selectedIndex);
                        viewPager.setCurrentItem(selectedIndex);

                        Map<String, String> params = new HashMap<String, String>();
                        // The size check guards the lookup; when it fails the event is still sent,
                        // only without the radioContent attribute.
                        if (categories != null && categories.size() > selectedIndex) {
                            params.put("radioContent", categories.get(position).getRadioCategoryName());
                        }
                        UmengAnalytics.onEventWithAttributes(context, 10133, params);

                    }

                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }
        });

    }

    private FragmentPagerItems buildTabs(List<RadioCategory> list) {
        // Clearing and reusing the same FragmentPagerItems object makes a second call rebuild the
        // pages instead of appending duplicates. Null categories are skipped and get no page.
        if (tabPages != null) {
            tabPages.clear();
        } else {
            tabPages = new FragmentPagerItems(context);
        }

        for (int i = 0; i < list.size(); i++) {
            RadioCategory category = list.get(i);
            if (category != null) {
                Bundle bundle = new Bundle();
                bundle.putString("categoryId", String.valueOf(category.getId()));
                bundle.putString("categoryName", category.getRadioCategoryName());
                tabPages.add(FragmentPagerItem.of(category.getRadioCategoryName(), CategoryListFragment.class, bundle));

            }
        }

        return tabPages;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Tab swipes and tab taps update the shared index here, so a later grid pick starts from
        // the page the user is on.
        selectedIndex = position;

        Map<String, String> params = new HashMap<String, String>();
        if (categories != null && categories.size() > position) {
            params.put("radioContent", categories.get(position).getRadioCategoryName());
        }
        UmengAnalytics.onEventWithAttributes(context, 10130, params);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_handler:
                UmengAnalytics.onEvent(context, 10132);
                openDrawer();
                break;
            case R.id.btn_close:
                closeDrawer();
                break;
        }
    }

    private void openDrawer() {
        // Each helper checks the drawer's state first, so a repeated tap on the handle or the
        // close button does nothing. Opening makes the drawer visible before animating; closing
        // hides it after starting the close animation.
        if (!drawer.isOpened()) {
            drawer.setVisibility(View.VISIBLE);
            drawer.prepareOpen();
            drawer.animateOpen();
        }
    }

    private void closeDrawer() {
        if (drawer.isOpened()) {
            drawer.prepareClose();
            drawer.animateClose();
            drawer.setVisibility(View.GONE);
        }
    }
}
