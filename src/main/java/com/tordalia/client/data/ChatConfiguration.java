package com.tordalia.client.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;

/**
 * 聊天帐号配置. 帐号存在默认 SharedPreferences 中; 没有单独的聊天帐号时使用 App 的登录帐号
 * (聊天 jid 为 用户名@XMPP_SERVERNAME).
 */
public class ChatConfiguration implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String ACCOUNT_USERNAME = "account_username";
	public static final String ACCOUNT_PASSWORD = "account_password";
	public static final String ACCOUNT_PORT = "account_port";
	public static final String CONN_STARTUP = "connstartup";
	public static final int DEFAULT_PORT = 5222;

	/** 语音记录在外部存储上的目录名 */
	public static String OFCHATRECORD = "CheXingZhe/record";
	/** 打开 Smack 的调试输出 */
	public static boolean smackdebug = false;

	public String userName;
	public String password;
	public String server;
	public String customServer;
	public int port;
	public String ressource;
	public String jabberID;
	public boolean connStartup;

	private final SharedPreferences prefs;

	public ChatConfiguration(SharedPreferences prefs) {
		this.prefs = prefs;
		loadPrefs();
		// 登录 (LoginActivity.parseLogin) 写入新帐号时重新读取
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		loadPrefs();
	}

	private void loadPrefs() {
		userName = prefs.getString(ACCOUNT_USERNAME, null);
		password = prefs.getString(ACCOUNT_PASSWORD, null);
		if (TextUtils.isEmpty(userName) && MyApplication.APP_CONTEXT != null) {
			// 使用 App 登录帐号
			UserPrefenrence pref = MyApplication.getPref();
			if (pref != null) {
				userName = pref.username;
				password = pref.password;
			}
		}
		server = MyApplication.XMPP_SERVERNAME;
		customServer = MyApplication.XMPP_CUSTOMSERVER;
		ressource = MyApplication.XMPP_RESOURSE;
		try {
			port = Integer.parseInt(prefs.getString(ACCOUNT_PORT, String.valueOf(DEFAULT_PORT)));
		} catch (NumberFormatException e) {
			port = DEFAULT_PORT;
		}
		connStartup = prefs.getBoolean(CONN_STARTUP, true);
		jabberID = TextUtils.isEmpty(userName) ? "" : userName + "@" + server;
	}
}
