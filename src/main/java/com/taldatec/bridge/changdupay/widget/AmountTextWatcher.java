/*
 * Watches an amount field and passes the new text, the field and a position to a callback after
 * each change. With decimal limiting on, it rewrites the field while the text changes. A lone 0 is
 * cleared, a leading point gets a 0 in front, and anything past two digits after the point is cut.
 */
package com.taldatec.bridge.changdupay.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框输入文字的监听器
 */
public class AmountTextWatcher implements TextWatcher, TextView.OnEditorActionListener {

    private String lastText = "";
    private AmountInputCallback listener = null;
    private EditText editText = null;
    /**
     * Passed to the callback unchanged, and stays -1 until a position is set.
     */
    private int position = -1;
    private boolean limitDecimals = false;

    public AmountTextWatcher(AmountInputCallback callback, EditText et, int pos) {
        listener = callback;
        editText = et;
        position = pos;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public void setLimitDecimals(boolean limit) {
        limitDecimals = limit;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action unconsumed, so default handling still runs.
        return false;
    }

    @Override
    public void afterTextChanged(Editable theText) {
        lastText = theText.toString();

        if (listener != null) {
            listener.onAmountChanged(editText, lastText, position);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (limitDecimals) {
            String text = s.toString();
            if (TextUtils.equals(s, "0")) {
                editText.setText("");
                editText.setSelection(0);
            }
            int decimalPointPos = text.indexOf('.');
            // For ".5" the point is at index 0, so the field becomes "0.5" and the cursor goes to
            // 3, after the 5.
            if (decimalPointPos == 0) {
                editText.setText("0" + text);
                editText.setSelection(text.length() + 1);
            } else if (decimalPointPos > 0 && text.length() - decimalPointPos > 3) {
                // 最多保留两位小数
                CharSequence postDecimal = text.subSequence(0, decimalPointPos + 3);
                // For "12.345" the point is at 2 and 6 - 2 = 4 > 3, so the text is cut to "12.34"
                // and the cursor is placed at its end.
                editText.setText(postDecimal);
                editText.setSelection(postDecimal.length());
            }
        }
    }

}
