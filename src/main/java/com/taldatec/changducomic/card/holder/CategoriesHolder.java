/*
 * Builds a row of category shortcuts, with one inflated item per entry in the section's data, each
 * showing an icon and a title. Each bind empties the row and inflates it again, so the item count
 * follows the data. A tap on any item but the last logs an analytics event chosen from the URL's
 * voicetype parameter and the item's index, then opens the item's URL. The last item opens
 * CategoriesActivity instead.
 */
package com.taldatec.changducomic.card.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.network.url.UrlBuilder;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.card.BaseCardHolder;
import com.taldatec.changducomic.card.model.CardEntry;
import com.taldatec.changducomic.card.model.CardSection;
import com.taldatec.changducomic.categories.CategoriesActivity;
import com.taldatec.changducomic.navigation.Navigator;

public class CategoriesHolder extends BaseCardHolder{
    private LinearLayout categoriesLayout;
    private Activity activity;
    /**
     * Shared by every item's click listener; each click parses that item's URL into it just before
     * reading voicetype.
     */
    private UrlBuilder urlBuilder = new UrlBuilder();

    public CategoriesHolder(View root,int itemType, Context context){
        super(root,itemType);
        activity =(Activity)context;
    }

    public static CategoriesHolder create(Context context, ViewGroup parent, int itemType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.card_categories_layout, parent, false);
        return new CategoriesHolder(view, itemType, context);
    }

    @Override
    public void initViews(View root) {
        categoriesLayout = (LinearLayout)root.findViewById(R.id.ll_all_categories);
    }

    @Override
    public void bind(Context context, final CardSection cardSection, int position) {
        if (cardSection != null && cardSection.getData() != null){
            // Clearing first keeps a rebind from adding a second set of items to the same row.
            categoriesLayout.removeAllViews();
            for (int i = 0; i < cardSection.getData().size(); i++){
                final CardEntry entry = cardSection.getData().get(i);
                View categories = activity.getLayoutInflater().inflate(R.layout.item_categories_layout,null);
                LinearLayout categoriesBar = (LinearLayout)categories.findViewById(R.id.ll_categories);
                // Weight 1.0 on each item makes the items split the row's spare space evenly.
                categories.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                ImageView cateImage = (ImageView)categories.findViewById(R.id.iv_categories);
                TextView cateName = (TextView)categories.findViewById(R.id.tv_categories);
                if(!TextUtils.isEmpty(entry.getImg())){
                    ImageLoader.getInstance().displayImage(activity,cateImage,entry.getImg());
                }
                if(!TextUtils.isEmpty(entry.getTitle())){
                    cateName.setText(entry.getTitle());
                }
                final int index = i;
                categoriesBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 最后一项进入全部分类页
                        if (index+1 == cardSection.getData().size()){
                            UmengAnalytics.onEvent(activity, 10006);
                            Intent intent = new Intent(activity, CategoriesActivity.class);
                            activity.startActivity(intent);
                        }else{
                            urlBuilder.parse(entry.getUrl());
                            // -1 is passed as the fallback value. Event choice: voicetype 7 gives
                            // 10127; otherwise index 0 gives 10003, index 1 gives 10004, and any
                            // later index before the last gives 10005.
                            int type = urlBuilder.getInt("voicetype", -1);
                            if (type == 7){
                                UmengAnalytics.onEvent(activity, 10127);
                            }else if (index == 0){
                                UmengAnalytics.onEvent(activity, 10003);
                            }else if (index == 1){
                                UmengAnalytics.onEvent(activity, 10004);
                            }else {
                                UmengAnalytics.onEvent(activity, 10005);
                            }
                            Navigator.openUrl(activity,entry.getUrl());
                        }
                    }
                });
                categoriesLayout.addView(categories);
            }
        }
    }

    @Override
    public void reset() {

    }
}
