package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tordalia.app.bean.CarInfo;
import com.tordalia.oxygen.util.OFJsonUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The signed-in user's settings. Each field is read from the key of the same name, except
 * privateCars ("mycars", a JSON array of CarInfo) and defalutPriIndex ("defaultPrivIndex").
 * The fields are read again whenever the preferences change. username and password are null
 * until stored (no sign-in yet); the other strings default to "".
 */
public class UserPrefenrence {
	public static final String PREF_NAME = "userPrefenrence";

	public String username;// login account
	public String password;// login password
	public String userId;
	public String authId;// id of the user's 4S dealer
	public String pushId;
	public String cityId;
	public String cityName;
	public String provinceId;
	public String operatorCorpId;// operator's organisation company ID
	public String operatorDeptId;// operator's organisation number
	public String isBind;
	public String defaultPrivObjId;// default vehicle id
	public String openAccessorySet;// "1": toolbox has car repair and parts
	public ArrayList<CarInfo> privateCars = new ArrayList<CarInfo>();
	public int defalutPriIndex;// index of the default vehicle in privateCars

	private SharedPreferences mPrefs;
	// SharedPreferences holds it weakly, so it is kept in a field
	private SharedPreferences.OnSharedPreferenceChangeListener mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			loadPres();
		}
	};

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public UserPrefenrence(SharedPreferences prefs) {
		mPrefs = prefs;
		loadPres();
		mPrefs.registerOnSharedPreferenceChangeListener(mListener);
	}

	public void loadPres() {
		username = mPrefs.getString("username", null);
		password = mPrefs.getString("password", null);
		userId = mPrefs.getString("userId", "");
		authId = mPrefs.getString("authId", "");
		pushId = mPrefs.getString("pushId", "");
		cityId = mPrefs.getString("cityId", "");
		cityName = mPrefs.getString("cityName", "");
		provinceId = mPrefs.getString("provinceId", "");
		operatorCorpId = mPrefs.getString("operatorCorpId", "");
		operatorDeptId = mPrefs.getString("operatorDeptId", "");
		isBind = mPrefs.getString("isBind", "");
		defaultPrivObjId = mPrefs.getString("defaultPrivObjId", "");
		openAccessorySet = mPrefs.getString("openAccessorySet", "");
		defalutPriIndex = mPrefs.getInt("defaultPrivIndex", 0);
		privateCars = parseCars(mPrefs.getString("mycars", ""));
	}

	private static ArrayList<CarInfo> parseCars(String json) {
		ArrayList<CarInfo> list = new ArrayList<CarInfo>();
		if (TextUtils.isEmpty(json)) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				Object car = OFJsonUtil.getObjectFromJson(array.getJSONObject(i).toString(), CarInfo.class);
				if (car != null) {
					list.add((CarInfo) car);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
