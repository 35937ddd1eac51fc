/*
 * Serializable bean for one book card holding an image, book id, name, ChapterNum, PlayNum and
 * intro as strings, plus an int PlaceId, each behind a plain getter and setter.
 */
package com.taldatec.changducomic.card.model;

import java.io.Serializable;

public class BookCardItem implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after compatible class changes, as long as
	 * this value stays the same.
	 */
	private static final long serialVersionUID = -7060231110211092565L;
	private String Img;
	private String BookId;
	private String Name;
	private String ChapterNum;
	private String PlayNum;
	private String Intro;
	/**
	 * Only non-string field; when unset it reads as 0, not null.
	 */
	private int PlaceId;

	public String getImg() {
		return Img;
	}

	public void setImg(String img) {
		this.Img = img;
	}

	public String getBookId() {
		return BookId;
	}

	public void setBookId(String bookId) {
		this.BookId = bookId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getChapterNum() {
		return ChapterNum;
	}

	public void setChapterNum(String chapterNum) {
		ChapterNum = chapterNum;
	}

	public String getPlayNum() {
		return PlayNum;
	}

	public void setPlayNum(String playNum) {
		PlayNum = playNum;
	}

	public String getIntro() {
		return Intro;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public int getPlaceId() {
		return PlaceId;
	}

	public void setPlaceId(int placeId) {
		PlaceId = placeId;
	}
}
