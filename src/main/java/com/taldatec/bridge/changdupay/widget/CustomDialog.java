/*
 * Creates a dialog with no title that shows the given layout over a transparent window background.
 * Its style resource is looked up by name through the current activity's application.
 */
package com.taldatec.bridge.changdupay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.taldatec.bridge.changdupay.util.ActivityHelper;
import com.taldatec.bridge.changdupay.util.ResourceUtils;

public class CustomDialog extends Dialog
{
	public CustomDialog(Context context, View layout)	{
		super(context, ResourceUtils.getResourceId(((Activity)ActivityHelper.getCurrentActivity()).getApplication(), "style", "ipay_CustomDialog"));
		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		setContentView(layout);
		
        Window dialogWindow = getWindow(); 
        dialogWindow.getDecorView().setBackgroundResource(android.R.color.transparent);
	}
 
}
