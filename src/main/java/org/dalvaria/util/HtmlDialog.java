/*
 * Shows a dialog whose entire content is a WebView. The WebView starts loading the given URL
 * during construction, before the dialog is ever shown.
 */
package org.dalvaria.util;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

public class HtmlDialog extends Dialog{
	private WebView mWebView;
	private String htmlUrl;
	public HtmlDialog(Context context, int title,String htmlUrl) {
		super(context);
		this.htmlUrl=htmlUrl;
		mWebView = new WebView(getContext());
		mWebView.setBackgroundColor(0xffDAC292);
		setContentView(mWebView);
		setTitle(title);
		mWebView.loadUrl(this.htmlUrl);
	}
}
