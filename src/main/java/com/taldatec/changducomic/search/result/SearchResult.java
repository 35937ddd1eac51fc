/*
 * Serializable holder for suggestion results: a list of suggested names and one book card.
 */
package com.taldatec.changducomic.search.result;

import java.io.Serializable;
import java.util.List;

import com.taldatec.changducomic.card.model.BookCardItem;

// 联想词返回
public class SearchResult implements Serializable {
	/**
	 * Fixed so serialized instances still read back after the class is recompiled.
	 */
	private static final long serialVersionUID = 3571959539166093466L;
	private List<String> Names;
	private BookCardItem Book;


	public List<String> getNames() {
		return Names;
	}

	public void setNames(List<String> names) {
		Names = names;
	}

	public BookCardItem getBook() {
		return Book;
	}

	public void setBook(BookCardItem book) {
		Book = book;
	}

}
