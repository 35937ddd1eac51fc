/*
 * Wraps a list of DailyBill objects so that a month of daily bills serializes as one object.
 */
package com.taldatec.bridge.changdupay.bill;

import java.io.Serializable;
import java.util.List;

public class MonthlyBills implements Serializable {
    private static final long serialVersionUID = 10002L;

    public List<DailyBill> mMonthBillDatas;// 每月日账单数据

}
