/*
 * Serializable holder for one book entry: a book id string, a cover string and an integer place
 * id, each read and written only through plain getters and setters.
 */
package com.taldatec.changducomic.h;

import java.io.Serializable;

public class BookItem implements Serializable {
    private String BookId;
    private String Cover;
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

    public int getPlaceId() {
        return PlaceId;
    }

    public void setPlaceId(int placeId) {
        PlaceId = placeId;
    }
}
