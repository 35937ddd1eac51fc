/*
 * Entity pairing a string key with one boolean, saved and loaded by DbManager.saveKeyFlag and
 * getKeyFlag. A missing key yields null there, not false.
 */
package com.taldatec.changducomic.database;

public class KeyFlagRecord {
    //key
    private String key;
    //value
    private boolean flag;

    public KeyFlagRecord(String key, boolean flag) {
        this.key = key;
        this.flag = flag;
    }

    public KeyFlagRecord() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean getFlag() {
        return this.flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
