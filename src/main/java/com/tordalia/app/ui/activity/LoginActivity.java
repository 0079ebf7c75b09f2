/*
 * Signs the user in through two chained requests. login checks the fields and posts signin. On
 * signin success, uiSuccess stores the account through parseLogin and posts syncPushId, and that
 * call's success starts the message service and opens the home page. An error or failure of
 * syncPushId still goes home, so only signin problems reach the user through the base handlers.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.data.ChatConfiguration;

/**
 * Login: sends signin with username and password; on success saves the login (parseLogin), syncs the push ID and opens
 * the home page.
 * Without an account, goes to signup.
 */
public class LoginActivity extends BaseActivtiy {
	private EditText et_username;
	private EditText et_password;
	/**
	 * Set in login and read again in uiSuccess, so parseLogin saves the values that were sent, not
	 * whatever the fields hold later.
	 */
	private String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setTitles(R.string.scr_login_title);
		mActionBar.hideCar();

		et_username = (EditText) findView(R.id.et_username);
		et_password = (EditText) findView(R.id.et_password);
		// last login account (except the demo account)
		String last = MyApplication.getPref().username;
		// The demo account is never prefilled, in any letter case, so after using it the user
		// starts with an empty field.
		if (!AndroidUtils.isStringEmpty(last) && !Constants.DEMONAME.equalsIgnoreCase(last)) {
			et_username.setText(last);
		}

		findView(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findView(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				// Tells RegisterActivity, through the "login" extra, that it was opened from the
				// login screen.
				intent.putExtra("login", RegisterActivity.LOGINACTIVITY);
				startActivity(intent);
			}
		});
	}

	private void login() {
		// The username is trimmed but the password is not, so spaces in a password are sent as
		// typed.
		username = et_username.getText().toString().trim();
		password = et_password.getText().toString();
		// An empty username is reported before the password; signin is posted only when both are
		// present.
		if (AndroidUtils.isStringEmpty(username)) {
			Toast.makeText(this, R.string.input_username, Toast.LENGTH_SHORT).show();
		} else if (AndroidUtils.isStringEmpty(password)) {
			Toast.makeText(this, R.string.scr_input_password, Toast.LENGTH_SHORT).show();
		} else {
			showProgressHUD("", "signin");
			String params = PackagePostData.signin(username, password);
			netPost("signin", params, SigninBean.class);
		}
	}

	/**
	 * Saves the login result: account, password and the user info of detail go into UserPrefenrence (keys named as the fields);
	 * chat uses the same account. Also called by SplashActivity on a successful auto login.
	 */
	public static void parseLogin(SigninBean bean, Activity activity, String user, String pwd) {
		SharedPreferences prefs = UserPrefenrence.getSharedPreferences(activity);
		SharedPreferences.Editor editor = prefs.edit();
		// account changed: the previous account's vehicles are void
		if (user != null && !user.equals(prefs.getString("username", null))) {
			editor.remove("mycars");
			editor.remove("defaultPrivIndex");
		}
		editor.putString("username", user);
		editor.putString("password", pwd);
		// With no bean or no detail, only the account and password are written, and the earlier
		// user info stays in place.
		SigninBean.Detail detail = bean != null ? bean.detail : null;
		if (detail != null) {
			editor.putString("userId", detail.userId);
			editor.putString("authId", detail.authId);
			editor.putString("cityId", detail.cityId);
			editor.putString("cityName", detail.cityName);
			editor.putString("provinceId", detail.provinceId);
			editor.putString("operatorCorpId", detail.operatorCorpId);
			editor.putString("operatorDeptId", detail.operator_dept_id);
			editor.putString("isBind", detail.isBind);
			editor.putString("defaultPrivObjId", detail.defaultPrivObjId);
			editor.putString("openAccessorySet", detail.openAccessorySet);
		}
		// commit writes synchronously, so the values are stored before the default car is reset
		// and the caller goes on.
		editor.commit();
		// Resets the application's default car after every login, whether or not the account
		// changed.
		MyApplication.setDefaultCar(null);

		// Chat keeps its credentials in the default shared preferences, apart from
		// UserPrefenrence.
		SharedPreferences.Editor chat = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		chat.putString(ChatConfiguration.ACCOUNT_USERNAME, user);
		chat.putString(ChatConfiguration.ACCOUNT_PASSWORD, pwd);
		chat.commit();
	}

	private void syncPushId() {
		// Runs only after parseLogin in uiSuccess, so the userId taken from getPref() is read
		// after the new login has been committed.
		String param = PackagePostData.syncPushId(MyApplication.getPref().userId, MyApplication.getPref().pushId, 0);
		netPost("syncPushId", param, null);
	}

	private void goHome() {
		startActivity(new Intent(this, HomePageActivity.class));
		// Finishing removes the login screen, so going back from the home page does not return to
		// it.
		finish();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("signin".equals(msg.threadName)) {
			parseLogin((SigninBean) msg.responsebean, this, username, password);
			syncPushId();
		} else if ("syncPushId".equals(msg.threadName)) {
			MyApplication.getApp(this).startMsgService();
			goHome();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// A syncPushId error does not block login, since the account is already saved; the app
		// goes home without starting the message service.
		if ("syncPushId".equals(msg.threadName)) {
			goHome();
		} else {
			super.uiError(msg);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// As in uiError, a syncPushId failure still goes home, while signin failures go to the
		// base handler.
		if ("syncPushId".equals(msg.threadName)) {
			goHome();
		} else {
			super.uiFailure(msg);
		}
	}
}
