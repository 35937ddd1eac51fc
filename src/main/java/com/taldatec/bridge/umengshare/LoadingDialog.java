/*
 * Shows a progress dialog whose whole content is an indeterminate spinner, centred in a vertical
 * LinearLayout with padding in pixels and a transparent background colour. ShareResultListener
 * creates and shows one of these when a share starts and dismisses it when the share ends.
 */
package com.taldatec.bridge.umengshare;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solrovia.commonlib.R;

public class LoadingDialog extends ProgressDialog {
    private Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout ll=new LinearLayout(context);
        ll.setLayoutParams(pm);
        ll.setGravity(Gravity.CENTER);
        ll.setPadding(35,20,35,20);
        ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        ll.setOrientation(LinearLayout.VERTICAL);

        ProgressBar progressBar=new ProgressBar(context);
        ll.addView(progressBar);

        // This runs after super.onCreate, so it replaces the layout that ProgressDialog built, and
        // only the spinner is shown.
        setContentView(ll);
    }
}
