/*
 * RecyclerView adapter that flattens a list of card sections into rows. Each section takes
 * getSize() rows and itemCount caches their sum, so it must be recomputed whenever the list
 * changes. Every lookup walks the sections, adding up their sizes, to find the section a position
 * falls in. The view type is that section's style, the holder comes from CardHolderFactory, and
 * binding passes the section plus the index of the row's first entry.
 */
package com.taldatec.changducomic.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taldatec.changducomic.card.model.CardSection;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用卡片adapter
 * 
 */
public class CardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    protected List<CardSection> sections;
    protected int itemCount;

    public CardsAdapter(Context c) {
        this.context = c;
        sections = new ArrayList<CardSection>();
    }

    public void setSections(List<CardSection> sections) {
        // Keeps the caller's list itself; later addSections calls append into it.
        this.sections = sections;
        itemCount = 0;
        for (int i = 0; i < this.sections.size(); i++) {
            CardSection s = this.sections.get(i);
            itemCount += s.getSize();
        }
        notifyDataSetChanged();
    }

    public void addSections(ArrayList<CardSection> list) {
        for (int i = 0; i < list.size(); i++) {
            CardSection s = list.get(i);
            sections.add(s);
        }

        // Recounts all sections, not just the new ones, then redraws the whole list.
        itemCount = 0;
        for (int i = 0; i < sections.size(); i++) {
            CardSection s = sections.get(i);
            itemCount += s.getSize();
        }
        notifyDataSetChanged();
    }

    public BaseCardHolder createHolder(ViewGroup parent, int viewType) {
        return CardHolderFactory.getInstance().createHolder(context, this, parent, viewType);
    }

    public void bindHolder(BaseCardHolder holder, int position) {
        CardHolderFactory.getInstance().bindHolder(context, holder, getSectionAt(position), getLineOffset(position));
    }


    /**
     * recyclerview viewType
     */
    @Override
    public int getItemViewType(int position) {
        // Example: a style 1 section with 5 entries (1 row), then a style 2 section with 10
        // entries (3 rows). Position 2 fails 2 < 1, so totalOffset becomes 1; then 2 < 4 matches,
        // and the loop finds row 1 of the second section, returning style 2.
        int totalOffset = 0;
        for (int i = 0; i < sections.size(); i++) {
            CardSection s = sections.get(i);
            if (position < totalOffset + s.getSize()) {
                int localOffset = totalOffset;
                for (int j = 0; j < s.getSize(); j++, localOffset++) {
                    if (position == localOffset)
                        return s.style;
                }
            } else {
                totalOffset += s.getSize();
            }
        }
        // Position beyond every section; the factory turns this into an empty card.
        return -99;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseCardHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CardSection getSectionAt(int position) {
        int totalOffset = 0;
        for (int i = 0; i < this.sections.size(); i++) {
            CardSection s = this.sections.get(i);
            if (position < totalOffset + s.getSize()) {
                int localOffset = totalOffset;
                for (int j = 0; j < s.getSize(); j++, localOffset++) {
                    if (position == localOffset)
                        return s;
                }
            } else {
                totalOffset += s.getSize();
            }
        }
        return null;
    }

    public int getLineOffset(int position) {
        if (position >= itemCount)
            return -1;

        int totalOffset = 0;
        for (int i = 0; i < this.sections.size(); i++) {
            CardSection s = this.sections.get(i);
            // Null sections take no rows.
            if (s == null)
                continue;

            if (position <= totalOffset + s.getSize()) {
                int localOffset = totalOffset;
                for (int j = 0; j < s.getSize(); j++, localOffset++) {
                    if (position == localOffset)
                        return s.getLineNum() * j;
                }
                totalOffset += s.getSize();
            } else {
                totalOffset += s.getSize();
            }
        }


        return -1;
    }
}
