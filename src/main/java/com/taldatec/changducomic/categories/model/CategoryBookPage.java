/*
 * Serializable bean for one page of category books: a title, record and page counts held as
 * strings, and the BookCardItem entries on that page.
 */
package com.taldatec.changducomic.categories.model;

import com.taldatec.changducomic.card.model.BookCardItem;

import java.io.Serializable;
import java.util.List;

public class CategoryBookPage implements Serializable{

    private String Title;

    /**
     * Both counts are kept as String, so callers must parse them before doing arithmetic and must
     * handle a null or non-numeric value themselves.
     */
    private String RecordCount;

    private String PageCount;

    private List<BookCardItem> Items;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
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

    public List<BookCardItem> getItems() {
        return Items;
    }

    public void setItems(List<BookCardItem> items) {
        Items = items;
    }
}
