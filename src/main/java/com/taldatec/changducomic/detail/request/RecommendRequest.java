/*
 * Builds the recommendation lookup for one book: the book id given to the constructor is the only
 * parameter, and getActionId gives 18012.
 */
package com.taldatec.changducomic.detail.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;
import com.taldatec.network.util.UrlEncoder;

import java.util.LinkedHashMap;

/**
 * Asks for the books recommended beside a book (RecommendList).
 */
public class RecommendRequest extends BaseRequest<ResponseTypes.RecommendResult> {

    private String bookId;

    public RecommendRequest(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public int getActionId() {
        return 18012;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The id is a String whose characters are not restricted here, so it is passed through
        // UrlEncoder.
        map.put("bookid", UrlEncoder.encodeValue(bookId));
        return map;
    }
}
