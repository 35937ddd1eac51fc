/*
 * Requests one page of the user's subscribed books under action 13005, with the page index as its
 * only parameter.
 */
package com.taldatec.changducomic.mine.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

/**
 * One page (from 1) of the books the user subscribed to.
 */
public class SubscriptionsRequest extends BaseRequest<ResponseTypes.SubscriptionsResult> {

    private int pageIndex;

    public SubscriptionsRequest(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int getActionId() {
        return 13005;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The index is sent as decimal text exactly as the caller gave it. Nothing here holds it
        // at 1 or above.
        map.put("pageindex", String.valueOf(pageIndex));
        return map;
    }
}
