package com.ximalaya.ting.android.opensdk.model.live.provinces;

/**
 * Replacement for the Ximalaya open SDK's province (no registry serves the SDK). Filled from the
 * server replacement's JSON by bean property name.
 */
public class Province {

    private long provinceId;
    private long provinceCode;
    private String provinceName;
    private long createdAt;

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public long getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(long provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
