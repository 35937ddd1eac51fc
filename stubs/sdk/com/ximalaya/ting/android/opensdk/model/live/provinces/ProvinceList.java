package com.ximalaya.ting.android.opensdk.model.live.provinces;

import java.util.List;

/**
 * Replacement for the Ximalaya open SDK's province list (no registry serves the SDK).
 */
public class ProvinceList {

    private List<Province> provinceList;

    public List<Province> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<Province> provinceList) {
        this.provinceList = provinceList;
    }
}
