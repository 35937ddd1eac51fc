/*
 * Carries a chosen province's name and numeric code in a mutable holder; they stay null and 0
 * until the setters run.
 */
package com.solrovia.commonlib.event;

public class CitySelectEvent {
    private String provinceName;
    private long provinceCode;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public long getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(long provinceCode) {
        this.provinceCode = provinceCode;
    }
}
