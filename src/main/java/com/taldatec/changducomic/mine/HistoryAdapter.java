/*
 * Supplies the rows of the history list from a list the adapter keeps itself: the activity fills
 * it with setItems for page 1 and extends it with appendItems for later pages. Each row shows a
 * cover, name, description, last-played text and progress, and opens the book's detail screen when
 * tapped.
 */
package com.taldatec.changducomic.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.mine.model.HistoryData;
import com.taldatec.changducomic.navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录列表
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Owned by the adapter; setItems and appendItems copy entries into it, so the caller's lists
     * are not kept.
     */
    private List<HistoryData.HistoryItem> items = new ArrayList<HistoryData.HistoryItem>();

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryItemHolder(LayoutInflater.from(context).inflate(R.layout.item_history_list, parent, false));
    }

    /**
     * The cast holds because onCreateViewHolder creates only HistoryItemHolder rows; there is a
     * single view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HistoryItemHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces all rows; a null or empty list is ignored, so the rows already shown stay.
     */
    public void setItems(List<HistoryData.HistoryItem> items) {
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds rows at the end and redraws the whole list; a null or empty list changes nothing.
     */
    public void appendItems(List<HistoryData.HistoryItem> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Declared as an inner class so bind can read the adapter's items and context.
     */
    class HistoryItemHolder extends RecyclerView.ViewHolder {
        LinearLayout historyLayout;
        ImageView coverView;
        TextView nameView;
        TextView describeView;
        TextView sourceView;
        TextView progressView;

        public HistoryItemHolder(View itemView) {
            super(itemView);
            historyLayout = (LinearLayout) itemView.findViewById(R.id.ll_history);
            coverView = (ImageView) itemView.findViewById(R.id.iv_book);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            describeView = (TextView) itemView.findViewById(R.id.tv_describe);
            sourceView = (TextView) itemView.findViewById(R.id.tv_source);
            progressView = (TextView) itemView.findViewById(R.id.tv_progress);
        }

        public void bind(int position) {
            final HistoryData.HistoryItem item = items.get(position);
            // A null item leaves whatever a recycled row last showed.
            if(item != null) {
                ImageLoader.getInstance().displayImage(context, coverView, item.getCover(), R.drawable.default_list);
                nameView.setText(item.getBookName());
                // Html.fromHtml renders markup in the description. An empty description clears
                // the text a recycled row may still show.
                if (!TextUtils.isEmpty(item.getDesc())) {
                    describeView.setText(Html.fromHtml(item.getDesc()));
                } else {
                    describeView.setText("");
                }
                sourceView.setText(item.getLastPlay());
                progressView.setText(item.getProgress());
                // The listener captures this row's item, so a tap opens the book that was bound
                // last rather than one from an earlier position.
                historyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openDetailWithPlace(context, item.getBookId(), 0);
                    }
                });
            }
        }
    }
}
