/*
 * Builds a payment request whose body carries one email address, with version 110004 set on both
 * the request and its header.
 */
package com.taldatec.bridge.changdupay.request;

import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;
import com.taldatec.bridge.changdupay.text.Joiner;

public class EmailRequest extends PaymentRequest {
    public EmailRequest() {
        this.body = new EmailParams();
        this.version = 110004;
        header.version = this.version;
    }

    public class EmailParams extends Base64Content {
        public String email = "";

        @Override
        public String toString() {
            String paramsString = null;
            try {
                StringBuilder sb = Joiner.join("Email:"
                        + this.email, ",");
                paramsString = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return paramsString;
        }
    }
}
