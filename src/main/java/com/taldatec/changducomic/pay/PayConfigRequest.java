/*
 * Declares the request whose PayConfigResult PayHelper.requestPayConfig reads, with action id
 * 22001 and no parameter map.
 */
package com.taldatec.changducomic.pay;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

public class PayConfigRequest extends BaseRequest<ResponseTypes.PayConfigResult> {

    @Override
    public LinkedHashMap<String, String> getParams() {
        return null;
    }

    @Override
    public int getActionId() {
        return 22001;
    }
}
