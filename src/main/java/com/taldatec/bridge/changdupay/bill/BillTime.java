package com.taldatec.bridge.changdupay.bill;

import android.text.format.Time;

import java.io.Serializable;

public class BillTime extends Time implements Serializable {
    /**
     * Keep this value fixed; a different one rejects already serialized instances.
     */
    private static final long serialVersionUID = 8565316307685651132L;

}
