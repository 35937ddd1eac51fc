/*
 * Sends a book id and comment text under action 18002. Both pass through UrlEncoder.encodeValue,
 * so spaces and non-ASCII text in the comment are sent encoded.
 */
package com.taldatec.changducomic.detail.api;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;
import com.taldatec.network.util.UrlEncoder;

import java.util.LinkedHashMap;

/**
 * Posts a comment on a book; the reply (CommentNotice) carries the stored comment.
 */
public class DetailPostCommentApi extends BaseRequest<ResponseTypes.PostCommentResult> {

    private String bookId;

    private String content;

    public DetailPostCommentApi(String bookId, String content) {
        this.bookId = bookId;
        this.content = content;
    }

    @Override
    public int getActionId() {
        return 18002;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        // Insertion order is kept, so bookid always comes before content.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("bookid", UrlEncoder.encodeValue(bookId));
        map.put("content", UrlEncoder.encodeValue(content));
        return map;
    }
}
