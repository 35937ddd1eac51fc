/*
 * Sends action 18005 with a book id, a comment id and a page number, and expects a
 * DetailCommentResult. Each instance holds one fixed request.
 */
package com.taldatec.changducomic.detail.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;
import com.taldatec.network.util.UrlEncoder;

import java.util.LinkedHashMap;

/**
 * Asks for one comment with one page of its replies (CommentPage).
 */
public class CommentListRequest extends BaseRequest<ResponseTypes.DetailCommentResult> {

    private String bookId;

    private long commentId;

    private int pageIndex;

    public CommentListRequest(String bookId, long commentId, int pageIndex) {
        this.bookId = bookId;
        this.commentId = commentId;
        this.pageIndex = pageIndex;
    }

    @Override
    public int getActionId() {
        return 18005;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Only bookid is encoded. The long comment id and the int page go out as decimal text, for
        // example 123456789012 as "123456789012", in insertion order.
        map.put("bookid", UrlEncoder.encodeValue(bookId));
        map.put("commentid", String.valueOf(commentId));
        map.put("pageindex", String.valueOf(pageIndex));
        return map;
    }
}
