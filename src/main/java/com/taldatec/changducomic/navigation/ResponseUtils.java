/*
 * Treats a null result, a null payload or an empty list alike as empty, so callers may read
 * element 0 after a false answer.
 */
package com.taldatec.changducomic.navigation;

import com.taldatec.network.protocol.bean.base.ResponseResult;

public class ResponseUtils
{
	public static boolean isResponseEmpty(ResponseResult result)
	{
		return result == null || result.getResponseObject() == null || result.getResponseObject().size() == 0;
	}
}
