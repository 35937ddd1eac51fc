package com.taldatec.changducomic.ad.data;

import android.widget.Button;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One ad the server offers (its id, source network and place) and, for the cache, the ads by slot
 * (mCacheAdBean; slot 1 is the spare splash ad). The flags record what happened to it for the
 * statistics; the views it is shown in are set before it loads.
 */
public class AdFactoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String adId;
    public int adSource;
    public int adshowplace;
    public int adType;

    public boolean isShow;
    public boolean isFail;
    public boolean isClick;
    public boolean isSpareAd;
    public int adErrorCode;

    private HashMap<Integer, AdFactoryBean> mCacheAdBean = new HashMap<>();

    private transient Button skipButton;
    private transient ViewGroup container;

    public Map<Integer, AdFactoryBean> getmCacheAdBean() {
        return mCacheAdBean;
    }

    public void setmCacheAdBean(HashMap<Integer, AdFactoryBean> cacheAdBean) {
        this.mCacheAdBean = cacheAdBean;
    }

    /**
     * Takes the ad's type from its source network and clears what happened to it before.
     */
    public void setAdModel() {
        adType = adSource;
        isShow = false;
        isFail = false;
        isClick = false;
        adErrorCode = 0;
    }

    public void setSplashAdButton(Button button, ViewGroup adContainer) {
        this.skipButton = button;
        this.container = adContainer;
    }

    public Button getSkipButton() {
        return skipButton;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
