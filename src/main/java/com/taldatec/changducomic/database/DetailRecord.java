/*
 * Entity holding one book detail as JSON text under a string key. DbManager.saveDetail fills it,
 * and getDetail parses it back into a BookDetail.
 */
package com.taldatec.changducomic.database;

public class DetailRecord {
    //key
    private String key;
    //value
    private String json;

    public DetailRecord(String key, String json) {
        this.key = key;
        this.json = json;
    }

    public DetailRecord() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
