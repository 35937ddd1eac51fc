package com.taldatec.network.protocol.bean.base;

import java.util.List;

/**
 * What every server reply carries: the list under "ResponseObject".
 */
public interface ResponseResult {

	List getResponseObject();
}
