/*
 * Feeds a grid with a fixed list of six share platforms, taking the title string and icon for each
 * position from two parallel arrays. Each item's view holder binds by layout position and passes
 * clicks, with that position, to the registered OnItemClickListener. ShareDialog reads the title
 * array back to turn a clicked position into a platform.
 */
package com.taldatec.bridge.umengshare;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.commonlib.R;

public class UmengShareGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    /**
     * This is parallel to shareIcons and must have the same length and order, because getItemCount
     * uses this length and bindData indexes both arrays at one position.
     */
    private Integer[] shareTitles ={
            R.string.umeng_share_by_wechat,
            R.string.umeng_share_by_wechat_zone,
            R.string.umeng_share_by_qq,
            R.string.umeng_share_by_qqzone,
            R.string.umeng_share_by_sina,
            R.string.umeng_share_by_dingding
    };

    private Integer[] shareIcons={
            R.drawable.umeng_share_by_wechat,
            R.drawable.umeng_share_by_wechat_zone,
            R.drawable.umeng_share_by_qq,
            R.drawable.umeng_share_by_qqzone,
            R.drawable.umeng_share_by_sina,
            R.drawable.umeng_share_by_dingding
    };

    public UmengShareGridAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with a null parent, so the RecyclerView supplies the item's layout
        // params.
        return new ItemViewHolder(inflater.inflate(R.layout.umeng_share_grid_item_layout,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder){
            ((ItemViewHolder) holder).bindData();
        }
    }

    @Override
    public int getItemCount() {
        return shareTitles.length;
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it also change the
     * grid.
     */
    public Integer[] getShareTitles(){
        return shareTitles;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView iconView;
        private TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews(){
            iconView = (ImageView) itemView.findViewById(R.id.share_source_icon);
            titleView = (TextView) itemView.findViewById(R.id.share_source);
            itemView.setOnClickListener(this);
        }

        public void bindData(){
            // Uses the holder's layout position instead of the position passed to
            // onBindViewHolder, and reads the icon and the title at that same index.
            iconView.setImageResource(shareIcons[getLayoutPosition()]);
            titleView.setText(context.getResources().getString(shareTitles[getLayoutPosition()]));
        }

        @Override
        public void onClick(View v) {
            // If no listener is set, the click is ignored.
            if (itemClickListener != null){
                itemClickListener.onItemClick(v,getLayoutPosition());
            }
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
