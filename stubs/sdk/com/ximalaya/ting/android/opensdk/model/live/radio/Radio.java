package com.ximalaya.ting.android.opensdk.model.live.radio;

/**
 * Replacement for the Ximalaya open SDK's live radio (no registry serves the SDK). Filled from the
 * server replacement's JSON by bean property name.
 */
public class Radio {

    private long dataId;
    private String radioName;
    private String programName;
    private long radioPlayCount;
    private long scheduleID;
    private String coverUrlSmall;
    private String coverUrlLarge;
    private String rate24AacUrl;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public long getRadioPlayCount() {
        return radioPlayCount;
    }

    public void setRadioPlayCount(long radioPlayCount) {
        this.radioPlayCount = radioPlayCount;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(long scheduleID) {
        this.scheduleID = scheduleID;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public String getRate24AacUrl() {
        return rate24AacUrl;
    }

    public void setRate24AacUrl(String rate24AacUrl) {
        this.rate24AacUrl = rate24AacUrl;
    }
}
