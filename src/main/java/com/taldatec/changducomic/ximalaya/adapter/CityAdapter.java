/*
 * Shows a list of CityItem entries as text cells whose look follows each item's isChecked flag.
 * getView reuses recycled rows through a view holder kept in the row's tag, then writes the item's
 * province name and stores its position in the TextView's tag. The caller's single click listener
 * is set on every cell, so that listener reads the tag to learn which item was tapped, and it must
 * change isChecked and refresh the list itself.
 */
package com.taldatec.changducomic.ximalaya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldatec.changducomic.R;
import com.taldatec.changducomic.ximalaya.model.CityItem;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * The constructor replaces this empty list with the caller's list object itself, so changes
     * the caller makes to that list appear after the next refresh; getCount reads its size.
     */
    private List<CityItem> provinces = new ArrayList<>();
    private Context context;

    public CityAdapter(Context context, View.OnClickListener clickListener, List<CityItem> provinces) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clickListener = clickListener;
        this.provinces = provinces;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city, null);
            holder = new CityViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_city);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        CityItem item = provinces.get(position);

        // Checked items get the selected shape with custom_white text, and the others get the
        // unselected shape with tag_noselected text. Both branches set both values because a
        // recycled row may still carry the other state.
        if (item.isChecked) {
            holder.nameView.setBackgroundResource(R.drawable.shape_corner_categories_selected);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.custom_white));
        } else {
            holder.nameView.setBackgroundResource(R.drawable.shape_corner_categories_noselected);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.tag_noselected));
        }

        holder.nameView.setText(item.getProvinceName());
        holder.nameView.setTag(position);
        holder.nameView.setOnClickListener(clickListener);

        return convertView;
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }


    private class CityViewHolder {
        TextView nameView;
    }
}
