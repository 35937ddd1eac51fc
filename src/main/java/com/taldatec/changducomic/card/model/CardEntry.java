package com.taldatec.changducomic.card.model;

import java.io.Serializable;

/**
 * Serializable bean for one entry in a CardSection's Data list, carrying book id, image, name,
 * link, author, anchor, introduction and title, all as strings with plain getters and setters. No
 * serialVersionUID is declared, so Java computes one from the class structure, and changing that
 * structure can make entries serialized earlier fail to deserialize.
 */
public class CardEntry implements Serializable {

    /**
     * id
     */
    private String BookId;

    /**
     * 图片url
     */
    private String Img;

    /**
     * 书名
     */
    private String Name;

    /**
     * 链接
     */
    private String Url;

    /**
     * 作者名称
     */
    private String Author;

    /**
     * 播音名称
     */
    private String Anchor;

    /**
     * 简介
     */
    private String Introduction;

    /**
     * 标题
     */
    private String Title;

    /**
     * Unset fields stay null, so code that shows these values must allow for null.
     */
    public String getBookId() {
        return BookId;
    }

    public void setBookId(String bookId) {
        BookId = bookId;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getAnchor() {
        return Anchor;
    }

    public void setAnchor(String anchor) {
        Anchor = anchor;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

}
