/*
 * Declares a callback for amount edits, given the field and its position, plus an EditText getter.
 */
package com.taldatec.bridge.changdupay.widget;

import android.widget.EditText;

/**
 * 输入监听回调方法
 *
 */
public interface AmountInputCallback
{
	public void onAmountChanged(EditText amountInput, String amount, int position);
	public EditText getEditText();
}
