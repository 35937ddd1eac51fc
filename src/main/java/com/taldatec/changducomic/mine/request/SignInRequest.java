package com.taldatec.changducomic.mine.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

/**
 * Signs the logged-in user in for today; the reply carries the gift coins.
 */
public class SignInRequest extends BaseRequest<ResponseTypes.SignInResult> {

    @Override
    public int getActionId() {
        return 13003;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        return null;
    }
}
