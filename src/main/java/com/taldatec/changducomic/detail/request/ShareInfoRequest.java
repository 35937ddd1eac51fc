/*
 * Packs the share lookup for one chapter of a book: the constructor keeps the book id and chapter
 * index, and getParams returns both under action 18011.
 */
package com.taldatec.changducomic.detail.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;
import com.taldatec.network.util.UrlEncoder;

import java.util.LinkedHashMap;

/**
 * Asks how to share a book's chapter (ShareInfo).
 */
public class ShareInfoRequest extends BaseRequest<ResponseTypes.ShareResult> {

    private String bookId;

    private String index;

    public ShareInfoRequest(String bookId, String index) {
        this.bookId = bookId;
        this.index = index;
    }

    @Override
    public int getActionId() {
        return 18011;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("bookid", UrlEncoder.encodeValue(bookId));
        // The index is a String rather than a number, so it is URL-encoded like the book id.
        map.put("index", UrlEncoder.encodeValue(index));
        return map;
    }
}
