/*
 * Builds a dialog that spans the full width and sits at the bottom edge, using a fixed layout
 * whose title and buttons become visible when a setter gives them text. Each button setter goes
 * through bindButton. bindButton shows the view and wires a click that runs the caller's listener
 * with a DialogInterface button constant, then dismisses the dialog. Builder collects resource
 * ids, and create applies only the non-zero ones, so parts that were never set keep the layout's
 * defaults.
 */
package com.solrovia.commonlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrovia.commonlib.R;

/**
 * A dialog with an optional title, a content view and up to three buttons (positive, negative,
 * and a cancel bar at the bottom). A button runs its listener and then closes the dialog.
 */
public class CommonDialog extends Dialog {

    private TextView titleView;
    private FrameLayout contentLayout;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView cancelButton;

    /**
     * Views are looked up here rather than in onCreate so that setters can be called right after
     * construction, before show(); requestWindowFeature has to come before setContentView.
     */
    public CommonDialog(Context context) {
        super(context, R.style.CommonDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_layout);
        titleView = (TextView) findViewById(R.id.common_dialog_title);
        contentLayout = (FrameLayout) findViewById(R.id.common_dialog_content);
        positiveButton = (TextView) findViewById(R.id.common_dialog_positive);
        negativeButton = (TextView) findViewById(R.id.common_dialog_negative);
        cancelButton = (TextView) findViewById(R.id.common_dialog_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window sizing is applied on creation: full width, a height that wraps the content,
        // anchored to the bottom.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and reuses the CharSequence overload, so both overloads
        // make the title visible.
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier content; a null view just clears the content area.
     */
    public void setView(View view) {
        contentLayout.removeAllViews();
        if (view != null) {
            contentLayout.addView(view);
        }
    }

    public void setPositiveButton(String text, OnClickListener listener) {
        bindButton(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(String text, OnClickListener listener) {
        bindButton(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setCancelButton(String text, OnClickListener listener) {
        // The cancel bar passes BUTTON_NEUTRAL to its listener.
        bindButton(cancelButton, text, listener, DialogInterface.BUTTON_NEUTRAL);
    }

    public void setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    private void bindButton(TextView button, String text, final OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The which value lets one listener tell the buttons apart; for example, the
                    // negative button passes BUTTON_NEGATIVE (-2).
                    listener.onClick(CommonDialog.this, which);
                }
                // Runs after the listener, even when the listener is null, so a listener cannot
                // keep the dialog open by itself.
                dismiss();
            }
        });
    }

    /**
     * Uses 0 to mean unset for every resource id; create never sets the cancel bar.
     */
    public static class Builder {
        private final Context context;
        private int titleId;
        private View view;
        private int positiveText;
        private OnClickListener positiveListener;
        private int negativeText;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Same as setView; a second call to either one overwrites the first.
         */
        public Builder setContentView(View view) {
            return setView(view);
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            positiveText = textId;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            negativeText = textId;
            negativeListener = listener;
            return this;
        }

        /**
         * Makes a new dialog on each call; a zero id skips that part, so setPositiveButton(0, l)
         * leaves the positive button untouched and drops l.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            if (titleId != 0) {
                dialog.setTitle(titleId);
            }
            // Called even when no view was set, which just clears the content area.
            dialog.setView(view);
            if (positiveText != 0) {
                dialog.setPositiveButton(context.getString(positiveText), positiveListener);
            }
            if (negativeText != 0) {
                dialog.setNegativeButton(context.getString(negativeText), negativeListener);
            }
            return dialog;
        }
    }
}
