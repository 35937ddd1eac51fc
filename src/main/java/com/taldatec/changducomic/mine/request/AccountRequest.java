package com.taldatec.changducomic.mine.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

/**
 * The logged-in user's record; when nobody is logged in, the server makes an automatic account,
 * logs it in and returns it.
 */
public class AccountRequest extends BaseRequest<ResponseTypes.AccountResult> {

    @Override
    public int getActionId() {
        return 13012;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        return null;
    }
}
