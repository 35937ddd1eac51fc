package com.taldatec.bridge.changdupay.widget;

import android.widget.EditText;

/**
 * 输入监听回调方法
 *
 */
public abstract interface AmountInputCallback
{
	/**
	 * Called after every text change with the full current text.
	 */
	public abstract void onAmountChanged(EditText amountInput, String amount, int position);
	public abstract EditText getEditText();
}
