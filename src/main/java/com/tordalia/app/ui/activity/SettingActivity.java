package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.oxygen.widget.OFAlertDialog;

/**
 * 设置: 帮助、关于、退出登录.
 */
public class SettingActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setTitles(R.string.scr_setting_title);
		mActionBar.hideCar();
		findView(R.id.setting_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, AppHelpActivity.class));
			}
		});
		findView(R.id.setting_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, AboutActivity.class));
			}
		});
		findView(R.id.setting_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final OFAlertDialog dialog = new OFAlertDialog(SettingActivity.this);
				dialog.setTitles(R.string.notice);
				dialog.setMessage(R.string.scr_logout_confirm);
				dialog.setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						logout();
					}
				});
				dialog.show();
			}
		});
	}

	/** 清掉保存的密码(不再自动登录), 停止聊天, 回到登录页 */
	private void logout() {
		UserPrefenrence.getSharedPreferences(this).edit().remove("password").commit();
		PreferenceManager.getDefaultSharedPreferences(this).edit().remove(ChatConfiguration.ACCOUNT_PASSWORD).commit();
		MyApplication.getApp(this).stopXmppService();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
