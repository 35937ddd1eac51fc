/*
 * Shows the user's history as a paged list that reloads from page 1 each time the screen resumes
 * and appends further pages as the user scrolls to the end. loadHistory resets to page 1, replaces
 * the adapter's rows and drives the LoadingView states (loading, loaded, empty, error).
 * loadNextPage moves pageIndex forward and appends rows. Both compare the server's page count with
 * pageIndex to decide when paging ends.
 */
package com.taldatec.changducomic.mine;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.mine.model.HistoryData;
import com.taldatec.changducomic.mine.request.HistoryRequest;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes.HistoryResult;
import com.taldatec.changducomic.titlebar.TitleBarUtils;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.network.api.error.RequestError;

/**
 * 历史记录列表
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener {

    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HistoryAdapter adapter;
    private LoadingView loadingView;

    /**
     * One-based number of the last page requested; loadHistory resets it to 1, loadNextPage adds
     * one, and a failed next-page request takes that step back.
     */
    private int pageIndex = 1;
    /**
     * Makes the full-screen loading state show only on the first load or after a retry, not on
     * every resume.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initViews();
        initListeners();
    }

    private void initViews() {
        TitleBarUtils.setTitleWithBackAndSearch(this, R.string.audition_history, true, false);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        // Pull to refresh is off, which is why onRefresh is left empty.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(3);

        adapter = new HistoryAdapter(this);
        layoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadingView = (LoadingView) findViewById(R.id.loading_view);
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
                // Setting firstLoad again makes the retry show the loading state before the
                // request runs.
                firstLoad = true;
                loadHistory();
            }
        });
    }

    /**
     * Requests page 1 and replaces the list; an error shows the error state, and an empty response
     * shows the empty state.
     */
    private void loadHistory() {
        pageIndex = 1;
        if (firstLoad) {
            firstLoad = false;
            // loading
            loadingView.setState(LoadingView.STATE_LOADING);
        }

        HistoryRequest request = new HistoryRequest(pageIndex);
        request.execute(new ResponseCallback<HistoryResult>() {
            @Override
            public void onSuccess(HistoryResult result) {
                if (!ResponseUtils.isResponseEmpty(result)) {
                    // content loaded
                    loadingView.setState(LoadingView.STATE_LOADED);
                    // Throws if the first response object is not a HistoryData.
                    HistoryData historyData = result.getResponseObject().get(0);
                    if (historyData == null || historyData.getHistory() == null || historyData.getHistory().size() == 0) {
                        // no content
                        loadingView.setState(LoadingView.STATE_EMPTY);
                    } else {
                        adapter.setItems(historyData.getHistory());
                    }
                    // Back at page 1, so the end reached by earlier paging no longer holds.
                    recyclerView.setNoMore(false);
                    recyclerView.loadMoreComplete();

                    if (historyData != null) {
                        try {
                            // The page count arrives as a string; for example, "1" with pageIndex
                            // 1 marks the end at once. A value that does not parse is caught and
                            // logged, and paging stays open.
                            int totalPageCount = Integer.parseInt(historyData.getPageCount());
                            if (totalPageCount == pageIndex) {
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
            public void onError(RequestError errorInfo) {
                recyclerView.loadMoreComplete();
                // network error
                loadingView.setState(LoadingView.STATE_ERROR);
            }
        });
    }

    /**
     * The list is fetched here rather than in onCreate, so the first load and every return to the
     * screen reload from page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    /**
     * Appends the next page below the current rows; an empty page or an empty response ends
     * paging.
     */
    private void loadNextPage() {
        pageIndex += 1;
        HistoryRequest request = new HistoryRequest(pageIndex);
        request.execute(new ResponseCallback<HistoryResult>() {
            @Override
            public void onSuccess(HistoryResult result) {
                if (!ResponseUtils.isResponseEmpty(result)) {
                    HistoryData historyData = result.getResponseObject().get(0);
                    if (historyData == null || historyData.getHistory() == null || historyData.getHistory().size() <= 0) {
                        recyclerView.setNoMore(true);
                    } else {
                        adapter.appendItems(historyData.getHistory());
                        recyclerView.loadMoreComplete();
                        try {
                            int totalPageCount = Integer.parseInt(historyData.getPageCount());
                            // For example, with a page count of "3", the request for page 3
                            // appends its rows and then marks the end, so no page 4 is requested.
                            if (totalPageCount == pageIndex) {
                                recyclerView.setNoMore(true);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    recyclerView.setNoMore(true);
                }
            }

            @Override
            public void onError(RequestError errorInfo) {
                // the page failed to load, so request it again next time
                pageIndex -= 1;
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * The activity registers as a click listener, but no view id is handled, so every click falls
     * through.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
