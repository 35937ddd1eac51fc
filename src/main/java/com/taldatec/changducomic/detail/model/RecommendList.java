/*
 * Wraps a list of recommended books, each a nested RecommendItem with a book id, cover, name and
 * int place id; both classes are plain Serializable beans.
 */
package com.taldatec.changducomic.detail.model;

import java.io.Serializable;
import java.util.List;

public class RecommendList implements Serializable {
	
	/**
	 * Null until set; the getter returns the stored list itself rather than a copy.
	 */
	private List<RecommendItem> Recoms;
	
	
	public List<RecommendItem> getRecoms() {
		return Recoms;
	}

	public void setRecoms(List<RecommendItem> recoms) {
		Recoms = recoms;
	}

	/**
	 * 推荐项
	 *
	 */
	public static class RecommendItem implements Serializable{
		
		private String BookId;
		private String Cover;
		private String BookName;
		/**
		 * An int, so it reads 0 when never set.
		 */
		private int PlaceId;
		public String getBookId() {
			return BookId;
		}
		public void setBookId(String bookId) {
			BookId = bookId;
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
		public int getPlaceId() {
			return PlaceId;
		}
		public void setPlaceId(int placeId) {
			PlaceId = placeId;
		}
		
	}

}
