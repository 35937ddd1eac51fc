/*
 * Holds the content server's reply for fastjson: a numeric Code, where ResponseCallback treats
 * anything but 0 as a failure, a Description text, and the result list it exposes through
 * ResponseResult.
 */
package com.taldatec.network.model.response.base;

import com.taldatec.network.protocol.bean.base.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of the content server: {"Code":0,"Description":"...","ResponseObject":[T, ...]}.
 */
public class BaseResponse<T> implements ResponseResult, Serializable {

	private static final long serialVersionUID = 1L;

	private int Code;

	private String Description;

	private List<T> ResponseObject;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	@Override
	public List<T> getResponseObject() {
		return ResponseObject;
	}

	public void setResponseObject(List<T> responseObject) {
		ResponseObject = responseObject;
	}
}
