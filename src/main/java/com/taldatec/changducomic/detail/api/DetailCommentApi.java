/*
 * Sends a book id and a page number under action 18001. The generic type names the reply it
 * expects, and each instance holds one fixed request.
 */
package com.taldatec.changducomic.detail.api;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;
import com.taldatec.network.util.UrlEncoder;

import java.util.LinkedHashMap;

/**
 * Asks for one page of a book's comments (CommentListPage).
 */
public class DetailCommentApi extends BaseRequest<ResponseTypes.CommentListResultHolder> {

    private String bookId;

    private int pageIndex;

    public DetailCommentApi(String bookId, int pageIndex) {
        this.bookId = bookId;
        this.pageIndex = pageIndex;
    }

    @Override
    public int getActionId() {
        return 18001;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The book id is encoded because it is free text, while the int page needs only its
        // decimal digits. LinkedHashMap keeps bookid before pageindex.
        map.put("bookid", UrlEncoder.encodeValue(bookId));
        map.put("pageindex", String.valueOf(pageIndex));
        return map;
    }
}
