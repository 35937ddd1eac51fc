/*
 * Builds the keyword-suggestion request: it holds the typed keyword and, when the base request
 * asks for parameters, returns it URL-encoded under a fixed request type.
 */
package com.taldatec.changducomic.search.request;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

// 联想搜索
public class SearchKeywordRequest extends BaseRequest<ResponseTypes.SearchResultList> {
	private String keyword;

	public SearchKeywordRequest(String keyword) {
		super();
		this.keyword = keyword;
	}

	@Override
	public int getRequestType() {
		return 12017;
	}

	@Override
	public LinkedHashMap<String, String> getRequestParams() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The one-argument encode uses the platform default charset; a null keyword throws here.
		params.put("keyword", URLEncoder.encode(keyword));
		return params;
	}
}
