/*
 * Holds the shared emoji table and the names used to locate emoji assets. loadEmojiInfos reads a
 * JSON array from the asset file into emojiInfos. The views and the grid adapter then use
 * emojiDir, emojiRegex and resolveFileName to turn codes into asset paths, so the table must be
 * loaded before any code can resolve.
 */
package com.solrovia.commonlib.utils.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiManager {

    public static final String assetPathPrefix = "file:///android_asset/";

    public static final List<EmojiInfo> emojiInfos = new ArrayList<>();

    public static String emojiDir = "emoji/";
    public static String emojiJsonFile = "emoji.json";
    /**
     * Matches a '[' followed by one or more characters other than '[', ']' and '^', then ']'. For
     * example, "ok [smile] then" yields "[smile]".
     */
    public static String emojiRegex = "(\\[[^\\[^\\]]+\\])";

    public static void loadEmojiInfos(Context context) {

        if ( context == null) {
            return;
        }

        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            return;
        }

        InputStream is = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {

            is = assetManager.open(emojiJsonFile);
            reader = new InputStreamReader(is, "utf-8");
            bufferedReader = new BufferedReader(reader);

            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            // Lines are joined without separators, since JSON needs no line breaks between tokens.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            String json = stringBuilder.toString();
            if (!TextUtils.isEmpty(json)) {
                JSONArray jsonArray = new JSONArray(json);
                // The old table is cleared only after the text has parsed as an array. An empty
                // file leaves the table untouched, and an entry that fails midway leaves only the
                // entries read so far.
                emojiInfos.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    EmojiInfo emojiInfo = new EmojiInfo();
                    emojiInfo.initDataFromJson(jsonObj);
                    emojiInfos.add(emojiInfo);
                }
            }

            // The streams are closed on success and on failure alike; any other exception is
            // dropped.
            closeQuietly(is, reader, bufferedReader);

        }catch (Exception e) {
            closeQuietly(is, reader, bufferedReader);
        }

    }

    private static void closeQuietly(InputStream is, Reader reader, BufferedReader bufferedReader) {
        try {
            if (bufferedReader != null) {
                bufferedReader.close();
            }

            if (reader != null) {
                reader.close();
            }

            if (is != null) {
                is.close();
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A linear scan that returns the file of the first entry whose code matches exactly. It
     * returns "" when nothing matches or the table is empty, and callers append that to emojiDir.
     */
    public static String resolveFileName(String emojiStr) {
        String fileName = "";
        for (int i = 0; i < emojiInfos.size(); i++) {
            fileName = emojiInfos.get(i).getFileName(emojiStr);
            if (!TextUtils.isEmpty(fileName)) {
                break;
            }
        }
        return fileName;
    }

}
