/*
 * Exit confirmation dialog with cancel, hide and exit buttons, each click logging its own
 * analytics event. Cancel dismisses the dialog itself, while hide and exit only forward to the
 * ExitDialogListener and leave closing to it; with a null listener those two buttons only log.
 */
package com.taldatec.changducomic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.solrovia.commonlib.umeng.UmengAnalytics;

public class ExitDialog extends Dialog implements View.OnClickListener {

	private ExitDialogListener callback;
	private Button cancelButton;
	private Button hideButton;
	private Button exitButton;

	public ExitDialog(@NonNull Context context, ExitDialogListener callback) {
		super(context, R.style.CustomDialog);
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit);
		// The buttons exist only after setContentView, so binding has to follow it.
		bindViews();
	}

	private void bindViews() {
		cancelButton = (Button) findViewById(R.id.cancel);
		hideButton = (Button) findViewById(R.id.hide);
		exitButton = (Button) findViewById(R.id.exit);
		cancelButton.setOnClickListener(this);
		hideButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				UmengAnalytics.onEvent(getContext(), 10081);
				dismiss();
				break;
			case R.id.hide:
				UmengAnalytics.onEvent(getContext(), 10080);
				if (callback != null) {
					callback.onHide();
				}
				break;
			case R.id.exit:
				UmengAnalytics.onEvent(getContext(), 10079);
				if (callback != null) {
					callback.onExit();
				}
				break;
		}

	}

	/**
	 * Implemented by the dialog's owner; both methods are called from button clicks on the main
	 * thread.
	 */
	public interface ExitDialogListener {
		void onHide();

		void onExit();
	}
}
