/*
 * Builds a payment request whose body carries a mobile number, a password and a verification code,
 * with version 110007 set on both the request and its header.
 */
package com.taldatec.bridge.changdupay.request;

import com.taldatec.bridge.changdupay.payload.Base64Content;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;
import com.taldatec.bridge.changdupay.text.Joiner;

public class MobilePhonePasswordCodeRequest extends PaymentRequest{
    public MobilePhonePasswordCodeRequest(){
        this.body = new MobilePhonePasswordCodeParams();
        this.version = 110007;
        header.version = this.version;
    }

    public class MobilePhonePasswordCodeParams extends Base64Content{
        public String mobilePhone = "";
        public String password = "";
        public String verifyCode = "";

        @Override
        public String toString() {
            // The fields go to Joiner in the fixed order MobilePhone, Password, VerifyCode. With
            // the defaults the text is "MobilePhone:,Password:,VerifyCode:", and null is returned
            // if Joiner throws.
            String paramsString = null;
            try {
                StringBuilder sb = Joiner.join("MobilePhone:"
                        + this.mobilePhone + ",Password:"
                        + this.password + ",VerifyCode:"
                        + this.verifyCode, ",");
                paramsString = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return paramsString;
        }
    }
}
