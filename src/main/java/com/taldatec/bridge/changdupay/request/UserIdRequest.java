/*
 * Builds a payment request whose body carries one user ID, with version 110010 set on both the
 * request and its header.
 */
package com.taldatec.bridge.changdupay.request;

import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;
import com.taldatec.bridge.changdupay.text.Joiner;

public class UserIdRequest extends PaymentRequest {
    public UserIdRequest() {
        this.body = new UserIdParams();
        this.version = 110010;
        header.version = this.version;
    }

    public class UserIdParams extends Base64Content {
        public String userId = "";

        @Override
        public String toString() {
            // Null if Joiner throws; for example, userId "42" passes "UserID:42" to Joiner with a
            // comma separator.
            String paramsString = null;
            try {
                StringBuilder sb = Joiner.join("UserID:"
                        + this.userId, ",");
                paramsString = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return paramsString;
        }
    }
}
