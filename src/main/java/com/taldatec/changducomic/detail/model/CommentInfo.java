/*
 * Holds one comment for display: ids, sender name and avatar, plain and HTML content, send time,
 * top and like flags, like and reply counts, and a list of nested CommentReply entries. The nested
 * CommentReply type is reused by CommentPage and ReplyMessage, so changing its fields affects
 * those classes too. The counts, flags and reply list are stored independently; no method here
 * keeps them consistent with each other.
 */
package com.taldatec.changducomic.detail.model;

import java.io.Serializable;
import java.util.List;

public class CommentInfo implements Serializable {

	/**
	 * CommentId and SenderId are boxed Long, so they are null when never set, and unboxing them
	 * into a long would throw; CommentReply uses primitive long ids, which default to 0 instead.
	 */
	private Long CommentId;// 评论Id
	private Long SenderId;// 发送人Id
	private String SenderName;// 发送人姓名
	private String HeadUrl;// 头像地址
	private String Content;// 内容
	private String NewContent;// HTML内容
	private String SendTime;// 发布时间 07-01 14:10
	/**
	 * IsTop is exposed through isTop/setTop, so its bean property is named top; HasSupport is
	 * exposed through isHasSupport/setHasSupport, giving the property hasSupport.
	 */
	private boolean IsTop;// 是否置顶
	private boolean HasSupport;// 是否点赞
	/**
	 * SupportNum and CommentNum are ints and read 0 when unset; setting SupportNum never changes
	 * HasSupport, so a caller toggling a like updates both itself.
	 */
	private int SupportNum;// 点赞总数
	private int CommentNum;// 评论总数
	/**
	 * Null until set; the getter returns the stored list itself, so adding a reply through it
	 * changes this comment without updating CommentNum.
	 */
	private List<CommentReply> ReplyList;// 回复信息

	/**
	 * Has no capitalized counterpart; its accessors isEndFullText/setEndFullText give the bean
	 * property endFullText.
	 */
	private boolean isEndFullText;

	public Long getCommentId() {
		return CommentId;
	}

	public void setCommentId(Long commentId) {
		CommentId = commentId;
	}

	public Long getSenderId() {
		return SenderId;
	}

	public void setSenderId(Long senderId) {
		SenderId = senderId;
	}

	public String getSenderName() {
		return SenderName;
	}

	public void setSenderName(String senderName) {
		SenderName = senderName;
	}

	public String getHeadUrl() {
		return HeadUrl;
	}

	public void setHeadUrl(String headUrl) {
		HeadUrl = headUrl;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getNewContent() {
		return NewContent;
	}

	public void setNewContent(String newContent) {
		NewContent = newContent;
	}

	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}

	public boolean isTop() {
		return IsTop;
	}

	public void setTop(boolean top) {
		IsTop = top;
	}

	public boolean isHasSupport() {
		return HasSupport;
	}

	public void setHasSupport(boolean hasSupport) {
		HasSupport = hasSupport;
	}

	public int getSupportNum() {
		return SupportNum;
	}

	public void setSupportNum(int supportNum) {
		SupportNum = supportNum;
	}

	public int getCommentNum() {
		return CommentNum;
	}

	public void setCommentNum(int commentNum) {
		CommentNum = commentNum;
	}

	public List<CommentReply> getReplyList() {
		return ReplyList;
	}

	public void setReplyList(List<CommentReply> replyList) {
		ReplyList = replyList;
	}

	public boolean isEndFullText() {
		return isEndFullText;
	}

	public void setEndFullText(boolean isEndFullText) {
		this.isEndFullText = isEndFullText;
	}

	/**
	 * Shared by CommentPage and ReplyMessage; its ids are primitive long, so an unset id reads 0
	 * rather than null.
	 */
	public static class CommentReply implements Serializable {
		private long RepyId;// 回复人Id
		private long SenderId;// 发送人Id
		private String SenderName;// 发送人姓名
		private String ToName;// 当前被回复用户名称
		private String Content;// 内容
		private String HeadUrl;// 头像
		private String ReplyTime;// 回复时间 07-01 14:10

		public long getRepyId() {
			return RepyId;
		}

		public void setRepyId(long repyId) {
			RepyId = repyId;
		}

		public long getSenderId() {
			return SenderId;
		}

		public void setSenderId(long senderId) {
			SenderId = senderId;
		}

		public String getSenderName() {
			return SenderName;
		}

		public void setSenderName(String senderName) {
			SenderName = senderName;
		}

		public String getToName() {
			return ToName;
		}

		public void setToName(String toName) {
			ToName = toName;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public String getHeadUrl() {
			return HeadUrl;
		}

		public void setHeadUrl(String headUrl) {
			HeadUrl = headUrl;
		}

		public String getReplyTime() {
			return ReplyTime;
		}

		public void setReplyTime(String replyTime) {
			ReplyTime = replyTime;
		}

	}
}
