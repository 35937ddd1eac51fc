/*
 * Builds a payment request whose body carries a verification code and a mobile number, with
 * version 110009 set on both the request and its header.
 */
package com.taldatec.bridge.changdupay.request;

import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;
import com.taldatec.bridge.changdupay.text.Joiner;

public class VerifyCodeRequest extends PaymentRequest {
    public VerifyCodeRequest() {
        this.body = new VerifyCodeParams();
        this.version = 110009;
        header.version = this.version;
    }

    public class VerifyCodeParams extends Base64Content {
        public String verifyCode = "";

        public String mobilePhone = "";

        @Override
        public String toString() {
            String paramsString = null;
            try {
                // The code comes before the mobile number, for example
                // "VerifyCode:1234,MobilePhone:" when the number is left empty. Null is returned
                // if Joiner throws.
                StringBuilder sb = Joiner.join("VerifyCode:"
                        + this.verifyCode + ",MobilePhone:"
                        + this.mobilePhone, ",");
                paramsString = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return paramsString;
        }
    }

}
