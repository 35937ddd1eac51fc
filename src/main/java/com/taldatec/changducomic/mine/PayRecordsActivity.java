/*
 * Shows the user's paged pay records in a load-more list. loadFirstPage resets to page 1 and
 * drives the LoadingView through its loading, loaded, empty or error states, and its retry reloads
 * from page 1. loadNextPage is triggered by the list's load-more callback and appends pages
 * through the adapter. Both share pageIndex and stop further loading once the page count from the
 * response is reached. A login event, received through EventBus between onCreate and onDestroy,
 * restarts from page 1.
 */
package com.taldatec.changducomic.mine;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.LoginEvent;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.mine.model.PayRecordsData;
import com.taldatec.changducomic.mine.request.PayRecordsRequest;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.changducomic.titlebar.TitleBarUtils;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayRecordsActivity extends BaseActivity implements View.OnClickListener {
  private XRecyclerView recyclerView;
  private LoadingView loadingView;
  private PayRecordsAdapter adapter;
  private LinearLayoutManager layoutManager;
  /**
   * One-based page number, compared directly with the page count from the response.
   */
  private int pageIndex = 1;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_records);
    EventBus.getDefault().register(this);
    initViews();
    bindListeners();
    loadFirstPage();
  }
  
  private void initViews() {
    TitleBarUtils.setTitleWithBackAndSearch(this,
      R.string.user_pay_record, true, false);
    loadingView = (LoadingView) findViewById(R.id.loading_view);
    recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
    // Pull-to-refresh is off, which is why onRefresh below does nothing; only load-more and retry
    // trigger requests.
    recyclerView.setPullRefreshEnabled(false);
    adapter = new PayRecordsAdapter(this);
    layoutManager = new CustomLinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
  }

  private void bindListeners() {
    recyclerView.setLoadingMoreProgressStyle(3);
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
        loadFirstPage();
      }
    });
  }
  
  private void loadFirstPage() {
    pageIndex = 1;
    // The loading state is shown before the request, so a retry from the error state also shows
    // progress.
    loadingView.setState(LoadingView.STATE_LOADING);
    PayRecordsRequest request = new PayRecordsRequest(pageIndex);
    request.execute(new ResponseCallback<ResponseTypes.MineOrderResult>() {
      
      @Override
      public void onSuccess(ResponseTypes.MineOrderResult response) {
        if(!ResponseUtils.isResponseEmpty(response)) {
          // STATE_LOADED is set first and may be replaced by STATE_EMPTY in the next step, so an
          // empty page ends in the empty state.
          loadingView.setState(LoadingView.STATE_LOADED);
          PayRecordsData record = response.getResponseObject().get(0);
          // The record is passed to the adapter even when it is null; the adapter keeps its
          // current rows in that case.
          adapter.setPayRecords(record);
          // STATE_EMPTY is set both for an empty list and for an empty response.
          if(record == null || record.getBuyList() == null || record.getBuyList().size() == 0) {
            loadingView.setState(LoadingView.STATE_EMPTY);
          }
          // Ends any load-more spinner that was running.
          recyclerView.loadMoreComplete();
          if(record != null) {
            try {
              // The list stops asking for more once the page count equals the current page. For
              // example, a page count of "1" stops it after the first page. If the page count
              // cannot be parsed, the exception is caught and load-more stays enabled.
              if(Integer.parseInt(record.getPageCount()) == pageIndex) {
                recyclerView.setNoMore(true, pageIndex == 1);
              }
            } catch (Throwable e) {
              e.printStackTrace();
            }
          }
        } else {
          loadingView.setState(LoadingView.STATE_EMPTY);
        }
      }
      
      @Override
      public void onFailure(RequestError error) {
        // A failure shows the error state, whose retry listener calls loadFirstPage again.
        recyclerView.loadMoreComplete();
        loadingView.setState(LoadingView.STATE_ERROR);
      }
    });
  }
  
  private void loadNextPage() {
    // Advanced before the request is sent, so the request asks for the next page; a failure rolls
    // it back, so the same page is asked for again.
    pageIndex++;
    PayRecordsRequest request = new PayRecordsRequest(pageIndex);
    request.execute(new ResponseCallback<ResponseTypes.MineOrderResult>() {
      
      @Override
      public void onSuccess(ResponseTypes.MineOrderResult response) {
        if(!ResponseUtils.isResponseEmpty(response)) {
          PayRecordsData record = response.getResponseObject().get(0);
          // An empty page ends loading without appending, and pageIndex stays on the empty page.
          if(record.getBuyList() == null || record.getBuyList().size() == 0) {
            recyclerView.setNoMore(true);
          } else {
            adapter.appendPayRecords(record);
            recyclerView.loadMoreComplete();
            try {
              // For example, with a page count of "3", the request for page 3 appends its rows and
              // then disables further loading.
              if(Integer.parseInt(record.getPageCount()) == pageIndex) {
                recyclerView.setNoMore(true);
              }
            } catch (Throwable e) {
              e.printStackTrace();
            }
          }
        } else {
          // An empty response also ends loading and does not roll pageIndex back.
          recyclerView.setNoMore(true);
        }
      }
      
      @Override
      public void onFailure(RequestError error) {
        pageIndex--;
        recyclerView.loadMoreComplete();
      }
    });
  }
  
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginSuccess(LoginEvent event) {
    // Any login event reloads from page 1, whatever its type.
    loadFirstPage();
  }
  
  @Override
  public void onClick(View v) {
    switch(v.getId()) {
    default:
      break;
    }
  }
  
  @Override
  public void onPause() {
    super.onPause();
  }
  
  @Override
  public void onStop() {
    super.onStop();
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
}
