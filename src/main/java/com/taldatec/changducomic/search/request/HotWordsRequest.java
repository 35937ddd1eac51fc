/*
 * Describes the hot-words search request to the networking base class: a fixed request type, no
 * parameters, and a reply typed as a search tag result.
 */
package com.taldatec.changducomic.search.request;

import java.util.LinkedHashMap;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

// 搜索热词
public class HotWordsRequest extends BaseRequest<ResponseTypes.SearchTagResult> {

	@Override
	public int getRequestType() {
		return 12013;
	}

	@Override
	public LinkedHashMap<String, String> getRequestParams() {
		return null;
	}

}
