/*
 * Hosts the downloaded and downloading pages in a ViewPager tied to a SmartTabLayout, under one
 * shared edit bar. The edit button flips mode, updates the bar and posts an EditModeEvent on the
 * default EventBus, so the pages learn of it through the bus rather than by direct calls.
 * updateSelectionState caches allSelected and sets the labels. Select-all and delete look up the
 * page now shown and call into that fragment, so they touch only the visible tab.
 */
package com.taldatec.changducomic.downloadmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.EditModeEvent;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.titlebar.TitleBarUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Download manager opened from the Mine tab: a Downloaded and a Downloading tab. Edit switches
 * both lists into selection mode (EditModeEvent); the bar below then selects all and deletes
 * on the tab shown. The fragments report their selection through updateSelectionState.
 */
public class DownloadManagerActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private FragmentPagerItemAdapter pagerAdapter;
	private TextView editView;
	private View editBar;
	private TextView selectAllView;
	private TextView deleteView;
	private int mode = EditModeEvent.MODE_NORMAL;
	/**
	 * Holds what the last updateSelectionState call reported, whichever page made it; select-all
	 * reads it to pick a direction.
	 */
	private boolean allSelected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manager);
		TitleBarUtils.setTitleWithBackAndSearch(this, R.string.download_manager_title, true, false);
		editView = (TextView) findViewById(R.id.tv_edit);
		editBar = findViewById(R.id.ll_edit_bar);
		selectAllView = (TextView) findViewById(R.id.tv_select_all);
		deleteView = (TextView) findViewById(R.id.tv_delete);
		editView.setOnClickListener(this);
		selectAllView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		// Sets the starting labels, the select-all text and a delete count of 0, once the views
		// are found and before the pages exist.
		updateSelectionState(false, 0, 0);

		FragmentPagerItems pages = new FragmentPagerItems(this);
		pages.add(FragmentPagerItem.of(getString(R.string.download_tab_downloaded), DownloadedFragment.class));
		pages.add(FragmentPagerItem.of(getString(R.string.download_tab_downloading), DownloadingFragment.class));
		pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		((SmartTabLayout) findViewById(R.id.download_tab)).setViewPager(viewPager);
	}

	/**
	 * Called by the fragment on screen whenever its list or selection changes.
	 */
	public void updateSelectionState(boolean allSelected, int selectedCount, int totalCount) {
		// A page with no items never counts as all selected: (true, 0, 0) stores false.
		this.allSelected = allSelected && totalCount > 0;
		selectAllView.setText(this.allSelected ? R.string.download_deselect_all : R.string.download_select_all);
		deleteView.setText(getString(R.string.download_delete_count, selectedCount));
	}

	private void setMode(int mode) {
		this.mode = mode;
		editView.setText(mode == EditModeEvent.MODE_NORMAL ? R.string.download_edit : R.string.download_edit_done);
		editBar.setVisibility(mode == EditModeEvent.MODE_NORMAL ? View.GONE : View.VISIBLE);
		// The event goes out on every toggle, after local state and the bar are updated, for
		// whatever subscribes to EditModeEvent.
		EventBus.getDefault().post(new EditModeEvent(mode));
	}

	@Override
	public void onClick(View v) {
		// If the adapter returns null for this position, both instanceof checks fail and
		// select-all or delete does nothing.
		Fragment page = pagerAdapter.getPage(viewPager.getCurrentItem());
		switch (v.getId()) {
			case R.id.tv_edit:
				setMode(mode == EditModeEvent.MODE_NORMAL ? EditModeEvent.MODE_EDIT : EditModeEvent.MODE_NORMAL);
				break;
			case R.id.tv_select_all:
				// The cast is chosen by the page's class, so a page of any other type is ignored.
				if (page instanceof DownloadedFragment) {
					if (allSelected) {
						((DownloadedFragment) page).getAdapter().deselectAll();
					} else {
						((DownloadedFragment) page).getAdapter().selectAll();
					}
				} else if (page instanceof DownloadingFragment) {
					if (allSelected) {
						((DownloadingFragment) page).getAdapter().deselectAll();
					} else {
						((DownloadingFragment) page).getAdapter().selectAll();
					}
				}
				break;
			case R.id.tv_delete:
				// Deletion is delegated to the fragment shown, which owns its list.
				if (page instanceof DownloadedFragment) {
					((DownloadedFragment) page).deleteSelected();
				} else if (page instanceof DownloadingFragment) {
					((DownloadingFragment) page).deleteSelected();
				}
				break;
			default:
				break;
		}
	}
}
