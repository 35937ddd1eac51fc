/*
 * Sends a book id and a page number under action 18006 and expects a CatalogResult. The fields are
 * set once at construction.
 */
package com.taldatec.changducomic.detail.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;
import com.taldatec.network.util.UrlEncoder;

import java.util.LinkedHashMap;

/**
 * Asks for one page of a book's chapters (BookItemPage).
 */
public class CatalogRequest extends BaseRequest<ResponseTypes.CatalogResult> {

    private String bookId;

    private int pageIndex;

    public CatalogRequest(String bookId, int pageIndex) {
        this.bookId = bookId;
        this.pageIndex = pageIndex;
    }

    @Override
    public int getActionId() {
        return 18006;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Only the book id is encoded. The page index, for example 2, is sent as "2", after
        // bookid, because the LinkedHashMap keeps insertion order.
        map.put("bookid", UrlEncoder.encodeValue(bookId));
        map.put("pageindex", String.valueOf(pageIndex));
        return map;
    }
}
