/*
 * Shows three fixed tab pages of radio stations by broadcast type, each a TypeListFragment.
 * titleResIds and typeValues are parallel arrays read by the same index, so page i gets
 * typeValues[i] as "radioType" and the text of titleResIds[i] as "typeName". Selecting a page
 * sends an analytics event that carries that page's title.
 */
package com.taldatec.changducomic.ximalaya.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.widget.CustomViewPager;
import com.taldatec.changducomic.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import java.util.HashMap;
import java.util.Map;

public class TypeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    public static final String DEFAULT_PROVINCE_CODE = "110000";
    public static final String TYPE_COUNTRY = "1";//国家台
    public static final String TYPE_PROVINCE = "2";//省市台
    public static final String TYPE_NET = "3";//网络台

    private Context context;
    private FrameLayout tabContainer;
    private CustomViewPager viewPager;
    private View tabView;
    private SmartTabLayout tabLayout;
    private FragmentStatePagerItemAdapter pagerAdapter;
    private FragmentPagerItems tabPages;
    public int[] titleResIds = {R.string.country_platform, R.string.province_platform, R.string.net_platform};
    /**
     * Must keep the same order as titleResIds and be at least as long, since buildPages loops over
     * titleResIds.length and indexes this array with the same counter.
     */
    public String[] typeValues = {TYPE_COUNTRY, TYPE_PROVINCE, TYPE_NET};


    @Override
    public void initView(View view) {
        context = getActivity();



        tabContainer = rootView.findViewById(R.id.tab_view);
        viewPager = rootView.findViewById(R.id.viewpager);
        tabView = View.inflate(context, R.layout.xmly_type_tab, null);
        tabContainer.addView(tabView);
        tabLayout = tabView.findViewById(R.id.xmly_tab);
        // Registering the listener on the tab layout is how page changes reach onPageSelected
        // below.
        tabLayout.setOnPageChangeListener(this);
        setupPager();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_radio_type;
    }

    private void setupPager() {
        pagerAdapter = new FragmentStatePagerItemAdapter(getChildFragmentManager(), buildPages());
        viewPager.setSmoothScroll(true);
        viewPager.setSwipeEnabled(true);
        viewPager.setAdapter(pagerAdapter);
        // One page on each side is kept, so with three pages all of them stay alive while the
        // middle one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager);
    }


    private FragmentPagerItems buildPages() {
        // Clearing and reusing the existing FragmentPagerItems keeps a repeated call from adding a
        // second set of three pages.
        if (tabPages != null) {
            tabPages.clear();
        } else {
            tabPages = new FragmentPagerItems(context);
        }

        for (int i = 0; i < titleResIds.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("radioType", typeValues[i]);
            bundle.putString("typeName", getString(titleResIds[i]));
            tabPages.add(FragmentPagerItem.of(getString(titleResIds[i]), TypeListFragment.class, bundle));
        }

        return tabPages;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Map<String, String> params = new HashMap<String, String>();
        // The position indexes titleResIds directly, so this relies on the pager holding exactly
        // the pages buildPages made from that array.
        params.put("radioType", getString(titleResIds[position]));
        UmengAnalytics.onEventWithAttributes(context, 10128, params);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
