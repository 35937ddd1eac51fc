/*
 * Carries one book's detail record as plain fields with getters and setters, read and written
 * through fastjson and Java serialization. Most values are kept as Strings, so fields such as
 * Coin, Status or ChapterIndex must be parsed by any caller that compares them as numbers. Only
 * subscribe, a boolean, and ChapterNum, an int, are typed. An annotation binds the subscription
 * flag to the JSON key IsSubscribe. A styled copy of the description is held beside the plain Desc
 * but kept out of JSON output.
 */
package com.taldatec.changducomic.detail.model;

import android.text.SpannableStringBuilder;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BookDetail implements Serializable {
	
	private String Id;
	private String Cover;
	private String BookName;
	private String ChapterName;
	private String Author;
	private String Sounder;
	private String Status;
	private String Coin;
	private String SoundLength;
	private String ChapterIndex;
	private String Desc;
	/**
	 * fastjson binds this field to the key IsSubscribe, so the bean name subscribe from
	 * isSubscribe/setSubscribe does not decide the JSON key; the field stays false when the key is
	 * absent.
	 */
	@JSONField(name= "IsSubscribe")
	private boolean subscribe;
	//重要通知
	private String PayMsg;
	/**
	 * serialize = false only removes this field from fastjson output, so the styled text never
	 * reaches JSON; reading JSON is not affected by this flag, and the field is filled through
	 * setNewDesc.
	 */
	@JSONField(serialize = false)
	private SpannableStringBuilder newDesc;
	/**
	 * An int, so a missing value reads as 0 rather than null, unlike the String fields around it.
	 */
	private int ChapterNum;
	private String LatestChapter;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getCover() {
		return Cover;
	}
	public void setCover(String cover) {
		Cover = cover;
	}
	public String getBookName() {
		return BookName;
	}
	public void setBookName(String bookName) {
		BookName = bookName;
	}
	public String getChapterName() {
		return ChapterName;
	}
	public void setChapterName(String chapterName) {
		ChapterName = chapterName;
	}
	public String getAuthor() {
		return Author;
	}
	public void setAuthor(String author) {
		Author = author;
	}
	public String getSounder() {
		return Sounder;
	}
	public void setSounder(String sounder) {
		Sounder = sounder;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getCoin() {
		return Coin;
	}
	public void setCoin(String coin) {
		Coin = coin;
	}
	public String getSoundLength() {
		return SoundLength;
	}
	public void setSoundLength(String soundLength) {
		SoundLength = soundLength;
	}
	public String getChapterIndex() {
		return ChapterIndex;
	}
	public void setChapterIndex(String chapterIndex) {
		ChapterIndex = chapterIndex;
	}
	public String getDesc() {
		return Desc;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	public boolean isSubscribe() {
		return subscribe;
	}
	public void setSubscribe(boolean subscribe) {
		this.subscribe = subscribe;
	}
	public String getPayMsg() {
		return PayMsg;
	}
	public void setPayMsg(String payMsg) {
		PayMsg = payMsg;
	}
	/**
	 * @return the newDesc
	 */
	public SpannableStringBuilder getNewDesc() {
		return newDesc;
	}
	/**
	 * @param newDesc the newDesc to set
	 */
	public void setNewDesc(SpannableStringBuilder newDesc) {
		this.newDesc = newDesc;
	}
	public int getChapterNum() {
		return ChapterNum;
	}
	public void setChapterNum(int chapterNum) {
		ChapterNum = chapterNum;
	}
	public String getLatestChapter() {
		return LatestChapter;
	}
	public void setLatestChapter(String latestChapter) {
		LatestChapter = latestChapter;
	}
	
	
	

}
