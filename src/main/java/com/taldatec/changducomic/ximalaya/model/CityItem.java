package com.taldatec.changducomic.ximalaya.model;

/**
 * One province of CitysActivity's grid, copied from the radio SDK's Province; isChecked marks
 * the one picked.
 */
public class CityItem {
    private long provinceId;
    private long provinceCode;
    private String provinceName;
    private long createdAt;
    public boolean isChecked;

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

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
