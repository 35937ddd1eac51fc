/*
 * Adapter for the paged search results, with one row per BookCardItem bound by the inner
 * SearchItemHolder. The activity calls clearItems before each new search, replaceBooks with page 1
 * and appendBooks for later pages. Each of these redraws the whole list. bind expects a non-null
 * item, so a null entry in a result's books list would fail when its row is bound.
 */
package com.taldatec.changducomic.search;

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
import com.taldatec.changducomic.card.model.BookCardItem;
import com.taldatec.changducomic.navigation.Navigator;
import com.taldatec.changducomic.search.result.SearchBooksResult;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BookCardItem> items = new ArrayList<>();
    private Context context;


    public SearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null result keeps the current rows, and a null books list becomes an empty one. A non-null
     * list is held as given, so later appends and clears change that same list.
     */
    public void replaceBooks(SearchBooksResult data) {
        if (data != null) {
            items = data.getBooks() != null ? data.getBooks() : new ArrayList<BookCardItem>();
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty page adds no rows but still triggers a full redraw.
     */
    public void appendBooks(SearchBooksResult data) {
        if (data != null) {
            if (data.getBooks() != null && data.getBooks().size() != 0) {
                items.addAll(data.getBooks());
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchItemHolder(LayoutInflater.from(context).inflate(R.layout
                .item_search_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is only one view type, so every holder passed here is a SearchItemHolder.
        final SearchItemHolder itemHolder = (SearchItemHolder) holder;
        itemHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Empties the held list in place, which also empties the list last passed to replaceBooks.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated row; bind refills them on every reuse.
     */
    class SearchItemHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView coverView;
        TextView nameView;
        TextView describeView;
        TextView collectionView;
        TextView playCountView;

        public SearchItemHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_search);
            coverView = (ImageView) itemView.findViewById(R.id.iv_book);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            describeView = (TextView) itemView.findViewById(R.id.tv_describe);
            collectionView = (TextView) itemView.findViewById(R.id.tv_collection);
            playCountView = (TextView) itemView.findViewById(R.id.tv_play_count);
        }

        /**
         * item must not be null. The intro is rendered as HTML and the cover is loaded, each only
         * when present; without them the row shows no intro and the default cover. The chapter
         * and play counts are formatted into the collection and play_count strings.
         */
        public void bind(final BookCardItem item) {
            nameView.setText(item.getName());
            if (!TextUtils.isEmpty(item.getIntro())) {
                describeView.setText(Html.fromHtml(item.getIntro()));
            } else {
                describeView.setText("");
            }

            String collection = context.getResources().getString(R.string.collection);
            collectionView.setText(String.format(collection, item.getChapterNum()));
            String play = context.getResources().getString(R.string.play_count);
            playCountView.setText(String.format(play, item.getPlayNum()));
            if (!TextUtils.isEmpty(item.getImg())) {
                ImageLoader.getInstance().load(context, coverView, item.getImg(), R.drawable
                        .default_list);
            } else {
                ImageLoader.getInstance().load(context, coverView, null, R.drawable.default_list);
            }
            // The listener is replaced on each bind, so a recycled row opens the book it now
            // shows. Unlike the suggestion book row, this tap logs no analytics event.
            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Navigator.startDetailFromSearch(context, item.getBookId(), null, item.getPlaceId());
                }
            });
        }
    }


}
