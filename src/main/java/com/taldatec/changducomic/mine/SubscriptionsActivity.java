/*
 * Shows the user's subscriptions as a paged list in an XRecyclerView with pull-to-refresh off and
 * load-more on. loadFirstPage resets to page 1 and moves the LoadingView between its loading,
 * loaded, empty and error states. loadNextPage appends later pages and turns load-more off once
 * pageCount matches the current page. SubscriptionChangedEvent messages, delivered on the main
 * thread, either reload from page 1 or remove one book from the adapter.
 */
package com.taldatec.changducomic.mine;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.SubscriptionChangedEvent;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.mine.model.SubscriptionsData;
import com.taldatec.changducomic.mine.request.SubscriptionsRequest;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes.SubscriptionsResult;
import com.taldatec.changducomic.titlebar.TitleBarUtils;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的订阅
 * 
 */
public class SubscriptionsActivity extends BaseActivity implements
		View.OnClickListener {

	private XRecyclerView recyclerView;
	private SubscriptionsAdapter adapter;
	private LoadingView loadingView;
	private LinearLayoutManager layoutManager;
	/**
	 * Page numbers start at 1. A reload resets to 1, and each load-more increments before
	 * requesting and rolls back when the request fails.
	 */
	private int pageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscriptions);
		initRecycler();
		initListeners();
		loadFirstPage();
	}

	private void initRecycler() {
		// Registered here and unregistered in onDestroy, so subscription changes made on other
		// screens reach this list while it exists.
		EventBus.getDefault().register(this);
		TitleBarUtils.setTitleWithBackAndSearch(this,
				R.string.my_subscriptions, true, false);
		recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setPullRefreshEnabled(false);
		recyclerView.setLoadingMoreProgressStyle(3);

		adapter = new SubscriptionsAdapter(this);
		layoutManager = new CustomLinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		loadingView = (LoadingView) this.findViewById(R.id.loading_view);
	}

	private void initListeners() {
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loadNextPage();
			}
		});

		loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				// A retry from the error view reloads from page 1.
				loadFirstPage();
			}
		});
	}

	/**
	 * 从第一页重新加载订阅列表
	 */
	public void loadFirstPage() {
		pageIndex = 1;
		loadingView.setState(LoadingView.STATE_LOADING);
		SubscriptionsRequest request = new SubscriptionsRequest(pageIndex);
		request.execute(new ResponseCallback<SubscriptionsResult>() {

			@Override
			public void onSuccess(SubscriptionsResult response) {
				if (!ResponseUtils.isResponseEmpty(response)) {
					loadingView.setState(LoadingView.STATE_LOADED);
					List<SubscriptionsData> responseObject = response
							.getResponseObject();
					// Only the first element of the response list is used; it carries both the
					// items and the total page count.
					SubscriptionsData data = responseObject.get(0);
					if (data != null && data.getSubscrib()!=null && data.getSubscrib().size() != 0) {
						// setData replaces the list. With a missing or empty item list the adapter
						// is not touched and the empty state is shown instead.
						adapter.setData(data.getSubscrib());
					}else{
						loadingView.setState(LoadingView.STATE_EMPTY);
					}
					recyclerView.loadMoreComplete();

					if (data != null) {
						try {
							// pageCount arrives as a string; when it equals the current page,
							// load-more is switched off, passing pageIndex == 1 as the second
							// argument. A parse failure is printed and load-more stays on.
							int maxPageCount = Integer.parseInt(data.getPageCount());
							if (maxPageCount == pageIndex)
								recyclerView.setNoMore(true,
										(pageIndex == 1));
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				} else {
					loadingView.setState(LoadingView.STATE_EMPTY);
				}
			}

			@Override
			public void onFail(RequestError error) {
				recyclerView.loadMoreComplete();
				loadingView.setState(LoadingView.STATE_ERROR);
			}
		});
	}

	/**
	 * 没有订阅了，显示空视图
	 */
	public void showEmpty(){
		if(loadingView != null){
			loadingView.setState(LoadingView.STATE_EMPTY);
		}
	}
	
	private void loadNextPage() {
		// Incremented before the request so that it asks for the next page; onFail rolls it back
		// so that a later load-more asks for the same page again.
		pageIndex++;
		SubscriptionsRequest request = new SubscriptionsRequest(pageIndex);
		request.execute(new ResponseCallback<SubscriptionsResult>() {

			@Override
			public void onSuccess(SubscriptionsResult response) {
				if (!ResponseUtils.isResponseEmpty(response)) {
					List<SubscriptionsData> responseObject = response
							.getResponseObject();
					SubscriptionsData data = responseObject.get(0);
					if (data != null && data.getSubscrib()!=null && data.getSubscrib().size() > 0) {
						adapter.appendData(data.getSubscrib());
						recyclerView.loadMoreComplete();
						try {
							int maxPageCount = Integer.parseInt(data.getPageCount());
							// For example, with pageCount "3" the loads of pages 2 and 3 append
							// their items, and after page 3 load-more is switched off.
							if (maxPageCount == pageIndex)
								recyclerView.setNoMore(true);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						// An empty page or an empty response also ends load-more, and pageIndex
						// stays at the page that returned nothing.
						recyclerView.setNoMore(true);
					}
				} else {
					recyclerView.setNoMore(true);
				}
			}

			@Override
			public void onFail(RequestError error) {
				pageIndex--;
				recyclerView.loadMoreComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * 订阅变化时，移除对应条目或重新加载订阅列表
	 */
  	@Subscribe(threadMode = ThreadMode.MAIN)
  	public void onSubscriptionChanged(SubscriptionChangedEvent event){
  		if(event != null){
  			// A refresh event or a null event reloads from page 1; otherwise the book is removed
  			// locally without a request.
  			if(event.isRefresh()){
  				loadFirstPage();
  			}else{
  				List<SubscriptionsData.SubscriptionItem> data = adapter.removeByBookId(event.getBookId());
  				adapter.notifyDataSetChanged();
  				// When the list returned by removeByBookId is empty, the empty view is shown; a
  				// null return changes nothing further.
  				if(data != null && data.size()==0){
  					showEmpty();
  				}
  			}
  		}else{
  			loadFirstPage();
  		}
  	}
    
    @Override
    public void onDestroy() {   
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    }

}
