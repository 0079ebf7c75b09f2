package com.tordalia.app.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of web page screens: initWebView prepares the WebView; the back key first goes back in the page.
 */
public class BaseWebActivity extends BaseActivtiy {
	private WebView mWebView;

	/**
	 * Uses id directly if it is a WebView; if it is a container, adds a WebView to it.
	 */
	protected WebView initWebView(int id) {
		View v = findViewById(id);
		if (v instanceof WebView) {
			mWebView = (WebView) v;
		} else {
			mWebView = new WebView(this);
			((ViewGroup) v).addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// links open in this screen
		mWebView.setWebViewClient(new WebViewClient());
		return mWebView;
	}

	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
