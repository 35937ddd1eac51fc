/*
 * Abstract RecyclerView holder for one card row: the constructor stores the card type and calls
 * initViews on the row view, and bind later fills the row from a section and its line offset.
 */
package com.taldatec.changducomic.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taldatec.changducomic.card.model.CardSection;

/**
 * 卡片基类
 * 所有卡片需要实现的方法
 * 
 */
public abstract class BaseCardHolder extends RecyclerView.ViewHolder {

    int cardType;

    public BaseCardHolder(View itemView, int cardType) {
        super(itemView);
        this.cardType = cardType;
        // Runs before subclass field initializers, which can overwrite views set here.
        initViews(itemView);
    }

    /**
     * 获得卡片类型
     * 
     * @return
     */
    public int getCardType() {
        return cardType;
    }

    /**
     * 初始化view
     * 
     * @param itemView
     */
    public abstract void initViews(View itemView);


    /**
     * 填充数据
     * 
     * @param context
     * @param section
     * @param lineOffset
     */
    public abstract void bind(Context context, CardSection section, int lineOffset);

    public abstract void reset();

}
