/*
 * Builds the parameters for a book detail request: the book id, a chapter index kept as a string,
 * and a place id. Each instance holds one fixed request.
 */
package com.taldatec.changducomic.detail.api;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;
import com.taldatec.network.util.UrlEncoder;

import java.util.LinkedHashMap;

/**
 * Asks for one book's detail (BookDetail) under action 12005, the code that detail links carry.
 */
public class DetailSeriesApi extends BaseRequest<ResponseTypes.DetailSeriesResult> {

    private String bookId;

    private String chapterIndex;

    private int placeId;

    public DetailSeriesApi(String bookId, String chapterIndex, int placeId) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.placeId = placeId;
    }

    @Override
    public int getActionId() {
        return 12005;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Both string values go through UrlEncoder.encodeValue, and the int place id goes out as
        // decimal text. The LinkedHashMap keeps the order bookid, index, placeid.
        map.put("bookid", UrlEncoder.encodeValue(bookId));
        map.put("index", UrlEncoder.encodeValue(chapterIndex));
        map.put("placeid", String.valueOf(placeId));
        return map;
    }
}
