package com.taldatec.changducomic.detail.request;

import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.request.BaseRequest;

/**
 * Asks for the reward amounts and the user's coins (RewardInfo).
 */
public class GiftListRequest extends BaseRequest<ResponseTypes.GiftListResult> {

    @Override
    public int getActionId() {
        return 18009;
    }
}
