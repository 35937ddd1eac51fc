package com.solrovia.commonlib.requestor;

import android.content.Context;

import org.json.JSONObject;

/**
 * A request whose reply is a JSON object.
 */
public abstract class JsonRequestor extends BaseRequestor {

    public JsonRequestor(Context context, String url) {
        super(context, url);
    }

    public abstract void onJsonResult(JSONObject jsonResult) throws Exception;
}
