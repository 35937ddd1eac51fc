/*
 * Builds the request for the update-check endpoint, whose reply is parsed as UpdateResponse. The
 * parameters are copied from getExtraParams and URL-encoded.
 */
package com.taldatec.changducomic.appupdate;

import android.text.TextUtils;

import com.taldatec.network.config.server.ApiEndpoints;
import com.taldatec.network.request.BaseRequest;
import com.taldatec.network.util.UrlEncoder;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateRequest extends BaseRequest<UpdateResponse> {
	
	public UpdateRequest() {
	
		super(ApiEndpoints.checkUpdateUrl);
	}

	
	@Override
	public int getMethod() {
		return 0;
	}
	@Override
	public LinkedHashMap<String, String> buildParams() {
		// Insertion order is kept. Entries with a null or empty key are dropped, and values are
		// copied as they are.
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		LinkedHashMap<String, String> extraParams = getExtraParams();
		if (extraParams!=null) {
			for (Map.Entry<String, String> entry : extraParams.entrySet()) {
				if (!TextUtils.isEmpty(entry.getKey())) {
					params.put(entry.getKey(), entry.getValue());
				}
			}
		}
		UrlEncoder.encodeParams(params);
		return params;
	}

	@Override
	public LinkedHashMap<String, String> getExtraParams() {
		// Returning null here means buildParams yields an empty map unless a subclass overrides
		// this.
		return null;
	}

}
