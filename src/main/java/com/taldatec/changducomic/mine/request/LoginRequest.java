package com.taldatec.changducomic.mine.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * Logs in with an account and its password; the reply carries the user.
 */
public class LoginRequest extends BaseRequest<ResponseTypes.LoginResult> {

    private String account;
    private String password;

    public LoginRequest(String account, String password) {
        this.account = account;
        this.password = password;
    }

    @Override
    public int getActionId() {
        return 13001;
    }

    /**
     * Free text is URL-encoded here, as the search requests do.
     */
    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("account", URLEncoder.encode(account));
        map.put("password", URLEncoder.encode(password));
        return map;
    }
}
