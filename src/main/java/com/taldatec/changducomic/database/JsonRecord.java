/*
 * Entity pairing a string key with JSON text. DbManager's saveObject, getObject, getObjectList and
 * deleteObject all find it by key.
 */
package com.taldatec.changducomic.database;

public class JsonRecord {
    //key
    private String key;
    //value
    private String json;

    public JsonRecord(String key, String json) {
        this.key = key;
        this.json = json;
    }

    public JsonRecord() {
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
