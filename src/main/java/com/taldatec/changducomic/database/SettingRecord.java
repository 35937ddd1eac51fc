/*
 * Entity pairing a string key with an int value and a boolean flag, written by
 * DbManager.saveSetting and read by getSetting.
 */
package com.taldatec.changducomic.database;

public class SettingRecord {
    //key
    private String key;
    //value
    private int value;
    //flag
    private boolean flag;

    public SettingRecord(String key, int value, boolean flag) {
        this.key = key;
        this.value = value;
        this.flag = flag;
    }

    /**
     * The empty constructor leaves value at 0 and flag false, which after a save and load looks
     * the same as explicitly stored zero and false.
     */
    public SettingRecord() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean getFlag() {
        return this.flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
