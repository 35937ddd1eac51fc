/*
 * Describes the home card-list call: API id 22000, no parameters and a result typed as
 * ResponseTypes.CardListResult, run by HomeFragment through the inherited execute method.
 */
package com.taldatec.changducomic.home;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

public class HomeRequest extends BaseRequest<ResponseTypes.CardListResult> {

    @Override
    public int getApiId() {
        return 22000;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        return null;
    }
}
