/*
 * Shows a titled web page whose title and address come from the launching intent's title and url
 * extras.
 */
package com.tordalia.app.ui.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.app.utils.AndroidUtils;

public class InsureWebActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_help_note);
		
		Intent intent=getIntent();
		String rightFlag=intent.getStringExtra("rightFlag");
		// The right menu appears only when the caller passes a non-empty rightFlag extra; the list
		// screens in this package pass none.
		if (!AndroidUtils.isStringEmpty(rightFlag)) {
			setRightMenu();
		}
		String title=intent.getStringExtra("title");
		setTitles(title);
		WebView webview=initWebView(com.tordalia.oxygen.R.id.weblayout);
		String url=intent.getStringExtra("url");
		webview.loadUrl(url);
	}
}
