/*
 * Drives the list footer: a spinning progress image while more pages can load, or an end-of-list
 * text once the section is marked as having no more. The spin starts as soon as the views are
 * found in initViews and is restarted on each bind that is still loading.
 */
package com.taldatec.changducomic.card.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.changducomic.R;
import com.taldatec.changducomic.card.BaseCardHolder;
import com.taldatec.changducomic.card.model.CardSection;

public class FootHolder extends BaseCardHolder{
    View footLayout;
    TextView footText;
    ImageView footProgress;

    public static FootHolder create(Context context, ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(context).inflate( R.layout.load_more_layout, parent, false);
        return new FootHolder(view, itemType);
    }

    public FootHolder(View root,int itemType) {
        super(root,itemType);
    }

    @Override
    public void initViews(View root) {
        footLayout=root.findViewById(R.id.foot_layout);
        footText = (TextView)root.findViewById(R.id.foot_view_item_tv);
        footProgress=(ImageView)root.findViewById(R.id.foot_progress);
        startLoadingAnimation();
    }

    @Override
    public void bind(Context context, CardSection cardSection, int position) {
        if(cardSection!=null){
            if(cardSection.isFootNoMore()){
                hideProgress();
                footText.setText(R.string.pull_to_load_more_end);
            }else{
                // Also after an earlier no-more (more pages again): spin, with no end text.
                footProgress.setVisibility(View.VISIBLE);
                startLoadingAnimation();
                footText.setText("");
            }
        }
    }

    @Override
    public void reset() {

    }
    private void startLoadingAnimation(){
        // Loads a fresh animation on each call, replacing any running one; the linear interpolator
        // keeps the speed constant.
        Animation circleAnimation = AnimationUtils.loadAnimation(footProgress.getContext(), R.anim.footer_progress_loading_anim);
        circleAnimation.setInterpolator(new LinearInterpolator());
        footProgress.startAnimation(circleAnimation);
    }
    private void hideProgress(){
        if(footProgress!=null){
            // INVISIBLE rather than GONE keeps the image's space, so the footer layout does not
            // shift; clearing the animation stops the spin.
            footProgress.setVisibility(View.INVISIBLE);
            footProgress.clearAnimation();
        }
    }
}
