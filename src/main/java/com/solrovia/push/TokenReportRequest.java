/*
 * Server request that reports the push device token as its only parameter.
 */
package com.solrovia.push;

import com.taldatec.network.request.BaseRequest;

import java.util.LinkedHashMap;

public class TokenReportRequest extends BaseRequest {

    private String token;

    public TokenReportRequest(String token) {
        this.token = token;
    }

    @Override
    public int getTaskId() {
        // Every instance returns this same fixed task id.
        return 12027;
    }

    @Override
    public LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> m = new LinkedHashMap<>();
        m.put("token", token);
        return m;
    }
}
