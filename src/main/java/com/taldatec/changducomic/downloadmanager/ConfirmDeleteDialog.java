/*
 * Shows a delete confirmation with the given message, cancel and confirm buttons, and a checkbox
 * that starts checked. Cancel only dismisses. Confirm writes the checkbox state under the
 * download-tips preference key and then calls the registered listener. Every click logs an
 * analytics event. Confirm never dismisses the dialog, so the listener has to close it.
 */
package com.taldatec.changducomic.downloadmanager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.PreferenceUtils;
import com.taldatec.changducomic.R;

public class ConfirmDeleteDialog extends Dialog implements View.OnClickListener{

    private Button confirmButton;
    private Button cancelButton;
    private CheckBox checkBox;
    private TextView descView;
    private OnConfirmListener listener;


    private Context context;

    /**
     * Held from the constructor until onCreate, because the description view does not exist before
     * setContentView.
     */
    private String message;

    public ConfirmDeleteDialog(@NonNull Context context, String message) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_confirm);
        // Replaces the context passed to the constructor with the dialog's own; onClick passes
        // this value to the analytics events.
        context = getContext();
        bindViews();
        bindListeners();
    }

    private void bindViews(){
        // Only the buttons can close the dialog; a tap outside does not.
        setCanceledOnTouchOutside(false);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        // Because it starts checked, confirming without touching it stores true for the tips key.
        checkBox.setChecked(true);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        descView = (TextView) findViewById(R.id.tv_desc);

        descView.setText(message);
    }

    private void bindListeners(){
        checkBox.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                UmengAnalytics.onEvent(context, 10119);
                dismiss();
                break;
            case R.id.btn_confirm:
                UmengAnalytics.onEvent(context, 10120);
                // With no listener, confirm only logs the event: the preference is not written and
                // the dialog stays open.
                if (listener != null) {
                    // Remember the checkbox state so later deletions can skip this dialog.
                    PreferenceUtils.putBoolean(context, PreferenceUtils.downloadTipsKey, checkBox.isChecked());
                    listener.onConfirm();
                }
                break;
            // Toggling only logs an event; the checked state is read when confirm is pressed.
            case R.id.checkBox:
                UmengAnalytics.onEvent(context, 10121);
                break;
            default:
                break;
        }

    }

    /**
     * Must be set before the user confirms, and the listener is responsible for dismissing the
     * dialog.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }


    public interface OnConfirmListener{
        void onConfirm();
    }
}
