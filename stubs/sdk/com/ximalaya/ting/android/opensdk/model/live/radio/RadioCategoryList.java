package com.ximalaya.ting.android.opensdk.model.live.radio;

import java.util.List;

/**
 * Replacement for the Ximalaya open SDK's list of radio categories (no registry serves the SDK).
 */
public class RadioCategoryList {

    private List<RadioCategory> radioCategories;

    public List<RadioCategory> getRadioCategories() {
        return radioCategories;
    }

    public void setRadioCategories(List<RadioCategory> radioCategories) {
        this.radioCategories = radioCategories;
    }
}
