package com.tordalia.client.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;

/**
 * Chat account settings, kept in the default SharedPreferences; without a separate chat account the app's login
 * account is used (chat jid is username@XMPP_SERVERNAME).
 */
public class ChatConfiguration implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String ACCOUNT_USERNAME = "account_username";
	public static final String ACCOUNT_PASSWORD = "account_password";
	public static final String ACCOUNT_PORT = "account_port";
	public static final String CONN_STARTUP = "connstartup";
	public static final int DEFAULT_PORT = 5222;

	/** Directory name for voice records on external storage */
	public static String OFCHATRECORD = "CheXingZhe/record";
	/** Turns on Smack debug output */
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
		// reload when login (LoginActivity.parseLogin) writes a new account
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
			// use the app's login account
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
