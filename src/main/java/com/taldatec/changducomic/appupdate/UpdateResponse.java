/*
 * Wraps the update-check response, exposing the status code and the UpdateInfo result through
 * plain getters and setters.
 */
package com.taldatec.changducomic.appupdate;

import com.taldatec.network.model.response.base.BaseResponse;

public class UpdateResponse extends BaseResponse<UpdateInfo> {
	private static final long serialVersionUID = -3842302199303776272L;
	private int Code;
	private UpdateInfo Result;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public UpdateInfo getResult() {
		return Result;
	}

	public void setResult(UpdateInfo result) {
		Result = result;
	}

}
