package com.solrovia.commonlib.widget;

import android.content.Context;

/**
 * The spinner dialog of the share bridge, shown and hidden by name.
 */
public class LoadingDialog extends com.taldatec.bridge.umengshare.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    public void hideLoading() {
        if (isShowing()) {
            dismiss();
        }
    }
}
