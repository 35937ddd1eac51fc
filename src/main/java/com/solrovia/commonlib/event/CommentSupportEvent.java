/*
 * Both fields are public and can be changed; the constructor only sets the comment id and its
 * support flag.
 */
package com.solrovia.commonlib.event;

/**
 * A comment was liked (hasSupport true).
 */
public class CommentSupportEvent {
    public long commentId;
    public boolean hasSupport;

    public CommentSupportEvent(long commentId, boolean hasSupport) {
        this.commentId = commentId;
        this.hasSupport = hasSupport;
    }
}
