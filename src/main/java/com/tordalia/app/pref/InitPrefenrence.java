package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings from the server's init reply (stored by SplashActivity). Each field is read from the
 * key of the same name; call loadPres() after storing new values.
 */
public class InitPrefenrence {
	public static final String PREF_NAME = "initPrefenrence";

	public String vehicle_picUrl;// 车辆图片地址前缀
	public String insuranceLogoPath;// 保险公司logo地址前缀
	public String emailMsg;// 邮件分享内容
	public String smsMsg;// 短信分享内容
	public String moreExamDetail;// 体检详情地址
	public String pinganNavi;// 导航开关
	public String examTime;// 体检时间

	private Context mContext;

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public InitPrefenrence(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		loadPres();
	}

	public void loadPres() {
		SharedPreferences prefs = getSharedPreferences(mContext);
		vehicle_picUrl = prefs.getString("vehicle_picUrl", "");
		insuranceLogoPath = prefs.getString("insuranceLogoPath", "");
		emailMsg = prefs.getString("emailMsg", "");
		smsMsg = prefs.getString("smsMsg", "");
		moreExamDetail = prefs.getString("moreExamDetail", "");
		pinganNavi = prefs.getString("pinganNavi", "");
		examTime = prefs.getString("examTime", "");
	}
}
