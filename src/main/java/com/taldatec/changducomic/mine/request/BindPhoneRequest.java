/*
 * Builds the phone-binding call from an account and a received code; getParams sends both under
 * action 13011.
 */
package com.taldatec.changducomic.mine.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

/**
 * Binds to the account the phone that the code was sent to.
 */
public class BindPhoneRequest extends BaseRequest<ResponseTypes.BindPhoneResult> {

    private String account;
    private String code;

    public BindPhoneRequest(String account, String code) {
        this.account = account;
        this.code = code;
    }

    @Override
    public int getActionId() {
        return 13011;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Both values go in as given, without the URL encoding that LoginRequest applies to its
        // text.
        map.put("account", account);
        map.put("code", code);
        return map;
    }
}
