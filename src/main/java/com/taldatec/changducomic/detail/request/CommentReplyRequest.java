/*
 * Builds a reply post for one comment. The constructor keeps the comment id and the reply text,
 * getActionId gives 18003, and getParams builds the ordered parameter map from both.
 */
package com.taldatec.changducomic.detail.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;
import com.taldatec.network.util.UrlEncoder;

import java.util.LinkedHashMap;

/**
 * Posts a reply to a comment, as DetailReplyApi does; the reply (ReplyMessage) carries the stored
 * reply.
 */
public class CommentReplyRequest extends BaseRequest<ResponseTypes.CommentReplyResult> {

    private long commentId;

    private String content;

    public CommentReplyRequest(long commentId, String content) {
        this.commentId = commentId;
        this.content = content;
    }

    @Override
    public int getActionId() {
        return 18003;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("commentid", String.valueOf(commentId));
        // Only the reply text goes through UrlEncoder, because the id is a long that
        // String.valueOf turns into digits and at most a minus sign.
        map.put("content", UrlEncoder.encodeValue(content));
        return map;
    }
}
