/*
 * Response bean carrying the payment configuration version string, which PayHelper copies into
 * PayConstants when it is non-empty.
 */
package com.taldatec.changducomic.pay;

import java.io.Serializable;

public class PayConfig implements Serializable {

    private String PayConfigVersion;

    public String getPayConfigVersion() {
        return PayConfigVersion;
    }

    public void setPayConfigVersion(String PayConfigVersion) {
        this.PayConfigVersion = PayConfigVersion;
    }
}
