/*
 * Builds a payment request whose body carries an email address and a password, with version 110008
 * set on both the request and its header.
 */
package com.taldatec.bridge.changdupay.request;

import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;
import com.taldatec.bridge.changdupay.text.Joiner;

public class EmailPasswordRequest extends PaymentRequest {
    public EmailPasswordRequest() {
        this.body = new EmailPasswordParams();
        this.version = 110008;
        // The header holds its own version field, so it is set here too; otherwise it would keep
        // its earlier value.
        header.version = this.version;
    }

    public class EmailPasswordParams extends Base64Content {
        public String email = "";

        public String password = "";

        @Override
        public String toString() {
            // Stays null and is returned as null if Joiner throws; with both fields left empty,
            // the text passed to Joiner is "Email:,Password:".
            String paramsString = null;
            try {
                StringBuilder sb = Joiner.join("Email:"
                        + this.email + ",Password:"
                        + this.password, ",");
                paramsString = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return paramsString;
        }
    }
}
