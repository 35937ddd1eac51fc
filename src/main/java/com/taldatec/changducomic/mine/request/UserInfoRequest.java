/*
 * Asks for the logged-in user's info under action 13002 and sends no parameters of its own.
 */
package com.taldatec.changducomic.mine.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

/**
 * The logged-in user's coins and sign-in streak.
 */
public class UserInfoRequest extends BaseRequest<ResponseTypes.UserInfoResult> {

    @Override
    public int getActionId() {
        return 13002;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        // Returns null rather than an empty map, the same as SignInRequest.
        return null;
    }
}
