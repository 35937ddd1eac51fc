/*
 * Holds one page of comments: the page count, the total comment count and the list of CommentInfo
 * entries on that page.
 */
package com.taldatec.changducomic.detail.model;

import java.io.Serializable;
import java.util.List;

public class CommentListPage implements Serializable {
	private int PageCount;
	private int CommentCount;
	/**
	 * Null until set; CommentCount is stored separately, so it need not equal this list's size.
	 */
	private List<CommentInfo> CommentList;
	public int getPageCount() {
		return PageCount;
	}
	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}
	public int getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}
	public List<CommentInfo> getCommentList() {
		return CommentList;
	}
	public void setCommentList(List<CommentInfo> commentList) {
		CommentList = commentList;
	}
	
	

}
