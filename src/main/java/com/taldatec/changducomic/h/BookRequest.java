/*
 * Declares a request with API id 12023 and no parameters, whose result is typed as
 * ResponseTypes.HomeResult and which is executed through methods inherited from BaseRequest.
 */
package com.taldatec.changducomic.h;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

public class BookRequest extends BaseRequest<ResponseTypes.HomeResult> {

    @Override
    public int getApiId() {
        return 12023;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        return null;
    }
}
