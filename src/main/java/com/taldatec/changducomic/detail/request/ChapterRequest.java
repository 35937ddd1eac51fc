/*
 * Sends action 18007 with a book id, a chapter index, a direction type and a place id, and expects
 * a ChapterPayResult. The fields are fixed at construction.
 */
package com.taldatec.changducomic.detail.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;
import com.taldatec.network.util.UrlEncoder;

import java.util.LinkedHashMap;

/**
 * Asks what playing a chapter takes (ChapterPayInfo): type 0 the chapter at index, 1 the one
 * before it, 2 the one after it.
 */
public class ChapterRequest extends BaseRequest<ResponseTypes.ChapterPayResult> {

    private String bookId;

    private String index;

    private int type;

    private int placeId;

    public ChapterRequest(String bookId, String index, int type, int placeId) {
        this.bookId = bookId;
        this.index = index;
        this.type = type;
        this.placeId = placeId;
    }

    @Override
    public int getActionId() {
        return 18007;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        // The index is a string and is encoded like the book id. type and placeId are ints and go
        // out as decimal text, so type 2, the chapter after index, becomes "2".
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("bookid", UrlEncoder.encodeValue(bookId));
        map.put("index", UrlEncoder.encodeValue(index));
        map.put("type", String.valueOf(type));
        map.put("placeid", String.valueOf(placeId));
        return map;
    }
}
