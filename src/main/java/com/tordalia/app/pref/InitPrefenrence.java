package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings from the server's init reply (stored by SplashActivity). Each field is read from the
 * key of the same name; call loadPres() after storing new values.
 */
public class InitPrefenrence {
	public static final String PREF_NAME = "initPrefenrence";

	public String vehicle_picUrl;// vehicle picture URL prefix
	public String insuranceLogoPath;// insurer logo URL prefix
	public String emailMsg;// email share text
	public String smsMsg;// SMS share text
	public String moreExamDetail;// check-up details URL
	public String pinganNavi;// navigation switch
	public String examTime;// check-up time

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
