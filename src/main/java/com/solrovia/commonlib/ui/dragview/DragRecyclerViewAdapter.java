/*
 * Binds a list of RadioCategory objects to plain TextViews built in code, one per position, and
 * colours the view at selectedPosition differently. The list belongs to the caller, and the
 * adapter reads it on each bind and count without copying it.
 */
package com.solrovia.commonlib.ui.dragview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.utils.DensityUtils;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;

import java.util.List;

/**
 * The radio categories as a grid of names; the selected one is highlighted.
 */
public class DragRecyclerViewAdapter extends RecyclerView.Adapter<DragRecyclerViewAdapter.XmlyViewHolder> {

    private final Context context;
    private final List<RadioCategory> categories;
    /**
     * Any int is accepted; a position outside the list, such as -1, highlights nothing.
     */
    private int selectedPosition;

    public DragRecyclerViewAdapter(Context context, List<RadioCategory> categories, int selectedPosition) {
        this.context = context;
        this.categories = categories;
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every item because both the old and the new highlighted rows must change.
        notifyDataSetChanged();
    }

    @Override
    public XmlyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        // The 8dp padding is converted to pixels and applied on all four sides.
        int padding = DensityUtils.dpToPx(8);
        textView.setPadding(padding, padding, padding, padding);
        // A MATCH_PARENT width makes the text fill its grid cell.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new XmlyViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(XmlyViewHolder holder, int position) {
        RadioCategory category = categories.get(position);
        // A null entry in the list shows as blank text instead of throwing.
        holder.nameView.setText(category == null ? "" : category.getRadioCategoryName());
        boolean selected = position == selectedPosition;
        // Colour and background are both set on every bind, because a recycled view keeps whatever
        // its last position gave it.
        holder.nameView.setTextColor(context.getResources().getColor(selected ? R.color.drag_item_selected_text : R.color.custom_black));
        holder.nameView.setBackgroundResource(selected ? R.color.drag_item_selected : R.color.drag_item_normal);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return categories == null ? 0 : categories.size();
    }

    public static class XmlyViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        XmlyViewHolder(TextView itemView) {
            super(itemView);
            nameView = itemView;
        }

        /**
         * getAdapterPosition returns NO_POSITION (-1) while an update is pending or after the item
         * was removed.
         */
        public int getItemIndex() {
            return getAdapterPosition();
        }
    }
}
