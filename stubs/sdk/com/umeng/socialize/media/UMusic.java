/*
 * Keeps a music item's fields only for toString, which ShareAction's log prints.
 */
package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's music item (no registry serves the Umeng SDK).
 */
public class UMusic {

    private final String musicUrl;
    private String title;
    private String description;
    private UMImage thumb;
    private String targetUrl;

    public UMusic(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public String toString() {
        return "music " + musicUrl + " [" + title + "] " + description + " thumb " + thumb + " link " + targetUrl;
    }
}
