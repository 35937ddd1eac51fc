package com.ximalaya.ting.android.opensdk.model.live.radio;

import java.util.List;

/**
 * Replacement for the Ximalaya open SDK's page of radios in a category (no registry serves the
 * SDK).
 */
public class RadioListByCategory {

    private List<Radio> radios;
    private int totalPage;

    public List<Radio> getRadios() {
        return radios;
    }

    public void setRadios(List<Radio> radios) {
        this.radios = radios;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
