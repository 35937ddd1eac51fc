/*
 * A process-wide singleton fills a horizontal RecyclerView of subscribed books inside a host
 * Activity. init must be called with that Activity. It registers with EventBus, finds the strip's
 * views, installs the horizontal layout manager and adapter, wires the "more" button to
 * SubscriptionsActivity and loads the first page. Each SubscriptionChangedEvent reloads the list.
 * release unregisters and clears the singleton, so a later getInstance returns a new object that
 * needs init again. greenrobot EventBus rejects a second registration of the same object, so init
 * cannot run twice on one instance without release in between.
 */
package com.taldatec.changducomic.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrovia.commonlib.event.SubscriptionChangedEvent;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.DensityUtils;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.mine.model.SubscriptionsData;
import com.taldatec.changducomic.mine.request.SubscriptionsRequest;
import com.taldatec.changducomic.navigation.Navigator;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.network.api.error.RequestError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscriptionStrip {

    /**
     * volatile so the double-checked locking in getInstance never sees a partly built object.
     */
    private static volatile SubscriptionStrip instance = null;
    private Activity activity;
    private View moreView;
    private RecyclerView subscriptionsView;
    private LinearLayoutManager layoutManager;
    private SubscriptionAdapter adapter;
    /**
     * Reset to 1 on every load, so only the first page is requested.
     */
    private int page = 1;

    private SubscriptionStrip() {
    }

    /**
     * Checked once without the lock for speed, then again inside it, so two threads cannot both
     * create an instance.
     */
    public static SubscriptionStrip getInstance() {
        if (instance == null) {
            synchronized (SubscriptionStrip.class) {
                if (instance == null) {
                    instance = new SubscriptionStrip();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        EventBus.getDefault().register(this);
        this.activity = activity;
        // These views come from the Activity's own layout, so that layout must contain both ids.
        moreView = this.activity.findViewById(R.id.ll_more_subscript);
        subscriptionsView = (RecyclerView) this.activity.findViewById(R.id.subscript_recycler_view);
        layoutManager = new LinearLayoutManager(this.activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        subscriptionsView.setLayoutManager(layoutManager);
        adapter = new SubscriptionAdapter(this.activity);
        subscriptionsView.setAdapter(adapter);
        bindMoreClick();
        loadSubscriptions();
    }

    private void bindMoreClick() {
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    UmengAnalytics.onEvent(activity, 10101);
                    Intent intent = new Intent(activity, SubscriptionsActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * On a non-empty response, the first SubscriptionsData decides visibility: a non-empty list
     * shows the strip and replaces the items, and anything else hides it. A failure hides the
     * strip. An empty response leaves the strip as it was.
     */
    private void loadSubscriptions() {
        page = 1;
        SubscriptionsRequest request = new SubscriptionsRequest(page);
        request.execute(new ResponseCallback<ResponseTypes.SubscriptionsResult>() {
            @Override
            public void onSuccess(ResponseTypes.SubscriptionsResult result) {
                if (!ResponseUtils.isResponseEmpty(result)) {
                    SubscriptionsData subscriptionsData = result.getResponseObject().get(0);
                    if (subscriptionsData != null && subscriptionsData.getSubscrib() != null && subscriptionsData.getSubscrib().size() > 0) {
                        subscriptionsView.setVisibility(View.VISIBLE);
                        // setItems ignores empty lists, which is why the empty case hides the view
                        // instead of clearing the adapter.
                        adapter.setItems(subscriptionsData.getSubscrib());
                    } else {
                        subscriptionsView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                subscriptionsView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Delivered on the main thread; any subscription change reloads the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionChanged(SubscriptionChangedEvent event) {
        loadSubscriptions();
    }

    /**
     * Unregistering first stops further reloads. Clearing instance makes the next getInstance
     * build a new strip.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        instance = null;
    }

    class SubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<SubscriptionsData.SubscriptionItem> items = new ArrayList<>();
        private Context context;

        public SubscriptionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching gives the item the layout params
            // from its XML.
            return new SubscriptionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mine_subscriptions, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SubscriptionViewHolder) holder).bind(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class SubscriptionViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout container;
            ImageView coverImage;
            ImageView cornerImage;

            public SubscriptionViewHolder(View itemView) {
                super(itemView);
                container = (RelativeLayout) itemView.findViewById(R.id.rl_subscriptions);
                coverImage = (ImageView) itemView.findViewById(R.id.iv_book);
                cornerImage = (ImageView) itemView.findViewById(R.id.iv_corner);
            }

            /**
             * Every item but the first gets a 15dp left margin, giving gaps only between covers.
             * The cast assumes the container's parent in the item layout is a LinearLayout. The
             * corner badge shows only for items with new content. A tap logs an event and opens
             * the book's detail with its book id and place id.
             */
            public void bind(int position) {
                final SubscriptionsData.SubscriptionItem item = items.get(position);
                if (item != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
                    params.setMargins(position != 0 ? DensityUtils.dpToPx(15.0F) : 0, 0, 0, 0);
                    container.setLayoutParams(params);
                    ImageLoader.getInstance().displayImage(context, coverImage, item.getCover(), R.drawable.default_list);
                    cornerImage.setVisibility(item.isHasNew() ? View.VISIBLE : View.GONE);

                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmengAnalytics.onEvent(context, 10103);
                            Navigator.startDetailFromSearch(context, item.getBookId(), null, item.getPlaceId());
                        }
                    });
                }
            }
        }

        /**
         * Replaces the whole list and redraws; a null or empty argument is ignored and the old
         * items stay.
         */
        public void setItems(List<SubscriptionsData.SubscriptionItem> items) {
            if (items != null && items.size() > 0) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        /**
         * Adds to the end of the current items; null or empty input is ignored.
         */
        public void appendItems(List<SubscriptionsData.SubscriptionItem> items) {
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        /**
         * Removes only the first item whose book id matches (TextUtils.equals, so two nulls also
         * match). It returns the adapter's own list, not a copy, and makes no notify call.
         */
        public List<SubscriptionsData.SubscriptionItem> removeItem(String bookId) {
            for (int i = 0; i < items.size(); i++) {
                if (TextUtils.equals(items.get(i).getBookId(), bookId)) {
                    items.remove(i);
                    break;
                }
            }
            return items;
        }
    }
}
