package com.taldatec.changducomic.mine.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * Sets a new password for the account of a phone, with the code sent to that phone.
 */
public class ResetPasswordRequest extends BaseRequest<ResponseTypes.ResetPasswordResult> {

    private String phone;
    private String code;
    private String password;

    public ResetPasswordRequest(String phone, String code, String password) {
        this.phone = phone;
        this.code = code;
        this.password = password;
    }

    @Override
    public int getActionId() {
        return 13009;
    }

    /**
     * Free text is URL-encoded here, as the search requests do.
     */
    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", URLEncoder.encode(password));
        return map;
    }
}
