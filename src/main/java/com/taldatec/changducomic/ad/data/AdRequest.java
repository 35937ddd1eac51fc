/*
 * Sends four int parameters and turns the JSON reply into an AdFactoryBean, so a caller runs the
 * request through BaseRequestor and then reads getAdBean. On success, a null bean means the server
 * sent neither a main ad nor any cached slots.
 */
package com.taldatec.changducomic.ad.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.requestor.BaseRequestor;
import com.taldatec.network.config.server.ApiEndpoints;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the server for ads at <domain>/ad.ashx: the splash ad (showPlace 1) or the ads to cache by
 * slot (requestType 2). The reply {"Code":0,"message":..,"Ad":{..},"CacheAds":{"1":{..}}} gives
 * getAdBean (null when no ad came).
 */
public class AdRequest extends BaseRequestor {

    private final int channel;
    private final int pageId;
    private final int showPlace;
    private final int requestType;

    /**
     * Parsing changes this only on success, so after a failed reply it still holds any earlier
     * result.
     */
    private AdFactoryBean adBean;

    public AdRequest(Context context, int channel, int pageId, int showPlace, int requestType) {
        super(context, ApiEndpoints.baseUrl + "/ad.ashx");
        this.channel = channel;
        this.pageId = pageId;
        this.showPlace = showPlace;
        this.requestType = requestType;
        needCommonParams = true;
    }

    public AdFactoryBean getAdBean() {
        return adBean;
    }

    @Override
    protected List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", String.valueOf(channel)));
        params.add(new BasicNameValuePair("pageid", String.valueOf(pageId)));
        params.add(new BasicNameValuePair("showplace", String.valueOf(showPlace)));
        params.add(new BasicNameValuePair("type", String.valueOf(requestType)));
        return params;
    }

    @Override
    protected boolean parseResponse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        JSONObject json = JSON.parseObject(response);
        // The message is taken before the code is checked, so an error reply's text is still
        // available.
        setMessage(json.getString("message"));
        // getIntValue gives 0 for a missing Code, so a reply without it counts as success.
        int code = json.getIntValue("Code");
        if (code != 0) {
            setErrorCode(code);
            return false;
        }
        JSONObject ad = json.getJSONObject("Ad");
        JSONObject cache = json.getJSONObject("CacheAds");
        if (ad == null && (cache == null || cache.isEmpty())) {
            adBean = null;
            return true;
        }
        // When only cache slots came, an empty bean is made to carry them. setmCacheAdBean below
        // replaces any map the Ad object brought.
        adBean = ad == null ? new AdFactoryBean() : ad.toJavaObject(AdFactoryBean.class);
        if (cache != null) {
            HashMap<Integer, AdFactoryBean> slots = new HashMap<>();
            for (Map.Entry<String, Object> e : cache.entrySet()) {
                // Keys must be integer strings and values must be objects. For example, "1":{...}
                // becomes slot 1, while a key like "a" throws NumberFormatException out of
                // parseResponse.
                slots.put(Integer.valueOf(e.getKey()), ((JSONObject) e.getValue()).toJavaObject(AdFactoryBean.class));
            }
            adBean.setmCacheAdBean(slots);
        }
        return true;
    }

    @Override
    protected byte[] getBody() {
        return null;
    }
}
