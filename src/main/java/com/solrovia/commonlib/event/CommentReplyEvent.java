package com.solrovia.commonlib.event;

/**
 * A reply was sent to a comment; the fields describe the new reply.
 */
public class CommentReplyEvent {
    public long commentId;
    public long replyId;
    public long senderId;
    public String headUrl;
    public String replyTime;
    public String senderName;
    public String toName;
    public String content;
}
