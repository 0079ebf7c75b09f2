package com.tordalia.app.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页界面的基类: initWebView 准备好 WebView, 返回键先在网页中后退.
 */
public class BaseWebActivity extends BaseActivtiy {
	private WebView mWebView;

	/**
	 * id 为 WebView 时直接使用; 为容器时在其中加入一个 WebView.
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
		// 链接在本界面中打开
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
