/*
 * Shows a horizontal strip of recently read book covers on an activity's screen and keeps it
 * current. One shared instance comes from getInstance. Then init binds it to the activity's views,
 * registers it on the default EventBus and fetches the first page of history. The reply either
 * fills the inner StripAdapter or hides the strip. A refresh TagClickEvent runs the same fetch
 * again, the more row opens HistoryActivity, and tapping a cover opens that book's detail page.
 * release unregisters from the bus and drops the shared instance, so the next getInstance builds a
 * fresh object that needs its own init.
 */
package com.taldatec.changducomic.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.event.TagClickEvent;
import com.solrovia.commonlib.utils.DensityUtils;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.mine.model.HistoryData;
import com.taldatec.changducomic.mine.request.HistoryRequest;
import com.taldatec.changducomic.navigation.Navigator;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryView {
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built object from
     * any thread; release sets it back to null.
     */
    private static volatile HistoryView instance = null;

    private RecyclerView historyRecycler;
    private View moreLayout;

    private StripAdapter historyAdapter;
    private Activity activity;

    private LinearLayoutManager layoutManager;
    /**
     * Set to 1 before each request; loadHistory only ever asks for the first page.
     */
    private int page = 1;

    /**
     * Private, so instances come only from getInstance.
     */
    private HistoryView() {
    }

    /**
     * Double-checked locking: the unlocked check skips synchronizing once the instance exists, and
     * the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static HistoryView getInstance() {
        if (instance == null) {
            synchronized (HistoryView.class) {
                if (instance == null) {
                    instance = new HistoryView();
                }
            }
        }
        return instance;
    }

    /**
     * Must run after the activity's content view is set, because it looks up ll_more_history and
     * history_recycler_view by id. The activity is kept for later clicks and image loads; pair
     * each call with release so the bus registration is undone.
     */
    public void init(Activity activity) {
        EventBus.getDefault().register(this);

        this.activity = activity;
        moreLayout = this.activity.findViewById(R.id.ll_more_history);
        historyRecycler = (RecyclerView) this.activity.findViewById(R.id.history_recycler_view);

        layoutManager = new LinearLayoutManager(this.activity);
        // Horizontal, so the covers scroll sideways as a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        historyRecycler.setLayoutManager(layoutManager);

        historyAdapter = new StripAdapter(this.activity);
        historyRecycler.setAdapter(historyAdapter);

        setupMoreClick();
        loadHistory();
    }

    private void setupMoreClick() {
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // activity is only set by init; the check keeps a click from using it while it is
                // unset.
                if (activity != null) {
                    UmengAnalytics.onEvent(activity, 10102);
                    Intent intent = new Intent(activity, HistoryActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Asks for page 1. A non-empty history list replaces the strip's items and shows the recycler,
     * while an empty or null list, or a failed request, hides it. If ResponseUtils reports the
     * whole response empty, nothing changes and the strip keeps what it showed before.
     */
    private void loadHistory() {
        this.page = 1;
        new HistoryRequest(page).send(new ResponseCallback<ResponseTypes.HistoryResult>() {
            @Override
            public void onSuccess(ResponseTypes.HistoryResult response) {
                if (!ResponseUtils.isResponseEmpty(response)) {
                    // Only the first HistoryData in the response list is read.
                    HistoryData data = response.getResponseObject().get(0);
                    if (data != null && data.getHistory() != null && data.getHistory().size() > 0) {
                        historyRecycler.setVisibility(View.VISIBLE);
                        historyAdapter.setData(data.getHistory());
                    } else {
                        historyRecycler.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                historyRecycler.setVisibility(View.GONE);
            }
        });
    }

    class StripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Backing list for the strip: setData replaces its contents and appendData extends them.
         */
        private List<HistoryData.HistoryItem> items = new ArrayList<>();
        private Context context;

        public StripAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history_mine, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
            historyViewHolder.bind(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * A null or empty list is ignored rather than clearing the strip, so the old items stay on
         * screen.
         */
        public void setData(List<HistoryData.HistoryItem> items) {
            if (items != null && items.size() > 0) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        /**
         * Adds after the current items; like setData, it skips null or empty lists and redraws
         * every row.
         */
        public void appendData(List<HistoryData.HistoryItem> items) {
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            ImageView cover;

            public HistoryViewHolder(View itemView) {
                super(itemView);

                container = (LinearLayout) itemView.findViewById(R.id.ll_history);
                cover = (ImageView) itemView.findViewById(R.id.iv_book);
            }

            /**
             * Reads the item at this adapter position; a null entry leaves the recycled row as it
             * was.
             */
            public void bind(int position) {
                final HistoryData.HistoryItem item = items.get(position);
                if (item != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                    // Every cover but the first gets a 15dp left margin, converted to pixels.
                    // Position 0 gets 0 and position 3 gets dp2px(15). The margin is set on every
                    // bind because a recycled view that moves to position 0 must lose its old
                    // margin.
                    layoutParams.setMargins(position != 0 ? DensityUtils.dp2px(15.0F) : 0, 0, 0, 0);
                    container.setLayoutParams(layoutParams);

                    ImageLoader.getInstance().displayImage(context, cover, item.getCover(), R.drawable.default_list);

                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UmengAnalytics.onEvent(context, 10104);
                            // Opens the book's detail page with place 0 rather than a per-item
                            // place.
                            Navigator.openDetailWithPlace(context, item.getBookId(), 0);
                        }
                    });
                }
            }
        }
    }

    /**
     * Delivered on the main thread; only refresh-type tag clicks reload the strip, and other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickTagEvent(TagClickEvent event) {
        if (event != null && event.getType() == TagClickEvent.TYPE_REFRESH) {
            loadHistory();
        }
    }

    /**
     * After this call a later getInstance creates a new object, which needs init again before use.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        instance = null;
    }
}
