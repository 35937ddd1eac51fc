package com.taldatec.changducomic.mine.request;

import com.taldatec.changducomic.response.SendCodeResult;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

/**
 * Sends a code to a bound phone, for resetting the password of its account.
 */
public class SendCodeRequest extends BaseRequest<SendCodeResult> {

    private String phone;

    public SendCodeRequest(String phone) {
        this.phone = phone;
    }

    @Override
    public int getActionId() {
        return 13008;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("phone", phone);
        return map;
    }
}
