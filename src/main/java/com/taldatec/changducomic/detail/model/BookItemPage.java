/*
 * Holds one page of a book's item list: the book id, the record and page counts as Strings, and a
 * list of nested BookItem entries, each with its own id, name, license, coin and index. Both
 * classes are plain Serializable beans with no logic.
 */
package com.taldatec.changducomic.detail.model;

import java.io.Serializable;
import java.util.List;

public class BookItemPage implements Serializable {
	
	private String BookId;
	private String RecordCount;
	private String PageCount;
	/**
	 * Null until set; getItems hands back the stored list itself, so edits made through it change
	 * this page.
	 */
	private List<BookItem> Items;
	public String getBookId() {
		return BookId;
	}
	public void setBookId(String bookId) {
		BookId = bookId;
	}
	public String getRecordCount() {
		return RecordCount;
	}
	public void setRecordCount(String recordCount) {
		RecordCount = recordCount;
	}
	public String getPageCount() {
		return PageCount;
	}
	public void setPageCount(String pageCount) {
		PageCount = pageCount;
	}
	public List<BookItem> getItems() {
		return Items;
	}
	public void setItems(List<BookItem> items) {
		Items = items;
	}

	/**
	 * Every field is a String, including index, so sorting by it compares text unless it is parsed
	 * first: "10" sorts before "9".
	 */
	public static class BookItem implements Serializable {
		private String id;
		private String name;
		//是否全本收费
		private String license;
		private String coin;
		private String index;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getLicense() {
			return license;
		}
		public void setLicense(String license) {
			this.license = license;
		}
		public String getCoin() {
			return coin;
		}
		public void setCoin(String coin) {
			this.coin = coin;
		}
		public String getIndex() {
			return index;
		}
		public void setIndex(String index) {
			this.index = index;
		}
		
		
	}
}
