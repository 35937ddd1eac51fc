/*
 * Pairs a message string with one CommentInfo; it has no logic beyond its getters and setters.
 */
package com.taldatec.changducomic.detail.model;

import java.io.Serializable;

public class CommentNotice implements Serializable {

	private String Message;
	private CommentInfo Comment;
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public CommentInfo getComment() {
		return Comment;
	}
	public void setComment(CommentInfo comment) {
		Comment = comment;
	}
	
}
