/*
 * Feeds the suggestion list: a header row, then an optional book row, then one row per suggested
 * keyword. setData and clearData replace the book and names and redraw the list. getItemCount,
 * getItemViewType and onBindViewHolder each work out row positions from whether book is null, so a
 * change to the row layout must be made in all three together.
 */
package com.taldatec.changducomic.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taldatec.changducomic.R;
import com.taldatec.changducomic.card.model.BookCardItem;
import com.taldatec.changducomic.search.result.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class AssociativeWordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BookCardItem book = null;
    private List<String> names = new ArrayList<>();
    private Context context;
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_OTHERS = 2;

    private String keyword;

    public AssociativeWordsAdapter(Context context) {
        this.context = context;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * A null result clears both parts. A null names list is replaced by an empty one, so names is
     * never null here. A non-null list is held as given, so a later clear() also empties the
     * result's own list.
     */
    public void setData(SearchResult result) {
        if (result != null) {
            book = result.getBook();
            names = result.getNames() != null ? result.getNames() : new ArrayList<String>();
        } else {
            book = null;
            names.clear();
        }

        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return new AssociativeWordHead(LayoutInflater.from(context).inflate(R.layout
                    .search_associative_item_head, parent, false));
        } else if (viewType == TYPE_FIRST) {
            return new AssociativeWordFirst(LayoutInflater.from(context).inflate(R.layout
                    .search_associative_item_first, parent, false));
        } else {
            return new AssociativeWordOthers(LayoutInflater.from(context).inflate(R.layout
                    .search_associative_item_others, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AssociativeWordFirst) {
            final AssociativeWordFirst first = (AssociativeWordFirst) holder;
            first.bind(book, keyword);
        } else if (holder instanceof AssociativeWordOthers) {
            final AssociativeWordOthers others = (AssociativeWordOthers) holder;
            // The keyword rows start after the header and the optional book row. With a book,
            // position 2 maps to names[0]; without one, position 1 maps to names[0]. The clamp
            // only keeps the index from going below 0.
            int index = position;
            if (book == null) {
                index = index - 1;
            } else {
                index = index - 2;
            }
            index = index < 0 ? 0 : index;
            others.bind(names.get(index), keyword);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        } else if (position == 1) {
            // Position 1 is the book row only when a book exists; otherwise it is already the
            // first keyword.
            return book == null ? TYPE_OTHERS : TYPE_FIRST;
        } else {
            return TYPE_OTHERS;
        }

    }

    @Override
    public int getItemCount() {
        // Gives zero rows when there is neither a book nor any name, so the header never shows
        // alone. Otherwise the count is the header, plus 1 for a book, plus the names: a book and
        // 3 names give 5 rows.
        int size = 0;
        if (book != null || names.size() != 0) {
            if (book != null) {
                size = size + 1;
            }

            size = size + names.size() + 1;
        }

        return size;
    }

    public void clearData() {
        book = null;
        names.clear();

        notifyDataSetChanged();
    }
}
