/*
 * Models one section of the card list and sets how many rows it fills. The style, read by fastjson
 * from the JSON key Type, picks both the rows per section (getSize) and the entries per row
 * (getLineNum). CardsAdapter sums the sizes to map positions, and multiplies row index by line
 * number to find each row's first entry.
 */
package com.taldatec.changducomic.card.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 一个section里面包含多个CardEntry
 * 
 */
public class CardSection implements Serializable {

    /**
     * 书籍数量
     */
    private int DetailBookNum;
    /**
     * 标题
     */
    private String Title;
    /**
     * More的文字
     */
    private String MoreText;
    /**
     * More的链接
     */
    private String MoreUrl;
    /**
     * 是否显示模块的More
     */
    private boolean ShowMore;
    /**
     * 数据集合
     */
    private List<CardEntry> Data;
    /**
     * 到底了
     */
    private boolean footNoMore;
    /**
     * 剩余的时间，倒计时，单位为秒
     */
    private String LeftSeconds;

    /**
     * Public and read directly as the view type, so its values must match the factory's cases.
     */
    @JSONField(name = "Type")
    public int style;

    public int getDetailBookNum() {
        return DetailBookNum;
    }

    public void setDetailBookNum(int detailBookNum) {
        DetailBookNum = detailBookNum;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMoreText() {
        return MoreText;
    }

    public void setMoreText(String moreText) {
        MoreText = moreText;
    }

    public String getMoreUrl() {
        return MoreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        MoreUrl = moreUrl;
    }

    public boolean isShowMore() {
        return ShowMore;
    }

    public void setShowMore(boolean showMore) {
        ShowMore = showMore;
    }

    public List<CardEntry> getData() {
        return Data;
    }

    public void setData(List<CardEntry> data) {
        Data = data;
    }

    public boolean isFootNoMore() {
        return footNoMore;
    }

    public void setFootNoMore(boolean footNoMore) {
        this.footNoMore = footNoMore;
    }

    public String getLeftSeconds() {
        return LeftSeconds;
    }

    public void setLeftSeconds(String leftSeconds) {
        LeftSeconds = leftSeconds;
    }

    /**
     * 该section在列表中占用的行数
     */
    public int getSize() {
        // Null data means no rows, so the section takes no position.
        if (Data == null)
            return 0;

        if (style == 1)
            return (Data.size() == 0) ? 0 : 1;

        // Style 3 fills one row even with an empty Data list.
        if (style == 3)
            return 1;

        // Example: 10 entries at style 2 give ceil(10, 4) = 3 rows; 7 entries at style 5 give
        // ceil(7, 3) = 3 rows.
        if (style == 2 || style == 6 || style == 5)
            return ceil(Data.size(), getLineNum());

        return Data.size();
    }



    /**
     * 每行显示的条目数
     */
    public int getLineNum() {
        if (Data == null)
            return 1;

        if (style == 2 || style == 6)
            return 4;

        if (style == 5)
            return 3;

        return 1;
    }

    private int ceil(int size, int lineCount) {
        // lineCount is never 0 here, as getLineNum returns 1, 3 or 4.
        return size % lineCount == 0 ? size / lineCount : size / lineCount + 1;
    }
}
