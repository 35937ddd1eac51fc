/*
 * Shows each category as one text label and styles it as selected or unselected from the item's
 * isChecked flag. getView inflates item_categories only when no recycled row is given and keeps
 * its TextView in a ViewHolder on the row's tag. On every call it then rebinds text, colours and
 * click handling. Every label shares the one click listener passed in, which tells rows apart by
 * the position put in the label's tag.
 */
package com.taldatec.changducomic.categories;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldatec.changducomic.R;
import com.taldatec.changducomic.categories.model.CategoryList.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * The constructor replaces this with the caller's own list, held by reference, so later
     * changes to it appear once the adapter is refreshed. It must not be null, because getCount
     * reads its size.
     */
    private List<CategoryItem> items = new ArrayList<CategoryItem>();

    private Context context;

    public CategoryAdapter(Context context, View.OnClickListener listener, List<CategoryItem> items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clickListener = listener;
        this.items = items;
        this.context = context;
    }

    private class ViewHolder {
        TextView nameView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_categories, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Style, tag and text are reset for fresh and recycled rows alike, so a recycled row never
        // keeps the previous item's selected look or position.
        CategoryItem item = items.get(position);
        if (item.isChecked) {
            holder.nameView.setBackgroundResource(R.drawable.shape_corner_categories_selected);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.custom_white));
        } else {
            holder.nameView.setBackgroundResource(R.drawable.shape_corner_categories_noselected);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.tag_noselected));
        }
        // The position is stored as an Integer on the label so the shared listener can tell which
        // item was tapped; for example, the third row carries 2.
        holder.nameView.setTag(position);
        holder.nameView.setOnClickListener(clickListener);
        // A null or empty name clears the text explicitly, or a recycled label would still show
        // the old name.
        if (!TextUtils.isEmpty(item.getName())) {
            holder.nameView.setText(item.getName());
        } else {
            holder.nameView.setText("");
        }
        return convertView;
    }

}
