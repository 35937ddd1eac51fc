/*
 * Loads recommended books for one book id and shows their covers in a horizontal list inside the
 * detail header. withBookId must come before setHeaderView, because setHeaderView finds the views,
 * builds the list and sends the request at once with whatever bookId holds. The section is set
 * GONE when the request fails or returns no list, and tapping a cover logs an event and opens that
 * book's detail.
 */
package com.taldatec.changducomic.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.DensityUtils;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.widget.SmoothRecyclerView;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.detail.request.RecommendRequest;
import com.taldatec.changducomic.detail.model.RecommendList;
import com.taldatec.changducomic.detail.model.RecommendList.RecommendItem;
import com.taldatec.changducomic.navigation.Navigator;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes;

import java.util.ArrayList;
import java.util.List;

public class RecommendSection {
    private LinearLayout recommendLayout;
    private SmoothRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecommendAdapter adapter;
    private BaseActivity activity;
    private View headerView;
    private String bookId;

    public RecommendSection(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * A null view or activity does nothing: no views are looked up and no request is sent.
     */
    public void setHeaderView(View view) {
        if (view == null || activity == null) {
            return;
        }
        this.headerView = view;
        initRecommend();
    }

    private void initRecommend() {
        recommendLayout = (LinearLayout) headerView.findViewById(R.id.ll_recommend);
        recyclerView = (SmoothRecyclerView) headerView.findViewById(R.id.recommend_recyclerview);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecommendAdapter(activity);
        recyclerView.setAdapter(adapter);
        loadRecommend();
    }

    /**
     * Only the first element of the reply is used; the layout shows only when it carries a list.
     */
    private void loadRecommend() {
        new RecommendRequest(bookId)
                .execute(new ResponseCallback<ResponseTypes.RecommendResult>() {
                    @Override
                    public void onSuccess(ResponseTypes.RecommendResult result) {
                        if (!ResponseUtils.isResponseEmpty(result)) {
                            RecommendList recommends = result.getResponseObject().get(0);
                            if (recommends != null
                                    && recommends.getRecoms() != null) {
                                recommendLayout.setVisibility(View.VISIBLE);
                                // An empty list still makes the layout visible, but setItems
                                // ignores it and keeps the previous covers.
                                adapter.setItems(recommends.getRecoms());
                            } else {
                                recommendLayout.setVisibility(View.GONE);
                            }
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(RequestError error) {
                        recommendLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Returns this for chaining; the id is read only when setHeaderView sends the request.
     */
    public RecommendSection withBookId(String id) {
        this.bookId = id;
        return this;
    }

    /**
     * Inner class, so holders reach the outer activity when a cover is tapped.
     */
    class RecommendAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<RecommendItem> items = new ArrayList<>();
        private Context context;

        public RecommendAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return new RecommendViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_detail_recommend, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int position) {
            ((RecommendViewHolder) holder).bind(position);
        }

        /**
         * A null or empty list is ignored and leaves the current items shown; otherwise the items
         * are replaced and the whole list redrawn.
         */
        public void setItems(List<RecommendItem> itemList) {
            if (itemList != null && itemList.size() > 0) {
                items.clear();
                items.addAll(itemList);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class RecommendViewHolder extends RecyclerView.ViewHolder {
            ImageView coverView;

            public RecommendViewHolder(View itemView) {
                super(itemView);
                coverView = (ImageView) itemView.findViewById(R.id.iv_book);
            }

            /**
             * Holders are reused, so the margin is set again on every bind. Example: with four
             * items, position 3 gets 13 dp on the right and positions 0 to 2 get 19 dp.
             */
            public void bind(int position) {
                final RecommendItem item = items.get(position);
                if (item != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) coverView
                            .getLayoutParams();
                    // the last item gets a smaller right margin
                    lp.setMargins(0, 0,
                            (position == getItemCount() - 1)
                                    ? DensityUtils.dp2px(13.0F) : DensityUtils
                                    .dp2px(19.0F), 0);
                    coverView.setLayoutParams(lp);
                    ImageLoader.getInstance().displayImage(context, coverView, item.getCover(),
                            R.drawable.default_list);
                    coverView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmengAnalytics.onEvent(context, 10126);
                            // Opens the tapped book's detail with its place id through the outer
                            // activity.
                            Navigator.openDetailWithPlace(activity,
                                    item.getBookId(), item.getPlaceId());
                        }
                    });
                }
            }

        }

    }

}
