package com.taldatec.changducomic.response;

import com.taldatec.network.model.response.base.BaseResponse;

/**
 * Reply with no payload type bound, like the raw classes in ResponseTypes.
 */
public class SendCodeResult extends BaseResponse
{

}
