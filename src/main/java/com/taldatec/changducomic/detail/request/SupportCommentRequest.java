/*
 * Builds a like on one comment: the constructor keeps the comment id and a type, and getParams
 * sends both as decimal strings under action 18004.
 */
package com.taldatec.changducomic.detail.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

/**
 * Likes a comment.
 */
public class SupportCommentRequest extends BaseRequest<ResponseTypes.SupportCommentResult> {

    private long commentId;

    private int type;

    public SupportCommentRequest(long commentId, int type) {
        this.commentId = commentId;
        this.type = type;
    }

    @Override
    public int getActionId() {
        return 18004;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("commentid", String.valueOf(commentId));
        // The type is passed through unchecked; this class gives no meaning to its values.
        map.put("type", String.valueOf(type));
        return map;
    }
}
