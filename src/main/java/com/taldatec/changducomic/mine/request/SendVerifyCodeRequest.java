/*
 * Builds the code request for binding a phone: the constructor keeps the account and phone, and
 * getParams returns both under action 13010.
 */
package com.taldatec.changducomic.mine.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

/**
 * Sends a code to a phone that the account wants to bind.
 */
public class SendVerifyCodeRequest extends BaseRequest<ResponseTypes.VerifyCodeResult> {

    private String account;
    private String phone;

    public SendVerifyCodeRequest(String account, String phone) {
        this.account = account;
        this.phone = phone;
    }

    @Override
    public int getActionId() {
        return 13010;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Neither value is URL-encoded or checked here, so an empty or malformed phone is sent as
        // written.
        map.put("account", account);
        map.put("phone", phone);
        return map;
    }
}
