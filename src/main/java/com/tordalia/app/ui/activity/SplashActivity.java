/*
 * Startup screen that posts an init request, saves the returned server config into the init
 * preferences, and then either signs in again with the saved credentials or opens the login
 * screen. Every request goes through netPost with a thread name, and uiSuccess, uiError and
 * uiFailure dispatch on that name, so the steps run in this order: init, then parseInit, autoLogin
 * and signin, then push-ID sync and the home page. An init error with result 511 offers an update,
 * either optional or forced. Transport failures and other init errors show a dialog that exits the
 * app.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.download.OFDownloadListener;
import com.tordalia.oxygen.download.OFDownloadTask;
import com.tordalia.oxygen.widget.OFAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivtiy {
	/**
	 * Reloaded by parseInit after it writes the new config, so later reads see the server values.
	 */
	InitPrefenrence mPref;
	/**
	 * Kept as fields so the signin success handler can pass the same credentials to parseLogin.
	 */
	String username,password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		mPref = MyApplication.getInitPref();
		netInit();
	
	}


	private void netInit() {
		// No response class is given, so the init reply is read from msg.rjson rather than from a
		// bean.
		String params = PackagePostData.init();
		netPost("init", params, null);
	}

	private void autoLogin(){
		username = MyApplication.getPref().username;
		password = MyApplication.getPref().password;
		// Auto sign-in needs both values non-empty and a username that is not the demo account,
		// compared case-insensitively; in any other case the login screen opens and the splash
		// finishes.
		if (!AndroidUtils.isStringEmpty(username) && !AndroidUtils.isStringEmpty(password)&& !username.equalsIgnoreCase(Constants.DEMONAME)) {
			netLogin(username, password);
		}else{
		Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
		}
	}
	/** 自动登录 */
	private void netLogin(String username, String password) {
		showProgressHUD("", "signin");
		String params = PackagePostData.signin(username, password);
		netPost("signin", params, SigninBean.class);
	}

	/** 同步推送ID */
	public void syncPushId() {
		String pushId = MyApplication.getPref().pushId;
		String param = PackagePostData.syncPushId(MyApplication.getPref().userId, pushId, 0);
		// Uses the explicit app URL; its success branch in uiSuccess starts the message service.
		netPost("", "syncPushId", MyApplication.APP_URL, param,null,null);
	}
	

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("init".equals(msg.threadName)) {
			parseInit(msg.rjson);
		} else if ("signin".equals(msg.threadName)) {
			SigninBean bean = (SigninBean) msg.responsebean;
			LoginActivity.parseLogin(bean, SplashActivity.this, username,password);
			// The push-ID sync is fired before the home page opens and this activity finishes.
			syncPushId();
			Intent intent = new Intent(this, HomePageActivity.class);
			startActivity(intent);
			finish();
		}else if("syncPushId".equals(msg.threadName)){
			MyApplication app=(MyApplication) getApplication();
			app.startMsgService();
		}
	}

	private void parseInit(ResultJson jr) {
		try {
			JSONObject config = jr.detail.getJSONObject("sysConfig");
			SharedPreferences sharef = InitPrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharef.edit();
			// Defaults to empty and is read in its own try, so a missing domain leaves bare paths
			// instead of aborting the parse.
			String vecIconDomain="";
			try{
				vecIconDomain = config.getString("VecIconDomain");
			}catch (Exception e){
				e.printStackTrace();
			}
			// These keys use getString, so a missing one throws and skips the commit and
			// autoLogin; the optString keys below fall back to an empty string.
			String picurl = vecIconDomain + config.getString("VecIconPath");
			editor.putString("vehicle_picUrl", picurl);
			editor.putString("insuranceLogoPath", vecIconDomain + config.getString("InsuranceLogoPath"));
			editor.putString("emailMsg", jr.detail.getString("emailMsg"));
			editor.putString("smsMsg", jr.detail.getString("smsMsg"));
			editor.putString("moreExamDetail", config.getString("moreExamDetail"));
			editor.putString("pinganNavi", config.optString("pinganNavi"));
			editor.putString("examTime", config.optString("examTime"));
			// commit writes synchronously, so loadPres on the next line reads the new values.
			editor.commit();

			mPref.loadPres();

			autoLogin();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		if ("init".equals(msg.threadName)) {
			ResultJson jr = msg.rjson;
			// Result 511 carries detail.update; isForce 0 gives the skippable dialog, and any
			// other value gives the forced one.
			if (jr.result == 511) {
				try {
					int isForce = jr.detail.getJSONObject("update").getInt("isForce");
					if(isForce == 0){//如果非强制，则可以跳过
						showDownDialog(jr);
					}else{//强制更新
						showForceDialog(jr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showErrorDialog(jr.resultNote);
			}
		}else if("signin".equals(msg.threadName)){
			// A failed auto sign-in falls back to manual login.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// Applies to every thread name, so any transport failure ends in the exit dialog.
		showErrorDialog(msg.errors);
	}
	
	private void showDownDialog(final ResultJson jr){
		final OFAlertDialog dialog = new OFAlertDialog(SplashActivity.this);
		dialog.setTitles(getString(R.string.update_tip));
		dialog.setMessage(getString(R.string.update_new_version));
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Starts the download and still continues startup through parseInit, so the user
				// reaches login or home while it downloads.
				showDownlaodNofi(jr); //下载
				parseInit(jr);
			}
		});
		dialog.setNegativeButton(R.string.skip,new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				//取消跳过
				parseInit(jr);
			}
		});
		dialog.show();
	}

	private void showDownlaodNofi(ResultJson r) {
		try {
			String filePath = r.detail.getJSONObject("update").getString("filePath");
			Log.e(TAG, "update filepath=" + filePath);
			OFDownloadTask task = new OFDownloadTask(SplashActivity.this);
			// The arguments are the remote URL and the local file name; on success the saved path
			// goes to AndroidUtils.update.
			task.execute(new String[] { filePath, "updata.apk" });
			task.setDownloadListener(new OFDownloadListener() {
				@Override
				public void onDownSucess(String filepath) {
					AndroidUtils.update(getApplicationContext(), filepath);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	public void showForceDialog(final ResultJson r) {
		final OFAlertDialog dialog = new OFAlertDialog(SplashActivity.this);
		dialog.setTitles(getString(R.string.update_tip));
		dialog.setMessage(getString(R.string.update_force_version));
		// With no cancel button and no dismiss, startup never continues; disabling OK after one
		// tap stops repeated downloads.
		dialog.setNegativeButton("");// 隐藏取消按钮
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.getOkButton().setEnabled(false);
				showDownlaodNofi(r); // 下载
			}
		});
		dialog.show();
	}
	
	public void showErrorDialog(String title) {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(getString(R.string.remind));
		dialog.setMessage(title);
		// Leaves only OK, which exits the app.
		dialog.setNegativeButton("");
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				ActivityStack.getActivityManager().AppExit();
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back exits the whole app rather than just closing the splash.
		ActivityStack.getActivityManager().AppExit();
	}

}
