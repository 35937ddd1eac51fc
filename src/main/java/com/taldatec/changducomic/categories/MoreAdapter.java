/*
 * Backs the list in MoreActivity with one row per BookCardItem. setData replaces the items with a
 * page's list, and appendData adds a later page's items; both then call notifyDataSetChanged on
 * the whole list. Each row shows the cover, the name, the intro parsed as HTML, and the chapter
 * and play counts formatted through string resources. Clicking a row logs the current page title
 * and opens the book detail with its place id.
 */
package com.taldatec.changducomic.categories;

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

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.card.model.BookCardItem;
import com.taldatec.changducomic.categories.model.CategoryBookPage;
import com.taldatec.changducomic.navigation.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setData stores the page's own list object here, not a copy, so appendData adds into that
     * list.
     */
    private List<BookCardItem> items = new ArrayList<>();
    private Context context;
    /**
     * The page last given to setData. Only its title is used, in the click analytics.
     */
    private CategoryBookPage currentData;

    public MoreAdapter(Context c) {
        context = c;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView coverView;
        TextView titleView;
        TextView introView;
        TextView chapterView;
        TextView playCountView;

        public ItemViewHolder(View convertView) {
            super(convertView);

            container = (LinearLayout) convertView.findViewById(R.id.ll_more);
            coverView = (ImageView) convertView.findViewById(R.id.iv_book);
            titleView = (TextView) convertView.findViewById(R.id.tv_name);
            introView = (TextView) convertView.findViewById(R.id.tv_describe);
            chapterView = (TextView) convertView.findViewById(R.id.tv_collection);
            playCountView = (TextView) convertView.findViewById(R.id.tv_play_count);
        }

        public void bindItem(int position) {
            // position comes from onBindViewHolder and must be below items.size(). A null item
            // leaves the row's views unchanged.
            final BookCardItem item = items.get(position);
            if (item != null) {
                // 封面
                if (!TextUtils.isEmpty(item.getImg())) {
                    ImageLoader.getInstance().loadImage(context, coverView,
                            item.getImg(), R.drawable.default_list);
                } else {
                    // Both branches call the loader, so every bind sets the cover view. An empty
                    // image passes null with the same placeholder.
                    ImageLoader.getInstance().loadImage(context, coverView, null, R.drawable.default_list);
                }
                // 书名
                titleView.setText(item.getName());
                // 简介
                if (!TextUtils.isEmpty(item.getIntro())) {
                    introView.setText(Html.fromHtml(item.getIntro()));
                } else {
                    // The intro is set to "" so a reused row does not keep the previous book's
                    // intro.
                    introView.setText("");
                }
                // 章节数
                String collectionFormat = context.getResources()
                        .getString(R.string.collection);
                // The string resource supplies the format pattern, and the chapter count fills it.
                chapterView.setText(String.format(collectionFormat,
                        item.getChapterNum()));
                // 播放数
                String playCountFormat = context.getResources()
                        .getString(R.string.play_count);
                playCountView.setText(String.format(playCountFormat,
                        item.getPlayNum()));

                // 进入详情
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> attributes = new HashMap<>();
                        // When currentData is null the event is logged with an empty attribute
                        // map.
                        if(currentData != null){
                            attributes.put("title", currentData.getTitle());
                        }
                        UmengAnalytics.onEventWithAttributes(context, 10021, attributes);
                        // Opens the detail by book id together with the item's own place id.
                        Navigator.openDetailWithPlace(context, item.getBookId(), item.getPlaceId());
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        // Guards against a null list, although both setData and the initializer always give a
        // list.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_more_list,
                parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bindItem(position);
    }


    public void setData(CategoryBookPage page) {
        currentData = page;
        // A null page clears currentData but keeps the current items; a page without an item
        // list leaves an empty list, so later pages can still be appended.
        if(page != null){
            // A page without an item list gets a fresh empty list.
            items = page.getItems() != null ? page.getItems() : new ArrayList<BookCardItem>();
        }

        notifyDataSetChanged();
    }

    public void appendData(CategoryBookPage page) {
        // A null or empty page leaves items unchanged but still notifies the view.
        if (page != null && page.getItems() != null && page.getItems().size() != 0) {
            items.addAll(page.getItems());
        }

        notifyDataSetChanged();
    }

}
