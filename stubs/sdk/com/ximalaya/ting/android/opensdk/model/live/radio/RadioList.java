package com.ximalaya.ting.android.opensdk.model.live.radio;

import java.util.List;

/**
 * Replacement for the Ximalaya open SDK's page of radios of one type (national, provincial, online) (no registry serves the
 * SDK).
 */
public class RadioList {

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
