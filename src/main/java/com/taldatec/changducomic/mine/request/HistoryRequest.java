/*
 * Builds a history page fetch: the page index given to the constructor is the only parameter, sent
 * under action 13004.
 */
package com.taldatec.changducomic.mine.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

/**
 * One page (from 1) of the books the user listened to.
 */
public class HistoryRequest extends BaseRequest<ResponseTypes.HistoryResult> {

    private int pageIndex;

    public HistoryRequest(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int getActionId() {
        return 13004;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Not range-checked here: 0 or a negative index is sent as written.
        map.put("pageindex", String.valueOf(pageIndex));
        return map;
    }
}
