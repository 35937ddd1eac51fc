package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.payload.PayResponse;

/**
 * The reply to a payment: ResultCode 0 = paid.
 */
public class PayResult extends PayResponse {
}
