package com.taldatec.bridge.changdupay.bill;

import java.io.Serializable;

/**
 * One line of a day's bill.
 */
public class BillData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String orderSerial;
	public String time;
	public String title;
	public float money;
	public int type;
}
