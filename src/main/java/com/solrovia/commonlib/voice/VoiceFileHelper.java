package com.solrovia.commonlib.voice;

import android.net.Uri;
import android.text.TextUtils;

import com.solrovia.commonlib.utils.StoragePaths;

import java.io.File;
import java.text.MessageFormat;

public class VoiceFileHelper {
    /**
     * 缓存文件名格式
     */
    private static final String FILE_NAME_PATTERN = "{0}_{1}";

    /**
     * 缓存key格式
     * @param bookId
     * @param voiceId
     * @return
     */
    public static String buildKey(String bookId,String voiceId)
    {
        // MessageFormat inserts string arguments unchanged, so ("12", "3") gives "12_3".
        return MessageFormat.format(FILE_NAME_PATTERN, bookId,voiceId);
    }

    /**
     * 解析key
     * @param key
     * @return
     */
    public static String[] parseKey(String key)
    {
        String[] values = null;
        if (!TextUtils.isEmpty(key)) {
            // An id that itself contains an underscore yields more than two parts, so "12_3" gives
            // ["12", "3"] but "a_b_3" gives null; an empty or null key also returns null.
            values=key.split("_");
            if (values == null || values.length != 2)
                return null;
        }
        return values;
    }
    /**
     * 生成本地存储路径
     * @param bookId
     * @param voiceId
     * @return
     */
    public static String buildFilePath(String bookId,String voiceId){
        String filePath = StoragePaths.voicesDir;
        String fileName = MessageFormat.format(FILE_NAME_PATTERN, bookId,voiceId);
        // This is plain concatenation, so no separator is added between the folder and the name.
        filePath+= fileName;
        return filePath;
    }

    /**
     * 是否已缓存
     * @param bookId
     * @param voiceId
     * @return
     */
    public static boolean isVoiceCached(String bookId, String voiceId)
    {
        String filePath=buildFilePath(bookId, voiceId);
        File file = new File(filePath);
        return file.exists();
    }
    /**
     * 获取语音文件Uri
     * @param bookId
     * @param voiceId
     * @return
     */
    public static String getVoiceFileUri(String bookId,String voiceId)
    {
        String filePath=buildFilePath(bookId,voiceId);
        File file=new File(filePath);
        return Uri.fromFile(file).toString();
    }
}
