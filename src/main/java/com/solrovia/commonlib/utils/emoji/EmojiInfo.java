/*
 * One row of the emoji table, filled from a JSON object: the text code and the asset file that
 * draws it. initDataFromJson does not set id.
 */
package com.solrovia.commonlib.utils.emoji;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EmojiInfo implements Serializable {

    public long id;
    public String fileName;
    public String zh_CN;

    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
        fileName = jsonObject.optString("fileName");
        zh_CN = jsonObject.optString("zh_CN");
    }

    /**
     * Returns the file name only when the code matches exactly, otherwise "". optString turns
     * missing keys into "", so a null str never matches.
     */
    public String getFileName(String str) {
        String filePath = "";
        if (TextUtils.equals(str, zh_CN)) {
            filePath = fileName;
        }
        return filePath;
    }

}
