/*
 * Shows the Ximalaya radio screen as two fixed tabs, a TypeFragment page followed by a
 * ContentFragment page, in a CustomViewPager driven by a SmartTabLayout strip. initViews inflates
 * the tab strip into the tab container, builds the pager and wires the back button; onDestroy
 * drops VoicePlayer registrations filed under RadiosAdapter's class name.
 */
package com.taldatec.changducomic.ximalaya.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.widget.CustomViewPager;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.ximalaya.adapter.RadiosAdapter;
import com.taldatec.changducomic.ximalaya.fragment.ContentFragment;
import com.taldatec.changducomic.ximalaya.fragment.TypeFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 喜马拉雅电台
 */
public class RadioActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    private ImageView backButton;
    private CustomViewPager viewPager;
    private ViewGroup tabContainer;
    private SmartTabLayout tabLayout;
    private View tabView;
    private FragmentPagerItemAdapter pagerAdapter;
    private FragmentPagerItems pageItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmly_main_layout);
        context = this;

        initViews();
    }
    private void initViews() {
        backButton = (ImageView)findViewById(R.id.common_back);

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        tabContainer = (ViewGroup) findViewById(R.id.tab);
        // Inflated with the container as parent for layout parameters but not attached, then added
        // explicitly two lines below.
        tabView = LayoutInflater.from(context).inflate(R.layout.xmly_tab, tabContainer, false);
        tabLayout = (SmartTabLayout) tabView.findViewById(R.id.viewpagertab);
        tabContainer.addView(tabView);
        setupPager();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    /**
     * viewpager设置
     */
    private void setupPager() {
        // 注意这里的默认Fragment是在第一个位置，也就是刚进App的第一个页面
        viewPager.setSmoothScroll(false);
        viewPager.setSwipeEnabled(false);
        pageItems = new FragmentPagerItems(context);
        // Items are added in order, so index 0 is the type page and index 1 the content page.
        pageItems.add(FragmentPagerItem.of(context.getResources().getString(R.string.lmly_type), TypeFragment.class));
        pageItems.add(FragmentPagerItem.of(context.getResources().getString(R.string.lmly_content), ContentFragment.class));
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pageItems);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        // The adapter is set before setViewPager because the tab strip builds its tabs from the
        // pager's adapter.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The back icon only finishes the activity.
            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every VoicePlayer registration keyed by RadiosAdapter's class name is removed when this
        // screen closes, so none outlives it.
        VoicePlayer.getInstance().unregisterAll(RadiosAdapter.class.getName());
    }
}
