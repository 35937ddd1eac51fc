/*
 * Builds a payment request whose body carries one mobile phone number, with version 110006 set on
 * both the request and its header.
 */
package com.taldatec.bridge.changdupay.request;

import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;
import com.taldatec.bridge.changdupay.text.Joiner;

public class MobilePhoneCheckRequest extends PaymentRequest {
    public MobilePhoneCheckRequest() {
        this.body = new MobilePhoneCheckParams();
        this.version = 110006;
        // Copied into the header because the header keeps a separate version field.
        header.version = this.version;
    }

    public class MobilePhoneCheckParams extends Base64Content {
        public String mobilePhone = "";

        @Override
        public String toString() {
            // Null is returned if Joiner throws, so callers of toString must allow for null.
            String paramsString = null;
            try {
                StringBuilder sb = Joiner.join("MobilePhone:"
                        + this.mobilePhone, ",");
                paramsString = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return paramsString;
        }
    }

}
