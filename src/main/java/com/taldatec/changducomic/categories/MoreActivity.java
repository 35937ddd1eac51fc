/*
 * Lists the books of one category page by page in an XRecyclerView, with pull-to-refresh off and
 * load-more on. The intent extras id, type and PLACEID choose the data. loadFirstPage resets page
 * to 1 and replaces the adapter's data, and it is also the loading view's retry action. The
 * load-more listener calls loadNextPage, which appends. page is the cursor shared by both loads.
 * The list is marked as having no more when the server's page count equals the current page, or
 * when a later page comes back empty.
 */
package com.taldatec.changducomic.categories;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.notify.NotificationHelper;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.categories.model.CategoryBookPage;
import com.taldatec.changducomic.categories.request.CategoryBooksRequest;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.changducomic.titlebar.TitleBarUtils;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    private LoadingView loadingView;
    private XRecyclerView recyclerView;
    private MoreAdapter adapter;
    private LinearLayoutManager layoutManager;
    private String categoryId;
    private String type;
    /**
     * 1-based page number that the last request asked for.
     */
    private int page = 1;
    private int placeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        initExtras();
        initViews();
        initListeners();

        loadFirstPage();
    }

    /**
     * 获取上一页面传过来的作品标签，标题类型等显示会用到的内容
     */
    private void initExtras() {
        categoryId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // placeId is 0 when the sender omits the extra. All three values go into every request
        // unchanged.
        placeId = getIntent().getIntExtra("PLACEID",0);
        // Recorded only when the sender sets the notification extra.
        if (getIntent().getBooleanExtra(NotificationHelper.fromNotifyExtra,false)){
            Map<String, String> attributes = new HashMap<String, String>();
            attributes.put("fromTag",getResources().getString(R.string.audio_list));
            UmengAnalytics.onEventWithAttributes(MoreActivity.this, 10108, attributes);
        }

    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        TitleBarUtils.setTitleWithBackAndSearch(this,R.string.voice_app_name,true,false);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        // Only load-more is used, so onRefresh below is left empty.
        recyclerView.setPullRefreshEnabled(false);
        adapter = new MoreAdapter(this);
        layoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 设置监听
     */
    private void initListeners() {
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

        // Retrying starts over from page 1 rather than repeating a failed later page.
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
    }

    /**
     * 加载第一页，重新加载时也用
     */
    private void loadFirstPage() {
        // Resetting to 1 makes a retry load the first page again, whatever page was reached
        // before.
        page = 1;
        loadingView.setState(LoadingView.STATE_LOADING);
        CategoryBooksRequest request = new CategoryBooksRequest(categoryId, type, page, placeId);
        request.execute(new ResponseCallback<ResponseTypes.CategoryBooksResult>() {
            @Override
            public void onSuccess(ResponseTypes.CategoryBooksResult result) {
                if (!ResponseUtils.isResponseEmpty(result)) {
                    loadingView.setState(LoadingView.STATE_LOADED);
                    // Only the first object of the response is read.
                    CategoryBookPage rsp = result.getResponseObject().get(0);
                    // setData runs even for a null page. In that case it keeps the adapter's items
                    // and only clears the title used in its analytics.
                    adapter.setData(rsp);
                    if (rsp != null && !TextUtils.isEmpty(rsp.getTitle())) {
                        TitleBarUtils.setTitleText(MoreActivity.this, rsp.getTitle());
                    }
                    // A page with no items shows the empty state over the list.
                    if (rsp == null || rsp.getItems() == null || rsp.getItems().size() == 0) {
                        loadingView.setState(LoadingView.STATE_EMPTY);
                    }
                    // 停止刷新
                    recyclerView.loadMoreComplete();
                    if (rsp != null) {
                        try {
                            // pageCount is text. A non-numeric value is caught and printed, and
                            // load-more stays enabled. For example, pageCount "1" on page 1 marks
                            // the list as complete at once.
                            if (Integer.parseInt(rsp.getPageCount()) == page) {
                                recyclerView.setNoMore(true, page == 1);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                } else {
                    loadingView.setState(LoadingView.STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // 停止刷新
                recyclerView.loadMoreComplete();
                loadingView.setState(LoadingView.STATE_ERROR);
            }
        });
    }

    private void loadNextPage() {
        // page advances before the request so the request asks for the next page number; a failed
        // request rolls it back, so the same page is asked for again.
        page++;
        CategoryBooksRequest request = new CategoryBooksRequest(categoryId, type, page, placeId);
        request.execute(new ResponseCallback<ResponseTypes.CategoryBooksResult>() {
            @Override
            public void onSuccess(ResponseTypes.CategoryBooksResult result) {
                if (!ResponseUtils.isResponseEmpty(result)) {
                    // Unlike the first-page load, rsp is dereferenced without a null check.
                    CategoryBookPage rsp = result.getResponseObject().get(0);
                    // An empty later page ends paging. It returns before loadMoreComplete, and
                    // setNoMore is set instead.
                    if (rsp.getItems() == null || rsp.getItems().size() == 0) {
                        recyclerView.setNoMore(true);
                        return;
                    }
                    adapter.appendData(rsp);
                    // 停止刷新
                    recyclerView.loadMoreComplete();
                    try {
                        // For example, pageCount "3" stops paging after the second load-more
                        // raises page to 3.
                        if (Integer.parseInt(rsp.getPageCount()) == page) {
                            recyclerView.setNoMore(true);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    // An empty response is treated as the end of the list, not as an error.
                    recyclerView.setNoMore(true);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                page--;
                // 停止刷新
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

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
    }

}
