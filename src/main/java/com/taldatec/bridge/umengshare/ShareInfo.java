package com.taldatec.bridge.umengshare;

import java.io.Serializable;

/**
 * Data for one share. A new instance has null strings and PayType 0, so it counts as TYPE_FREE and
 * has no share URL.
 */
public class ShareInfo implements Serializable {

    /**
     * 免费类型
     */
    public static final int TYPE_FREE=0;
    /**
     * 付费类型
     */
    public static final int TYPE_PAY=1;

    /**
     * 书籍名称
     */
    private String BookName;
    /**
     * 章节名称
     */
    private String ChapterName;
    /**
     * 图书简介
     */
    private String Introduction;
    /**
     * 封面图片地址
     */
    private String Cover;
    /**
     * 分享地址
     */
    private String ShareUrl;

    /**
     * 付费类型（1为付费图书，0为免费图书）
     */
    private int PayType;

    /**
     * 分享音频地址
     */
    private String VoiceUrl;

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public String getChapterName() {
        return ChapterName;
    }

    public void setChapterName(String chapterName) {
        ChapterName = chapterName;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    /**
     * shareTo compares this with TYPE_FREE. Any value other than 0 takes the web link path.
     */
    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    /**
     * A non-empty voice URL together with TYPE_FREE makes shareTo send audio instead of a web link,
     * except on DingTalk.
     */
    public String getVoiceUrl() {
        return VoiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        VoiceUrl = voiceUrl;
    }
}
