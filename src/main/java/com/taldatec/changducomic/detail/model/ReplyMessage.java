/*
 * Pairs a message string with one CommentReply, the nested type from CommentInfo, so any change to
 * CommentReply's fields carries into this class.
 */
package com.taldatec.changducomic.detail.model;

import com.taldatec.changducomic.detail.model.CommentInfo.CommentReply;

import java.io.Serializable;

public class ReplyMessage implements Serializable {

	private String Message;
	private CommentReply Reply;
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public CommentReply getReply() {
		return Reply;
	}
	public void setReply(CommentReply reply) {
		Reply = reply;
	}

}
