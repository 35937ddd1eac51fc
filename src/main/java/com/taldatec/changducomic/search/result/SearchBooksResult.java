/*
 * Serializable holder for a page of search hits: the book cards plus the total page count.
 */
package com.taldatec.changducomic.search.result;

import java.io.Serializable;
import java.util.List;

import com.taldatec.changducomic.card.model.BookCardItem;

// 搜索结果
public class SearchBooksResult implements Serializable {

	/**
	 * Kept as text, so callers must parse it before using it as a number.
	 */
	private String PageCount;
	private List<BookCardItem> Books;

	public String getPageCount() {
		return PageCount;
	}

	public void setPageCount(String pageCount) {
		PageCount = pageCount;
	}

	public List<BookCardItem> getBooks() {
		return Books;
	}

	public void setBooks(List<BookCardItem> books) {
		Books = books;
	}

}
