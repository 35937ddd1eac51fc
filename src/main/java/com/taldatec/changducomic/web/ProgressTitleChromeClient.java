/*
 * Routes WebView chrome callbacks to optional views: JavaScript alerts become toasts, load
 * progress drives a top progress bar and page titles fill a TextView. With the one-argument
 * constructor the bar and title stay null, so only alert handling has any effect.
 */
package com.taldatec.changducomic.web;

import android.content.Context;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class ProgressTitleChromeClient extends WebChromeClient {

	private Context context;
	private ProgressBar progressBar;
	private TextView titleView;

	public ProgressTitleChromeClient(Context context){
		this.context=context;
	}
	public ProgressTitleChromeClient(Context context, TextView titleView, ProgressBar progressBar) {
		this.context = context;
		this.progressBar = progressBar;
		this.titleView = titleView;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		try {
			// The alert is confirmed before the toast is shown, so the page resumes without a
			// dialog; returning true marks the alert handled.
			result.confirm();
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	//顶部加载条
	@Override
	public void onProgressChanged(WebView view, int progress) {
		try {
			if (null != progressBar) {
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);

				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
			}

		} catch (Exception e) {
		}
		super.onProgressChanged(view, progress);
	}

	//web浏览器标题
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// Null titles are ignored, so the previous text stays.
		if(!(titleView == null) && !(title == null))
			titleView.setText(title);
	}
}
