/*
 * Placeholder holder that keeps the given view and does nothing on init, bind or reset, for item
 * types that have nothing to show.
 */
package com.taldatec.changducomic.card.holder;

import android.content.Context;
import android.view.View;

import com.taldatec.changducomic.card.BaseCardHolder;
import com.taldatec.changducomic.card.model.CardSection;

public class EmptyHolder extends BaseCardHolder{

    public EmptyHolder(View root,int itemType) {
        super(root,itemType);
    }

    @Override
    public void initViews(View root) {

    }

    @Override
    public void bind(Context context, CardSection cardSection, int position) {

    }

    @Override
    public void reset() {

    }
}
