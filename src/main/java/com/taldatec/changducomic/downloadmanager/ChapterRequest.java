/*
 * Builds the network request for one chapter's details. The book id and chapter index are carried
 * as strings and sent under a fixed request type code.
 */
package com.taldatec.changducomic.downloadmanager;

import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

/**
 * desc: 获取章节详情
 */

public class ChapterRequest extends BaseRequest {
    private String bookId;//书籍id
    private String index;//章节index

    /**
     * 构造方法
     *
     * @param bookId
     * @param index
     */
    public ChapterRequest(String bookId, String index) {
        this.bookId = bookId;
        this.index = index;
    }


    @Override
    public int getRequestType() {
        return 12028;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        // A LinkedHashMap keeps insertion order, so the parameters go out as "bookid" then
        // "index".
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("bookid", bookId);
        map.put("index", index);
        return map;
    }
}
