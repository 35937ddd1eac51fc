/*
 * View holder for the one book row in the suggestion list. The constructor looks up the row's
 * child views once. bind then fills them from a BookCardItem, highlighting the typed keyword in
 * the book name. It also points both the whole row and its listen label at the book's detail page.
 * Because every text, the cover and both click listeners are set inside bind, a recycled holder
 * only shows the new book once bind has run again.
 */
package com.taldatec.changducomic.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.AppUtils;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.StringUtils;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.card.model.BookCardItem;
import com.taldatec.changducomic.navigation.Navigator;

public class AssociativeWordFirst extends RecyclerView.ViewHolder {
    private TextView nameView;
    private TextView collectionView;
    private TextView playCountView;

    private Context context;
    private ImageView coverView;
    private TextView describeView;
    private TextView listenView;
    private View rootView;

    public AssociativeWordFirst(View view) {
        super(view);
        rootView = view;
        context = view.getContext();
        coverView = (ImageView) view.findViewById(R.id.iv_book);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        listenView = (TextView) view.findViewById(R.id.search_item_ting);
        describeView = (TextView) view.findViewById(R.id.tv_describe);
        collectionView = (TextView) view.findViewById(R.id.tv_collection);
        playCountView = (TextView) view.findViewById(R.id.tv_play_count);
    }

    /**
     * A null item returns without touching the views, so a recycled holder keeps whatever the
     * previous book left in its text, cover and click targets.
     */
    public void bind(final BookCardItem item, String keyword) {
        if (item != null) {
            nameView.setText(AppUtils.highlight(StringUtils.emptyIfBlank(item.getName()), keyword, R.color.search_associative_color));
            describeView.setText(Html.fromHtml(StringUtils.emptyIfBlank(item.getIntro())));
            String collection = context.getResources().getString(R.string.collection);
            // Each resource string is a format pattern with one placeholder: collection takes the
            // chapter number and play_count takes the play number. For example, a pattern with one
            // placeholder and a chapter number of 12 puts 12 in that spot.
            collectionView.setText(String.format(collection, item.getChapterNum()));
            String play = context.getResources().getString(R.string.play_count);
            playCountView.setText(String.format(play, item.getPlayNum()));
            // The loader is only called when an image URL is present; without one the default
            // cover replaces the previous book's.
            if (!TextUtils.isEmpty(item.getImg())) {
                ImageLoader.getInstance().load(context, coverView, item.getImg(), R.drawable
                        .default_list);
            } else {
                ImageLoader.getInstance().load(context, coverView, null, R.drawable.default_list);
            }

            // A row tap logs analytics event 10134 and then opens the detail page.
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UmengAnalytics.onEvent(context, 10134);
                    Navigator.startDetailFromSearch(context, item.getBookId(), null, item.getPlaceId());
                }
            });
            // The listen label opens the same detail page as the row but logs no analytics event.
            listenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.startDetailFromSearch(context, item.getBookId(), null, item
                            .getPlaceId());
                }
            });
        }


    }
}
