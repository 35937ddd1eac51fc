/*
 * Lists the user's subscribed books, one row per SubscriptionItem, and lets the user toggle a
 * subscription from the row. Each row shows the cover, name, HTML description, newest chapter,
 * progress and a corner badge, and tapping it opens the book's detail page at the item's place id.
 * Tapping the cancel icon sends a SubscribeRequest whose action depends on the item's current
 * flag. On success the adapter flips the flag and the icon, then posts a SubscriptionChangedEvent.
 * setData replaces the item list, appendData extends it and removeByBookId shortens it.
 */
package com.taldatec.changducomic.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.event.SubscriptionChangedEvent;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.mine.model.SubscriptionsData;
import com.taldatec.changducomic.mine.request.SubscribeRequest;
import com.taldatec.changducomic.navigation.Navigator;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only list the adapter draws from; bind reads it by position.
     */
    private List<SubscriptionsData.SubscriptionItem> subscriptions = new ArrayList<>();

    private Activity activity;

    /**
     * The activity serves as the context for inflating rows, loading images, opening detail pages
     * and showing toasts.
     */
    public SubscriptionsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubscriptionViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_subscriptions_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubscriptionViewHolder subscriptionViewHolder = (SubscriptionViewHolder) holder;
        subscriptionViewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    /**
     * Null or empty input is ignored, so an empty list cannot blank the screen; otherwise the old
     * items are replaced and every row is redrawn.
     */
    public void setData(List<SubscriptionsData.SubscriptionItem> items) {
        if (items != null && items.size() > 0) {
            subscriptions.clear();
            subscriptions.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the items after the current ones and redraws every row; null or empty input is ignored.
     */
    public void appendData(List<SubscriptionsData.SubscriptionItem> items) {
        if (items != null && items.size() > 0) {
            subscriptions.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first item whose book id matches. TextUtils.equals is used, so a null id
     * also matches a null argument. Returns the adapter's own list and sends no change
     * notification itself; with no match the list comes back unchanged.
     */
    public List<SubscriptionsData.SubscriptionItem> removeByBookId(String bookId) {
        for (int i = 0; i < subscriptions.size(); ++i) {
            if (TextUtils.equals(subscriptions.get(i).getBookId(), bookId)) {
                // The break stops after one removal, so the element that shifts into index i is
                // never checked.
                subscriptions.remove(i);
                break;
            }
        }
        return subscriptions;
    }

    class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView cover;
        TextView nameText;
        TextView describeText;
        TextView sourceText;
        TextView progressText;
        ImageView cancelIcon;
        ImageView cornerIcon;

        /**
         * Each child view is looked up once per holder, so bind only has to set values.
         */
        public SubscriptionViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.ll_subscriptions);
            cover = (ImageView) itemView.findViewById(R.id.iv_book);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            describeText = (TextView) itemView.findViewById(R.id.tv_describe);
            sourceText = (TextView) itemView.findViewById(R.id.tv_source);
            progressText = (TextView) itemView.findViewById(R.id.tv_progress);
            cancelIcon = (ImageView) itemView.findViewById(R.id.iv_cancel);
            cornerIcon = (ImageView) itemView.findViewById(R.id.iv_corner);
        }

        /**
         * Every field is set on each bind because holders are reused for other items; a null item
         * leaves the row as it was.
         */
        public void bind(int position) {
            final SubscriptionsData.SubscriptionItem item = subscriptions.get(position);
            if (item != null) {
                ImageLoader.getInstance().displayImage(activity, cover, item.getCover(), R.drawable.default_list);
                nameText.setText(item.getBookName());
                // An empty description clears the text a recycled row may still show.
                if (!TextUtils.isEmpty(item.getDesc())) {
                    // The description is parsed as HTML, so any tags in it render as styling
                    // rather than as text.
                    describeText.setText(Html.fromHtml(item.getDesc()));
                } else {
                    describeText.setText("");
                }
                sourceText.setText(item.getNewChapter());
                progressText.setText(item.getProgress());

                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the item's own place id, so the detail page opens where the item
                        // points.
                        Navigator.openDetailWithPlace(activity, item.getBookId(), item.getPlaceId());
                    }
                });

                // The badge is shown only when the item reports new content.
                cornerIcon.setVisibility(item.isHasNew() ? View.VISIBLE : View.GONE);
                // The icon follows the item's own flag, which toggleSubscribe sets only after a
                // successful request.
                cancelIcon.setImageResource(item.isSub() ?
                        R.drawable.icon_collection : R.drawable.icon_nocollection);
                cancelIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes this holder's icon and the item captured at bind time.
                        toggleSubscribe(cancelIcon, item);
                    }
                });
            }
        }
    }

    /**
     * Sends the opposite of the item's current state. An unsubscribed item logs event 10042 and
     * sends action 12008; a subscribed one logs 10041 and sends 12016. On failure the flag and
     * icon stay unchanged, and only the error message is toasted.
     */
    private void toggleSubscribe(final ImageView icon, final SubscriptionsData.SubscriptionItem item) {
        // event id and action for subscribing; switched to the cancel ones when already subscribed
        int eventId = 10042;
        int actionId = 12008;
        final boolean wasSub = item.isSub();
        if (wasSub) {
            eventId = 10041;
            actionId = 12016;
        }
        UmengAnalytics.onEvent(activity, eventId);
        // The book id and place id tell the request which subscription to change.
        new SubscribeRequest(actionId, item.getBookId(), item.getPlaceId())
                .send(new ResponseCallback<ResponseTypes.SubscribeResult>() {
                    @Override
                    public void onSuccess(ResponseTypes.SubscribeResult response) {
                        // The state follows the request sent, not the flag as it is when the reply
                        // arrives (the reply to an earlier tap may have set it already). Other
                        // screens learn of the change through the posted event.
                        if (wasSub) {
                            icon.setImageResource(R.drawable.icon_nocollection);
                            item.setSub(false);
                        } else {
                            icon.setImageResource(R.drawable.icon_collection);
                            item.setSub(true);
                        }
                        // The event carries the new flag and the book id.
                        EventBus.getDefault().post(new SubscriptionChangedEvent(item.isSub(), item.getBookId()));
                        // Any description from the server is shown as a short toast.
                        if (response != null && !TextUtils.isEmpty(response.getDescription()))
                            Toast.makeText(activity, response.getDescription(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(RequestError error) {

                        // A null error or an empty message shows nothing.
                        if (error != null && !TextUtils.isEmpty(error.message)) {
                            Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
