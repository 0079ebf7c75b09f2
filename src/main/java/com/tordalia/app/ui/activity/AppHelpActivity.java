package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 帮助说明. extra "requested_page_key" 选页: "1" 为添加车辆的说明, 其他为使用帮助.
 */
public class AppHelpActivity extends BaseActivtiy {
	public static final String REQUESTED_PAGE_KEY = "requested_page_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_help);
		mActionBar.hideCar();
		TextView content = (TextView) findView(R.id.help_content);
		if ("1".equals(getIntent().getStringExtra(REQUESTED_PAGE_KEY))) {
			setTitles(R.string.scr_help_addcar_title);
			content.setText(R.string.scr_help_addcar);
		} else {
			setTitles(R.string.scr_help_title);
			content.setText(R.string.scr_help_app);
		}
	}
}
