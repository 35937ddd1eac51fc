/*
 * A grid adapter that shows one emoji image per code in the array it is given. getItem returns the
 * code itself and getItemId returns the position. Views are recycled through a ViewHolder stored
 * as the view's tag.
 */
package com.solrovia.commonlib.utils.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.utils.ImageLoader;

class EmojiGridAdapter extends BaseAdapter {

    private Context context;
    private String[] emojiNames;

    public EmojiGridAdapter(Context context, String[] emojiNames) {
        this.context = context;
        this.emojiNames = emojiNames;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new view is inflated only when none is offered for reuse; the holder avoids repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.emojicon_item, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.emojicon_icon);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        String fileName = EmojiManager.resolveFileName(emojiNames[position]);
        String imageUrl = EmojiManager.assetPathPrefix + EmojiManager.emojiDir + fileName;
        ImageLoader.getInstance().displayImage(context, holder.icon, imageUrl, R.drawable.emoji_icon);

        return convertView;
    }

    @Override
    public int getCount() {
        return emojiNames.length;
    }

    @Override
    public Object getItem(int position) {
        return emojiNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView icon;
    }

}
