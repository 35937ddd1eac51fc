package com.taldatec.changducomic.mine.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * Changes one field of the logged-in user's profile ("nickname" or "sex"); the reply carries the
 * updated user.
 */
public class ProfileRequest extends BaseRequest<ResponseTypes.AccountResult> {

    private String field;
    private String value;

    public ProfileRequest(String field, String value) {
        this.field = field;
        this.value = value;
    }

    @Override
    public int getActionId() {
        return 13013;
    }

    /**
     * The value is URL-encoded here, as the search requests do with free text.
     */
    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(field, URLEncoder.encode(value));
        return map;
    }
}
