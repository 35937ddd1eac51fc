/*
 * A grid of reward amounts, given as numeric strings, with single selection. selectedPosition -1
 * means nothing is selected. Tapping a cell notifies the listener, then selects that cell and
 * redraws every cell. getSelectedCoin parses the selected string, or returns 0 when nothing is
 * selected. Each cell's padding is worked out from its position and a fixed three columns to draw
 * thin grid lines.
 */
package com.taldatec.changducomic.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.utils.DensityUtils;
import com.taldatec.changducomic.R;

import java.util.List;

public class RewardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference. Entries must parse as integers for getSelectedCoin.
     */
    private List<String> rewards;
    private int selectedPosition = -1;
    /**
     * Used only by applyPadding to tell the first row and first column.
     */
    private final int columns = 3;
    private OnRewardSelectedListener listener;

    public RewardListAdapter(Context context, List<String> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardViewHolder(View.inflate(context, R.layout.reward_list_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RewardViewHolder) {
            ((RewardViewHolder) holder).bind(rewards.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return rewards != null ? rewards.size() : 0;
    }

    /**
     * Example: with rewards ["10","50","100"] and position 1 selected, this returns 50. A
     * non-numeric entry throws NumberFormatException.
     */
    public int getSelectedCoin() {
        return selectedPosition != -1 ? Integer.parseInt(rewards.get(selectedPosition)) : 0;
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setListener(OnRewardSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Called before selectedPosition is updated, so getSelectedCoin inside the callback still
     * returns the previous selection.
     */
    public interface OnRewardSelectedListener {
        void onRewardSelected();
    }

    private class RewardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Stays -1 until the first bind, and onClick ignores taps while it is -1.
         */
        private int position = -1;
        private LinearLayout itemBg;
        private TextView coinNumView;
        private LinearLayout infoBg;
        private TextView coinNameView;

        public RewardViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            itemBg = (LinearLayout) itemView.findViewById(R.id.reward_item_bg);
            coinNumView = (TextView) itemView.findViewById(R.id.reward_coin_num);
            infoBg = (LinearLayout) itemView.findViewById(R.id.item_info_bg);
            coinNameView = (TextView) itemView.findViewById(R.id.coin_name);
            itemView.setOnClickListener(this);
        }

        public void bind(String reward, int position) {
            this.position = position;
            // The selected cell gets white text on blue, and the others get a blue number and grey
            // name on white.
            if (selectedPosition != -1 && position == selectedPosition) {
                coinNumView.setTextColor(context.getResources().getColor(R.color.android_white));
                coinNameView.setTextColor(context.getResources().getColor(R.color.android_white));
                infoBg.setBackgroundColor(context.getResources().getColor(R.color.color_32a5fe));
            } else {
                coinNumView.setTextColor(context.getResources().getColor(R.color.color_32a5fe));
                coinNameView.setTextColor(context.getResources().getColor(R.color.color_aeaeae));
                infoBg.setBackgroundColor(context.getResources().getColor(R.color.android_white));
            }
            coinNumView.setText(String.valueOf(reward));
            applyPadding();
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onRewardSelected();
            }
            if (position != -1) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        }

        /**
         * 适配UI
         */
        private void applyPadding() {
            // Padding is 0.5dp per side, in the order left, top, right, bottom. Every cell gets
            // right and bottom; the first row adds top and the first column adds left. Position 0
            // gets all four sides, 1 and 2 get no left, 3 gets no top, and 4 gets only right and
            // bottom. This way each line between neighbouring cells comes from one cell only.
            if (position < columns) {
                if (position == 0) {
                    itemBg.setPadding(DensityUtils.dp2px(0.5f), DensityUtils.dp2px(0.5f), DensityUtils.dp2px(0.5f), DensityUtils.dp2px(0.5f));
                } else {
                    if (position % columns == 0) {
                        itemBg.setPadding(DensityUtils.dp2px(0.5f), 0, DensityUtils.dp2px(0.5f), DensityUtils.dp2px(0.5f));
                    } else {
                        itemBg.setPadding(0, DensityUtils.dp2px(0.5f), DensityUtils.dp2px(0.5f), DensityUtils.dp2px(0.5f));
                    }
                }
            } else {
                if (position % columns == 0) {
                    itemBg.setPadding(DensityUtils.dp2px(0.5f), 0, DensityUtils.dp2px(0.5f), DensityUtils.dp2px(0.5f));
                } else {
                    itemBg.setPadding(0, 0, DensityUtils.dp2px(0.5f), DensityUtils.dp2px(0.5f));
                }
            }
        }
    }
}
