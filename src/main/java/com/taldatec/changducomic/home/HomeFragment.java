/*
 * Shows the home screen as a vertical list of card sections. On view creation it puts the loading
 * view into its loading state, shows any card sections cached in DbManager, then requests fresh
 * ones with HomeRequest. The initial load, the retry button and pull-to-refresh all go through the
 * same load method. A successful load replaces the adapter's sections and rewrites the cache. A
 * failure shows a full error state only when no cards are on screen. One shared instance is kept
 * in a static field, and it is cleared when that fragment is destroyed after its visible
 * countdowns are stopped.
 */
package com.taldatec.changducomic.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrovia.commonlib.base.BaseMainFragment;
import com.solrovia.commonlib.utils.AppUtils;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.changducomic.MainActivity;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.card.CardsAdapter;
import com.taldatec.changducomic.card.holder.TimeFreeHolder;
import com.taldatec.changducomic.card.model.CardSection;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.changducomic.titlebar.TitleBarUtils;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Set from getActivity() in initView, so it is null until the view has been built.
     */
    private Context context;

    private LoadingView loadingView;
    private XRecyclerView recyclerView;

    /**
     * 首页卡片集合
     */
    private CardsAdapter adapter;


    private LinearLayout homeLayout;

    /**
     * Shared across getInstance calls; onDestroy resets it so a later call builds a fresh
     * fragment.
     */
    private static BaseMainFragment instance;

    /**
     * Lazily creates one shared fragment, and every later call returns that same object until it
     * is destroyed with its activity.
     */
    public static BaseMainFragment getInstance() {
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment;
    }

    @Override
    public void initView(View view) {
        TitleBarUtils.setBackAndSearch(getActivity(), R.string.voice_app_name, false, true);
        context = getActivity();
        homeLayout = (LinearLayout) view.findViewById(R.id.ll_home);
        if (MainActivity.isLightStatusBar) {
            int statusHeight = AppUtils.getStatusBarHeight(context);
            // The cast requires ll_home's parent to be a RelativeLayout; the margin is skipped
            // when the params are missing or the reported height is 0.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) homeLayout.getLayoutParams();
            if (lp != null && statusHeight != 0) {
                lp.setMargins(0, statusHeight, 0, 0);
                homeLayout.setLayoutParams(lp);
            }
        }
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(CustomLinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        initEmptyView();
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        // Retry returns the view to its loading state first, so that the isLoading check in
        // onSuccess can then switch it to loaded.
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.setState(LoadingView.STATE_LOADING);
                loadData();
            }
        });
        // The adapter must exist before the cache is shown and before loadData runs, since both
        // showCards and onError read it.
        adapter = new CardsAdapter(context);
        recyclerView.setAdapter(adapter);
        initRefresh();

        // The loading state stays on even after cached cards are shown, and is cleared only when
        // the network request finishes.
        loadingView.setState(LoadingView.STATE_LOADING);
        //先显示本地缓存
        List<CardSection> cachedCards = DbManager.getInstance().getObjectList(CardSection.class.getName(), CardSection.class);
        // A null result means nothing was cached; an empty cached list is still passed to
        // showCards.
        if (cachedCards != null) {
            showCards(cachedCards);
        }
        loadData();
    }

    private void initEmptyView() {

    }

    private void initRefresh() {
        recyclerView.setRefreshProgressStyle(22);
        // With load-more off, only onRefresh is expected to fire, which is why onLoadMore is
        // empty.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * Each call starts a new request; calls made while one is pending are not merged.
     */
    private void loadData() {
        new HomeRequest().execute(new ResponseCallback<ResponseTypes.CardListResult>() {
            @Override
            public void onSuccess(ResponseTypes.CardListResult cardListResult) {
                if (loadingView.isLoading()) {
                    loadingView.setState(LoadingView.STATE_LOADED);
                }
                // Only the first list in the response object is used, so a response holding lists
                // A and B shows A only; an empty response leaves the current cards and cache
                // untouched.
                if (!ResponseUtils.isResponseEmpty(cardListResult)) {
                    ArrayList<CardSection> cardSections = cardListResult.getResponseObject().get(0);
                    //保存到本地
                    showCards(cardSections);
                    // Uses the same key that initView reads, so the next launch shows these cards
                    // before its own request completes.
                    DbManager.getInstance().saveObject(CardSection.class.getName(), cardSections);
                }
                // Called in both callbacks so the refresh indicator always stops, whether or not a
                // pull started the request.
                recyclerView.refreshComplete();
            }

            @Override
            public void onError(RequestError error) {
                // With no cards from cache or an earlier load, the whole screen shows the error
                // with retry; otherwise the cards stay and only a message is shown.
                if (adapter.getItemCount() == 0) {
                    loadingView.setState(LoadingView.STATE_ERROR);
                } else {
                    loadingView.setState(LoadingView.STATE_LOADED);
                    showRequestError(getActivity(), error);
                }
                recyclerView.refreshComplete();
            }
        });
    }

    public void showCards(List<CardSection> cards) {
        adapter.setSections(cards);
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions not laid out, and instanceof
     * rejects null, so only on-screen TimeFreeHolder countdowns are stopped.
     */
    private void stopTimers() {
        if (recyclerView != null && adapter != null) {
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof TimeFreeHolder) {
                    ((TimeFreeHolder) viewHolder).stopCountDown();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        stopTimers();
        super.onDestroy();
        // The identity check keeps a different, newer HomeFragment in the shared field when an old
        // one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }
}
