/*
 * Serializable record of one voice track and its book: ids, names, cover, URL, length, size, index
 * and play type, plus two flags. VoicePlayer pairs the book id with voice_index to find a local
 * copy and to build the progress key. The notification shows the book and voice names, and a play
 * type of 0 adds a tap that opens the detail screen.
 */
package com.solrovia.commonlib.voice;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VoiceInfo  implements Serializable{
    private String bookId;
    private String bookName;
    private String cover;
    private String voice_url;
    private int voice_length;
    private String voice_size;
    private String voice_name;
    private String voice_id;
    /**
     * Used as the voice id in VoiceFileHelper paths and in the progress key "bookId:voice_index".
     */
    private String voice_index;
    private int PlaceId;
    /**
     * Passed to the controller on play; the notification adds the detail-screen link only when
     * this is 0.
     */
    private int playType;
    /**
     * fastjson leaves userAction and fromDownloadManager out of JSON output, but Java
     * serialization still includes them because they are not transient. userAction is also posted
     * in the PlayStateEvent on each play.
     */
    @JSONField(serialize = false)
    private boolean userAction;
    @JSONField(serialize = false)
    private boolean fromDownloadManager;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public int getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(int voice_length) {
        this.voice_length = voice_length;
    }

    public String getVoice_size() {
        return voice_size;
    }

    public void setVoice_size(String voice_size) {
        this.voice_size = voice_size;
    }

    public String getVoice_name() {
        return voice_name;
    }

    public void setVoice_name(String voice_name) {
        this.voice_name = voice_name;
    }

    public String getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }

    public String getVoice_index() {
        return voice_index;
    }

    public void setVoice_index(String voice_index) {
        this.voice_index = voice_index;
    }

    public int getPlaceId() {
        return PlaceId;
    }

    public void setPlaceId(int placeId) {
        PlaceId = placeId;
    }

    public boolean isUserAction() {
        return userAction;
    }

    public void setUserAction(boolean userAction) {
        this.userAction = userAction;
    }

    public boolean isFromDownloadManager() {
        return fromDownloadManager;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setFromDownloadManager(boolean fromDownloadManager) {
        this.fromDownloadManager = fromDownloadManager;
    }
}
