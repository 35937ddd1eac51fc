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
		LinkedHashMap<String, String> lhmp = new LinkedHashMap<>();
		LinkedHashMap<String, String> lhmp2 = getExtraParams();
		if (lhmp2!=null) {
			for (Map.Entry<String, String> entry : lhmp2.entrySet()) {
				if (!TextUtils.isEmpty(entry.getKey())) {
					lhmp.put(entry.getKey(), entry.getValue());
				}
			}
		}
		UrlEncoder.encodeParams(lhmp);
		return lhmp;
	}

	@Override
	public LinkedHashMap<String, String> getExtraParams() {
		return null;
	}

}
