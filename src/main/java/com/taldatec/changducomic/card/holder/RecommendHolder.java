/*
 * Binds a recommendation card: the section title and optional more link, a large block for the
 * first entry, and up to three small cover items for the next entries. The large block's views are
 * fixed in the layout and filled in place, while the small items are inflated afresh into
 * picsLayout on each bind. Each tap logs an analytics event picked by the slot that was hit and
 * then opens that entry's URL; the more link opens the section's more URL.
 */
package com.taldatec.changducomic.card.holder;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.card.BaseCardHolder;
import com.taldatec.changducomic.card.model.CardEntry;
import com.taldatec.changducomic.card.model.CardSection;
import com.taldatec.changducomic.navigation.Navigator;

public class RecommendHolder extends BaseCardHolder{
    private LinearLayout container;
    private ImageView coverImage;
    private TextView titleText;
    private TextView moreText;
    private TextView nameText;
    private TextView authorText;
    private TextView anchorText;
    private TextView describeText;
    private RelativeLayout picsLayout;
    private Activity activity;

    public static RecommendHolder create(Context context, ViewGroup parent, int itemType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.card_recommend_layout, parent, false);
        return new RecommendHolder(view, itemType, context);
    }

    public RecommendHolder(View root,int itemType, Context context){
        super(root,itemType);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity =(Activity)context;
    }

    @Override
    public void initViews(View root) {
        container = (LinearLayout)root.findViewById(R.id.ll_recommend);
        coverImage = (ImageView) root.findViewById(R.id.iv_book);
        titleText = (TextView) root.findViewById(R.id.tv_title);
        moreText = (TextView) root.findViewById(R.id.tv_more);
        nameText = (TextView) root.findViewById(R.id.tv_name);
        authorText = (TextView) root.findViewById(R.id.tv_author);
        anchorText = (TextView) root.findViewById(R.id.tv_anchor);
        describeText = (TextView) root.findViewById(R.id.tv_describe);
        picsLayout = (RelativeLayout)root.findViewById(R.id.rl_recommend);
    }

    @Override
    public void bind(Context context, final CardSection cardSection, int position) {
        if(cardSection != null ){
            // Title and more text change only when the section provides non-empty values.
            if (!TextUtils.isEmpty(cardSection.getTitle())){
                titleText.setText(cardSection.getTitle());
            }
            moreText.setVisibility(cardSection.isShowMore()?View.VISIBLE:View.GONE);
            if (!TextUtils.isEmpty(cardSection.getMoreText())){
                moreText.setText(cardSection.getMoreText());
            }
            if (cardSection.getData() != null && cardSection.getData().size() > 0){
                // Emptying picsLayout first stops a rebind from stacking another set of small
                // items on the old ones.
                picsLayout.removeAllViews();
                // 第一项为大图推荐，其余最多三项按左、中、右排列
                for(int i = 0 ; (i < cardSection.getData().size() && i <4) ; i++){
                    // Made on every pass but used only for indexes 1 to 3; index 0 adds no rule,
                    // and its params are dropped.
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    final CardEntry entry = cardSection.getData().get(i);
                    switch (i){

                        case 0:
                            // Each field of the large block is set only when the first entry has a
                            // value for it.
                            if(!TextUtils.isEmpty(entry.getImg())){
                                ImageLoader.getInstance().displayImage(activity,coverImage,entry.getImg(),R.drawable.default_cover);
                            }
                            if (!TextUtils.isEmpty(entry.getName())){
                                nameText.setText(entry.getName());
                            }
                            if (!TextUtils.isEmpty(entry.getAuthor())){
                                authorText.setText(entry.getAuthor());
                            }
                            if (!TextUtils.isEmpty(entry.getAnchor())){
                                anchorText.setText(entry.getAnchor());
                            }
                            if (!TextUtils.isEmpty(entry.getIntroduction())){
                                describeText.setText(Html.fromHtml(entry.getIntroduction()));
                            }
                            // The whole large block is the tap target; it logs event 10009 and
                            // opens the first entry's URL.
                            container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UmengAnalytics.onEvent(activity, 10009);
                                    Navigator.openUrl(activity,entry.getUrl());
                                }
                            });
                            break;
                        case 1:
                            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            break;
                        case 2:
                            param.addRule(RelativeLayout.CENTER_IN_PARENT);
                            break;
                        case 3:
                            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            break;
                    }
                    if (i != 0){
                        // Each small item is inflated without a parent, so its RelativeLayout rule
                        // takes effect through setLayoutParams before it is added.
                        View recommendPic = activity.getLayoutInflater().inflate(R.layout.item_recommend_layout,null);
                        RelativeLayout picLayout = (RelativeLayout)recommendPic.findViewById(R.id.rl_pic);
                        ImageView recommendImage = (ImageView) recommendPic.findViewById(R.id.iv_book);
                        if(!TextUtils.isEmpty(entry.getImg())){
                            ImageLoader.getInstance().displayImage(activity,recommendImage,entry.getImg(),R.drawable.default_cover);
                        }
                        TextView recommendName = (TextView)recommendPic.findViewById(R.id.tv_name);
                        if (!TextUtils.isEmpty(entry.getName())){
                            recommendName.setText(entry.getName());
                        }
                        // index is copied into a final variable so the listener can pick the
                        // event: 1 gives 10010, 2 gives 10011, and 3 gives 10012.
                        final int index =i;
                        picLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (index == 1){
                                    UmengAnalytics.onEvent(activity, 10010);
                                }else if (index == 2){
                                    UmengAnalytics.onEvent(activity, 10011);
                                }else {
                                    UmengAnalytics.onEvent(activity, 10012);
                                }
                                Navigator.openUrl(activity,entry.getUrl());
                            }
                        });
                        recommendPic.setLayoutParams(param);
                        picsLayout.addView(recommendPic);
                    }
                }
            }
            // Wired even when there is no data; it logs event 10008 and opens the section's more
            // URL.
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UmengAnalytics.onEvent(activity, 10008);
                    Navigator.openUrl(activity,cardSection.getMoreUrl());
                }
            });
        }
    }

    /**
     * Keeps no timers or data of its own, so there is nothing to release.
     */
    @Override
    public void reset() {

    }
}
