package com.taldatec.changducomic.response;

import com.taldatec.network.model.response.base.BaseResponse;

/**
 * A reply whose payload nobody reads: only its success counts (the code sent for a password
 * reset).
 */
public class AdResult extends BaseResponse
{

}
