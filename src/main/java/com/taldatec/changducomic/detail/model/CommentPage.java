/*
 * Holds one comment with a page of its replies: a page count, the CommentInfo itself and a
 * separate list of CommentReply entries. That list is independent of the comment's own ReplyList,
 * and setting one never changes the other.
 */
package com.taldatec.changducomic.detail.model;

import com.taldatec.changducomic.detail.model.CommentInfo.CommentReply;

import java.io.Serializable;
import java.util.List;

public class CommentPage implements Serializable {

	private int PageCount;
	private CommentInfo Comment;
	private List<CommentReply> ReplyList;
	public int getPageCount() {
		return PageCount;
	}
	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}
	public CommentInfo getComment() {
		return Comment;
	}
	public void setComment(CommentInfo comment) {
		Comment = comment;
	}
	public List<CommentReply> getReplyList() {
		return ReplyList;
	}
	public void setReplyList(List<CommentReply> replyList) {
		ReplyList = replyList;
	}
	
	

}
