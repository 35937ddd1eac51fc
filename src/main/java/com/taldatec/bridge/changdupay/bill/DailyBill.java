/*
 * Holds one day's bills: its date as a Date and as a string, the income and outlay amounts, and a
 * list of BillData entries.
 */
package com.taldatec.bridge.changdupay.bill;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DailyBill implements Serializable {
    private static final long serialVersionUID = 100000L;

    public Date mDate;
    public String mDateString;
    public float mIncome; // 收入
    public float mOutlay; // 支出
    public List<BillData> mBillDatas; // 账单详细信息

}
