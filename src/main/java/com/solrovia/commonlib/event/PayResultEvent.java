/*
 * Carries whether a payment succeeded, fixed at construction and read through isSuccess.
 */
package com.solrovia.commonlib.event;

public class PayResultEvent {
    private boolean success;

    public PayResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
