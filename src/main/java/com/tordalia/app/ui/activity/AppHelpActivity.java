/*
 * Shows one of two help texts in a single TextView, chosen by the requested_page_key string extra,
 * and calls mActionBar.hideCar().
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * Help pages. Extra "requested_page_key" picks the page: "1" is the add-vehicle guide, others the usage help.
 */
public class AppHelpActivity extends BaseActivtiy {
	public static final String REQUESTED_PAGE_KEY = "requested_page_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_help);
		mActionBar.hideCar();
		TextView content = (TextView) findView(R.id.help_content);
		// Comparing from the literal also handles a missing extra, which falls through to the
		// usage help.
		if ("1".equals(getIntent().getStringExtra(REQUESTED_PAGE_KEY))) {
			setTitles(R.string.scr_help_addcar_title);
			content.setText(R.string.scr_help_addcar);
		} else {
			setTitles(R.string.scr_help_title);
			content.setText(R.string.scr_help_app);
		}
	}
}
