/*
 * Wraps a city name into a request with code 12029 whose only parameter is the URL-encoded city.
 */
package com.taldatec.changducomic.ximalaya.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class CityRequest extends BaseRequest<ResponseTypes.CityResult> {

    private String city;

    public CityRequest(String city) {
        this.city = city;
    }

    @Override
    public int getRequestCode() {
        return 12029;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The one-argument URLEncoder.encode uses the platform's default charset and turns spaces
        // into plus signs.
        params.put("city", URLEncoder.encode(city));
        return params;
    }
}
