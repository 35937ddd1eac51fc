/*
 * Requests the splash list as an encrypted POST with session and common parameters, and keeps the
 * reply for SplashController. parseResponse counts a reply as successful only when its Code is 0
 * and then stores the whole JSON through onJsonResult. A nonzero Code is kept as the error code
 * instead.
 */
package com.taldatec.changducomic.splash;

import android.content.Context;
import android.text.TextUtils;

import com.solrovia.commonlib.requestor.JsonRequestor;
import com.solrovia.commonlib.requestor.UrlConfig;
import com.solrovia.commonlib.requestor.WebRequestTask;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class SplashRequest extends JsonRequestor {


    private JSONObject responseJson;

    public SplashRequest(Context context) {
        super(context, UrlConfig.getSplashUrl());
        needSession = true;
        needCommonParams = true;
        setMethod(WebRequestTask.HttpMethod.POST_ENCRYPT);
    }


    @Override
    public void onJsonResult(JSONObject jsonResult) throws Exception {

        // A null result leaves any earlier response in place.
        if (jsonResult != null) {
            this.responseJson = jsonResult;
        }

    }

    @Override
    protected List<NameValuePair> getParams() {
        return null;
    }

    @Override
    protected synchronized boolean parseResponse(String result) throws Exception {

        boolean isSuccess = false;
        if (!TextUtils.isEmpty(result)) {
            JSONObject json = new JSONObject(result);

            // getInt throws if Code is missing or not a number, and the exception passes out of
            // parseResponse.
            int code = json.getInt("Code");
            String msg = json.optString("message");
            setMessage(msg);

            if (code != 0) {
                setErrorCode(code);
            } else {
                onJsonResult(json);
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    @Override
    protected byte[] getBody() {
        return null;
    }

    /**
     * 获取返回的json数据
     */
    public JSONObject getResponse() {
        return responseJson;
    }

}
