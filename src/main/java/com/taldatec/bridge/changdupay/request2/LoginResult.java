package com.taldatec.bridge.changdupay.request2;

import com.taldatec.bridge.changdupay.payload.PayResponse;

/**
 * The reply to a pay account's login.
 */
public class LoginResult extends PayResponse {
}
