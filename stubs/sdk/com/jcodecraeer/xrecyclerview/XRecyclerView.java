/*
 * Wraps the caller's adapter so its rows sit after the refresh header and any added headers and
 * before the load-more footer, with positions shifted by the header count; touch moves at the top
 * drive the header, and scroll events schedule a single posted load-more check at a time.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrovia.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, served by no registry), with the
 * two-argument setNoMore the app's lists call. A RecyclerView whose adapter is wrapped with a
 * pull-to-refresh header (the project's CustomRefreshHeader), any added header views and a
 * load-more footer.
 * <ul>
 * <li>Pull refresh: dragging down at the top opens the header; letting go past its full height
 * calls {@link LoadingListener#onRefresh()}; {@link #refreshComplete()} closes it.</li>
 * <li>Load more: when a scroll (or a layout that moves the rows) brings the last row into view
 * and loading more is enabled, nothing is loading and the list is not at its end, the footer shows a spinner and
 * {@link LoadingListener#onLoadMore()} is called once; {@link #loadMoreComplete()} hides the
 * footer again, {@link #setNoMore(boolean)} ends loading more with a "no more" line.</li>
 * </ul>
 */
public class XRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;
    private static final float DRAG_RATE = 3;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> headerViews = new ArrayList<>();
    private BaseRefreshHeader refreshHeader;
    private View refreshHeaderView;
    private LoadingMoreFooter footerView;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData = false;
    private boolean noMore = false;
    private boolean loadMoreCheckPosted = false;
    private float lastY = -1;

    private final Runnable loadMoreCheck = new Runnable() {
        @Override
        public void run() {
            loadMoreCheckPosted = false;
            checkLoadMore();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The library builds its own ArrowRefreshHeader here; this stub always starts with the
        // project's CustomRefreshHeader.
        CustomRefreshHeader header = new CustomRefreshHeader(context);
        refreshHeader = header;
        refreshHeaderView = header;
        footerView = new LoadingMoreFooter(context);
        footerView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        notifyWrapperChanged();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footerView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
        notifyWrapperChanged();
    }

    public void setRefreshProgressStyle(int style) {
        if (refreshHeader != null) {
            refreshHeader.setProgressStyle(style);
        }
    }

    /** The footer's spinner has one look; the style is accepted and kept for nothing else. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** A header spans the list's width; its height is its layout's (wrap_content if none). */
    public void addHeaderView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height));
        headerViews.add(view);
        notifyWrapperChanged();
    }

    public void refreshComplete() {
        if (refreshHeader != null) {
            refreshHeader.refreshComplete();
        }
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingData = false;
        footerView.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setNoMore(boolean noMore) {
        setNoMore(noMore, false);
    }

    /**
     * Like {@link #setNoMore(boolean)}; when firstPage is true the "no more" line is left out,
     * since a list whose only page is its first has nothing more to announce.
     */
    public void setNoMore(boolean noMore, boolean firstPage) {
        loadingData = false;
        this.noMore = noMore;
        if (noMore && !firstPage) {
            footerView.setState(LoadingMoreFooter.STATE_NOMORE);
        } else {
            footerView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    /** Back to the start: loading more allowed again, no footer, header closed. */
    public void reset() {
        setNoMore(false);
        loadMoreComplete();
        refreshComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (wrapAdapter != null && wrapAdapter.isWrapperPosition(position)) {
                        return grid.getSpanCount();
                    }
                    return old.getSpanSize(wrapAdapter == null ? position : position - wrapAdapter.headerCount());
                }
            });
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        postLoadMoreCheck();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            postLoadMoreCheck();
        }
    }

    private void postLoadMoreCheck() {
        if (!loadMoreCheckPosted) {
            loadMoreCheckPosted = true;
            post(loadMoreCheck);
        }
    }

    private void checkLoadMore() {
        if (loadingListener == null || !loadingMoreEnabled || loadingData || noMore || wrapAdapter == null
                || wrapAdapter.inner.getItemCount() == 0
                || (refreshHeader != null && refreshHeader.getState() >= BaseRefreshHeader.STATE_REFRESHING)) {
            return;
        }
        if (lastVisiblePosition() < wrapAdapter.getItemCount() - 2) {
            return;
        }
        loadingData = true;
        footerView.setState(LoadingMoreFooter.STATE_LOADING);
        loadingListener.onLoadMore();
    }

    private int lastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshHeader == null || !pullRefreshEnabled) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = e.getRawY();
                }
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (isOnTop()) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0
                            && refreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (isOnTop() && refreshHeader.releaseAction() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean isOnTop() {
        // The header row is laid out only at the top of the list, starting at its top edge.
        return refreshHeaderView != null && refreshHeaderView.getParent() != null
                && refreshHeaderView.getTop() >= getPaddingTop();
    }

    private void notifyWrapperChanged() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** The footer row: a spinner while loading, a line when there is no more, else nothing. */
    static class LoadingMoreFooter extends LinearLayout {
        static final int STATE_LOADING = 0;
        static final int STATE_COMPLETE = 1;
        static final int STATE_NOMORE = 2;

        private final ProgressBar progressBar;
        private final TextView textView;
        private final int pad;

        LoadingMoreFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setOrientation(HORIZONTAL);
            pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progressBar);
            textView = new TextView(context);
            textView.setPadding(pad, 0, 0, 0);
            addView(textView);
        }

        /** In the complete state the row keeps its place but collapses to no height. */
        void setState(int state) {
            boolean shown = state == STATE_LOADING || state == STATE_NOMORE;
            setPadding(0, shown ? pad : 0, 0, shown ? pad : 0);
            progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            textView.setVisibility(shown ? VISIBLE : GONE);
            textView.setText(state == STATE_LOADING ? R.string.pull_to_load_more_loading : R.string.pull_to_load_more_end);
        }
    }

    private static class WrapperHolder extends ViewHolder {
        WrapperHolder(View itemView) {
            super(itemView);
        }
    }

    /** Refresh header, header views, the caller's rows, then the footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headerCount(), count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + headerCount(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headerCount(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headerCount(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        boolean hasRefreshHeader() {
            return pullRefreshEnabled && refreshHeaderView != null;
        }

        int headerCount() {
            return (hasRefreshHeader() ? 1 : 0) + headerViews.size();
        }

        boolean isWrapperPosition(int position) {
            return position < headerCount() || position >= headerCount() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerCount() + inner.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            int refresh = hasRefreshHeader() ? 1 : 0;
            if (position < refresh) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerCount()) {
                return TYPE_HEADER_BASE + position - refresh;
            }
            int innerPosition = position - headerCount();
            if (innerPosition < inner.getItemCount()) {
                return inner.getItemViewType(innerPosition);
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int innerPosition = position - headerCount();
            if (position >= headerCount() && innerPosition < inner.getItemCount()) {
                return inner.getItemId(innerPosition);
            }
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new WrapperHolder(detach(refreshHeaderView));
            }
            if (viewType == TYPE_FOOTER) {
                return new WrapperHolder(detach(footerView));
            }
            int header = viewType - TYPE_HEADER_BASE;
            if (header >= 0 && header < headerViews.size()) {
                return new WrapperHolder(detach(headerViews.get(header)));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isWrapperPosition(position)) {
                inner.onBindViewHolder(holder, position - headerCount());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isWrapperPosition(position)) {
                inner.onBindViewHolder(holder, position - headerCount(), payloads);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof WrapperHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof WrapperHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof WrapperHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
