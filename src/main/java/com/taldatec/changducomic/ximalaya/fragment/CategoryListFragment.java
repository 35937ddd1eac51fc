/*
 * Shows the radio stations of one category, named by the categoryId and categoryName arguments, as
 * a list that loads more pages on scroll. initView must run its steps in order: arguments first,
 * because the adapter and the request parameters read them, then views, listeners and the first
 * page. Each load sends the category id and the current page counter. The first page replaces the
 * adapter's rows and drives the loading view, while later pages append rows and only update the
 * load-more footer.
 */
package com.taldatec.changducomic.ximalaya.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.ximalaya.adapter.RadiosAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListByCategory;

import java.util.HashMap;
import java.util.Map;

public class CategoryListFragment extends BaseFragment implements View.OnClickListener {


    private Context context;
    private LoadingView loadingView;
    private XRecyclerView recyclerView;
    private RadiosAdapter adapter;
    private LinearLayoutManager layoutManager;
    private String categoryId;
    private String categoryName;
    /**
     * One-based page counter shared by buildParams and both loaders; it holds the page most
     * recently requested and is lowered again when a next-page request fails.
     */
    private int page = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_radios_category_list;
    }


    @Override
    public void initView(View view) {
        context = getContext();
        initArguments();
        initViews();
        initListeners();
        loadFirstPage();

    }

    private void initArguments() {
        categoryId = getArguments().getString("categoryId");
        categoryName = getArguments().getString("categoryName");

    }

    private void initViews() {
        loadingView = rootView.findViewById(R.id.loading_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Pull-to-refresh is turned off. Within this class, reloading from the start happens only
        // through the loading view's retry action, which calls loadFirstPage.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(3);
        // lmly_content is passed as the list type, and RadiosAdapter compares it with lmly_type to
        // choose which analytics event its taps send.
        adapter = new RadiosAdapter(context, categoryName, getString(R.string.lmly_content));
        layoutManager = new CustomLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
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
                loadFirstPage();
            }
        });

    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("radio_category_id", categoryId);
        params.put("page", String.valueOf(page));
        return params;
    }

    public void loadFirstPage() {
        loadingView.setState(LoadingView.STATE_LOADING);
        // Resetting to 1 before buildParams makes a retry start again from the first page, however
        // far the list had paged.
        page = 1;
        CommonRequest.getRadiosByCategory(buildParams(), new IDataCallBack() {

            @Override
            public void onSuccess(Object o) {
                handleRadios((RadioListByCategory) o);
            }

            @Override
            public void onError(int code, String message) {

                // The error state shows the retry action wired in initListeners, and
                // loadMoreComplete clears any running footer.
                loadingView.setState(LoadingView.STATE_ERROR);
                recyclerView.loadMoreComplete();
            }

            public void handleRadios(RadioListByCategory data) {
                if (data != null && data.getRadios() != null && data.getRadios().size() > 0) {

                    adapter.setRadios(data.getRadios());
                    loadingView.setState(LoadingView.STATE_LOADED);
                    recyclerView.loadMoreComplete();
                    // Paging stops once the server's total page count equals the counter. With a
                    // total of 3, the first reply leaves loading on; the second load-more raises
                    // the counter to 3, and its reply sets no-more. The second argument of
                    // setNoMore is true only when the first page is already the last.
                    if (data.getTotalPage() == page) {
                        recyclerView.setNoMore(true, page == 1);
                    }

                } else {
                    // An empty or missing first page shows the empty state and leaves the
                    // adapter's earlier rows untouched.
                    loadingView.setState(LoadingView.STATE_EMPTY);
                }
            }


        });


    }


    private void loadNextPage() {
        // The counter is raised before buildParams so the request asks for the following page; a
        // failure lowers it again, so the same page is asked for next time.
        page++;
        CommonRequest.getRadiosByCategory(buildParams(), new IDataCallBack() {

            @Override
            public void onSuccess(Object o) {
                handleRadios((RadioListByCategory) o);
            }

            @Override
            public void onError(int code, String message) {
                page--;
                recyclerView.loadMoreComplete();
            }

            public void handleRadios(RadioListByCategory data) {
                if (data != null && data.getRadios() != null && data.getRadios().size() > 0) {

                    adapter.appendRadios(data.getRadios());
                    recyclerView.loadMoreComplete();
                    if (data.getTotalPage() == page) {
                        recyclerView.setNoMore(true, page == 1);
                    }

                } else {
                    // An empty next page ends paging without lowering the counter, unlike the
                    // error path.
                    recyclerView.setNoMore(true);
                }
            }


        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
