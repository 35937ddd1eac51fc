/*
 * Builds one page of a full keyword search: the keyword and page index are captured at
 * construction and turned into ordered query parameters when the base request asks for them.
 */
package com.taldatec.changducomic.search.request;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

// 搜索
public class SearchPageRequest extends BaseRequest<ResponseTypes.SearchPageResult> 
{
	private String keyword;
	private int pageIndex;

	public SearchPageRequest(String keyword, int pageIndex) 
	{
		super();
		this.keyword = keyword;
		this.pageIndex = pageIndex;
	}

	@Override
	public int getRequestType() {
		return 12012;
	}

	@Override
	public LinkedHashMap<String, String> getRequestParams() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Encoded so spaces and non-ASCII text survive in the query; a null keyword throws.
		params.put("keyword", URLEncoder.encode(keyword));
		// Sent as plain decimal text; no range check is made here.
		params.put("pageindex", String.valueOf(pageIndex));
		return params;
	}
}
