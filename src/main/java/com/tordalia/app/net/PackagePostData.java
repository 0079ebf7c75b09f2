/*
 * Builds the JSON request strings the app sends to its server, one static method per server
 * command, each in the shape {"cmd": name, "params": {...}}. Most builders hand the finished
 * object to autoAdd, which attaches an "auth" block from the stored user preferences (user name
 * and password when present, plus fixed mapType and appName) and serializes it. A handful
 * serialize directly and so carry no auth block: init, addPicWeibo, weiboSignin, syncPushId,
 * revokeViewPrivacy, grantPrivacy, coordinateChange, register, getNearbyParams and
 * getMapNearbyParams. Several builders read shared state from MyApplication (device identifiers,
 * the preferences, the default car), so that state must be set up before they are called. Each
 * command builder catches JSONException, prints it and returns null, so callers must expect a null
 * request string.
 */
package com.tordalia.app.net;

import android.text.TextUtils;

import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CoordinateBean;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.utils.CheckUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class keeps no fields; each call builds new JSONObjects, and the only state it reads is what
 * MyApplication exposes at call time.
 */
public class PackagePostData {

	/**
	 * Adds the shared "auth" object to an already built request and returns it serialized. Callers
	 * pass their whole request, so "auth" ends up as a sibling of "cmd" and "params". Because
	 * JSONException is caught here, a caller's own catch only covers the puts it made before
	 * calling autoAdd.
	 */
	private static String autoAdd(JSONObject jsonObject) {
		JSONObject auth = new JSONObject();
		String str = null;
		// The preferences object may be absent, so each credential is checked for null before it
		// is read.
		UserPrefenrence pref = MyApplication.getPref();

		try {
			// With no stored user, or no preferences at all, the auth block simply has no userName
			// (and, below, no password), but it is still attached with its fixed fields.
			if (pref != null && pref.username != null) {
				auth.put("userName", pref.username);
			}

			if (pref != null && pref.password != null) {
				auth.put("password", pref.password);
			}
			// These two fixed values are added on every path, whether or not credentials exist.
			auth.put("mapType", "google");
			auth.put("appName", "CheXingZhePICC");

			// auth is attached only after it is complete, so if a put above failed the request
			// carries no auth key at all.
			jsonObject.put("auth", auth);

			str = jsonObject.toString();

		} catch (JSONException e) {
			// On failure the request is still serialized as it stands instead of returning null,
			// so the caller receives the command and params even without an auth block.
			e.printStackTrace();
			str = jsonObject.toString();
		}

		return str;
	}

	/**
	 * Builds the startup request from device details held in static MyApplication fields; it does
	 * not go through autoAdd, so no credentials are sent. A null device field makes its key
	 * disappear, because JSONObject.put with a null value removes the mapping.
	 */
	public static String init() {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "init");
			// params is attached before it is filled. This works because the nested object is held
			// by reference and the string is only produced at the end, after every entry has been
			// put.
			result.put("params", paramsObject);

			paramsObject.put("ua", MyApplication.deviceName);
			paramsObject.put("sdk", MyApplication.sdk);
			paramsObject.put("imei", MyApplication.imei);
			paramsObject.put("imsi", MyApplication.imsi);
			// appVersion is a fixed literal here and in signin, not read from the installed
			// package.
			paramsObject.put("appVersion", "1.1.3");
			paramsObject.put("mapType", "google");
			paramsObject.put("appName", "CheXingZhePICC");
			paramsObject.put("platformType", "android");
			// Serialized directly, so unlike most builders the result has no "auth" key.
			str = result.toString();
		} catch (JSONException e) {
			// Returning null is the failure signal every builder in this class uses.
			str = null;
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * The credentials typed by the user go into params. autoAdd then adds a second copy in "auth"
	 * taken from the stored preferences, which may hold a different or empty user at sign-in time.
	 * The same device fields as init are included.
	 */
	public static String signin(String username, String userPasswd) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "signin");

			result.put("params", paramsObject);

			paramsObject.put("userName", username);
			paramsObject.put("password", userPasswd);
			paramsObject.put("ua", MyApplication.deviceName);
			paramsObject.put("sdk", MyApplication.sdk);
			paramsObject.put("imei", MyApplication.imei);
			paramsObject.put("imsi", MyApplication.imsi);
			paramsObject.put("appVersion", "1.1.3");
			paramsObject.put("mapType", "google");

			// autoAdd receives the whole request, so the auth block is added at the top level next
			// to cmd and params.
			str = autoAdd(result);

		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}
	
	
	/**
	 * The userName argument is sent under the key userId, and the request is serialized without
	 * autoAdd, so no auth block is included.
	 */
	public static String addPicWeibo(String userName, String oauthType,String content,String pic) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "addPicWeibo");

			result.put("params", paramsObject);

			paramsObject.put("userId", userName);
			paramsObject.put("oauthType", oauthType);
			paramsObject.put("content", content);
			// The pic field carries the string constant below; weiboSignin embeds the same
			// constant.
			paramsObject.put("pic", "iVBORw0KGgoAAAANSUhEUgAAAN4AAADeAQMAAABoqSz0AAAABlBMVEUAAAD///+l2Z/dAAAB0UlEQVRYhc2Y0Y3DMAxDBXiAjOTVPVIGEKATSbntbcCgCBy/fMQuRUmOwLVxe86qE0/1td74Xk5w9fjd+fS0yGmy3t0jR8hhPtUcE31v8m6uzxT2CpLT/ZiYtIbiEkZvvy+kTKhicGx5q/ufhoygQlCr+fn9xqcRrHtxp3f2i20YnEk/mPPNcIsmCr72OejFEWLYd9mbpul2XIoZhJZhEtjyfsjxY9qzH6QoJr/VBOIM0g9yHcjJ/e3JWIRqXv0bfpBLQbrgnW8h3SUkbQe/ZvycyRtMejEycYMnVZTVUbqAsT01ecUNIi1H3JJnwjKUPexgMuZivh3T2vtJHW6QkadvVwKhH7Ns94MqJIPBF/PWVjlsCPP2QEWxYBo2LDO2g9P6MARVRbLeOSou3ODY29whGf4Pqn3sYO/3kp9B1KUyDc0QNeQGQy0amwkuKC7fhnDdtBw046KxqQROSxiqcVTsXFGz4/SDN+yYNGjDdOVSFrSDMR7MV66WqXQ/SGnM6QKbNgmnPCEvNkCKOAaigjL84Kf4Le764unI9EaG8B47pVqK29AzP5vCORibk12KxRqeORR5gxlPNaYfnETxyc+0YTVwflAhyIJ9fO6Oww/+Ac2xn4AlYgE8AAAAAElFTkSuQmCC");
			

			str = result.toString();

		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}
	/**
	 * Same params shape as addPicWeibo with a different command name, also without an auth block.
	 */
	public static String weiboSignin(String userName, String oauthType,String content,String pic) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "weiboSignin");

			result.put("params", paramsObject);

			paramsObject.put("userId", userName);
			paramsObject.put("oauthType", oauthType);
			paramsObject.put("content", content);
			paramsObject.put("pic", "iVBORw0KGgoAAAANSUhEUgAAAN4AAADeAQMAAABoqSz0AAAABlBMVEUAAAD///+l2Z/dAAAB0UlEQVRYhc2Y0Y3DMAxDBXiAjOTVPVIGEKATSbntbcCgCBy/fMQuRUmOwLVxe86qE0/1td74Xk5w9fjd+fS0yGmy3t0jR8hhPtUcE31v8m6uzxT2CpLT/ZiYtIbiEkZvvy+kTKhicGx5q/ufhoygQlCr+fn9xqcRrHtxp3f2i20YnEk/mPPNcIsmCr72OejFEWLYd9mbpul2XIoZhJZhEtjyfsjxY9qzH6QoJr/VBOIM0g9yHcjJ/e3JWIRqXv0bfpBLQbrgnW8h3SUkbQe/ZvycyRtMejEycYMnVZTVUbqAsT01ecUNIi1H3JJnwjKUPexgMuZivh3T2vtJHW6QkadvVwKhH7Ns94MqJIPBF/PWVjlsCPP2QEWxYBo2LDO2g9P6MARVRbLeOSou3ODY29whGf4Pqn3sYO/3kp9B1KUyDc0QNeQGQy0amwkuKC7fhnDdtBw046KxqQROSxiqcVTsXFGz4/SDN+yYNGjDdOVSFrSDMR7MV66WqXQ/SGnM6QKbNgmnPCEvNkCKOAaigjL84Kf4Le764unI9EaG8B47pVqK29AzP5vCORibk12KxRqeORR5gxlPNaYfnETxyc+0YTVwflAhyIJ9fO6Oww/+Ac2xn4AlYgE8AAAAAElFTkSuQmCC");
			

			str = result.toString();

		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * platform is always the integer 0, and firstOpen is passed through as an integer, so a caller
	 * passing 1 produces "firstOpen":1. No auth block is added; the appName is sent inside params
	 * instead.
	 */
	public static String syncPushId(String userId,String pushId, int firstOpen) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "syncPushId");

			result.put("params", paramsObject);

			paramsObject.put("userId", userId);
			paramsObject.put("platform", 0);
			paramsObject.put("pushId", pushId);
			paramsObject.put("firstOpen", firstOpen);
			paramsObject.put("appName", "CheXingZhePICC");

			str = result.toString();

		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * encryptMethod and clientType are sent as the strings "0" and "2", not as numbers. Both
	 * passwords are placed in params exactly as given, and autoAdd then appends the stored
	 * credentials as well.
	 */
	public static String changePassword(String username, String oldPassword, String newPssword) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "changePassword");

			result.put("params", paramsObject);

			paramsObject.put("userName", username);
			paramsObject.put("oldPassword", oldPassword);
			paramsObject.put("newPassword", newPssword);
			paramsObject.put("encryptMethod", "0");
			paramsObject.put("clientType", "2");

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Uses the modUser command, like updateUserInfoCity; the server sees only the fields present,
	 * so this one changes the mobile. A null mobile is dropped by put, leaving only userName.
	 */
	public static String updateUserInfoMobile(String name, String mobile) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "modUser");

			result.put("params", paramsObject);

			paramsObject.put("userName", name);
			paramsObject.put("mobile", mobile);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}
	
	/**
	 * The argument order (cityId, provinceId, userName) differs from the order of the keys, so
	 * callers must pass arguments positionally in this order; the order of puts has no effect on
	 * the request.
	 */
	public static String updateUserInfoCity(String cityId,String provinceId,String userName) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "modUser");

			result.put("params", paramsObject);

			paramsObject.put("userName", userName);
			paramsObject.put("provinceId", provinceId);
			paramsObject.put("cityId", cityId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}


	/**
	 * The integer flag is turned into a string by concatenation, so flag 2 is sent as "2". A null
	 * mobileStr or email drops that key.
	 */
	public static String userPasswordReset(String username, int flag, String mobileStr, String email) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "userPasswordReset");

			result.put("params", paramsObject);

			paramsObject.put("userName", username);

			// Concatenating with "" yields the decimal text of the int, negative values included
			// (for example -1 becomes "-1").
			paramsObject.put("flag", flag + "");

			paramsObject.put("mobile", mobileStr);
			paramsObject.put("email", email);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * The params object stays empty, so the request is identified only by cmd and the auth block
	 * autoAdd adds.
	 */
	public static String availableObjList() {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "availableObjList");

			result.put("params", paramsObject);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 获取品牌
	 * 
	 * @return
	 */
	public static String getBrandInfoV2(String carrierIdStr, String carrierIdDeptId) {
		// carrierIdStr is sent as vspId and carrierIdDeptId as authId; the same vspId key is used
		// by vehicleProductInfoV2, getCityStore and the city tree builders.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "getBrandInfoV2");

			result.put("params", paramsObject);

			paramsObject.put("vspId", carrierIdStr);
			paramsObject.put("authId", carrierIdDeptId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 车系
	 * 
	 * @param brandId
	 * @param carrierId
	 * @return
	 */
	public static String vehicleProductInfoV2(String brandId, String carrierId) {
		// carrierId is sent under vspId, matching getBrandInfoV2, so the brand and series requests
		// share one carrier key.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleProductInfoV2");

			result.put("params", paramsObject);

			paramsObject.put("brandId", brandId);
			paramsObject.put("vspId", carrierId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 车型
	 * 
	 * @param productId
	 * @return
	 */
	public static String vehicleStyleNewList(String productId) {
		// Sends only productId in params; credentials come from autoAdd.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleStyleNewList");

			result.put("params", paramsObject);

			paramsObject.put("productId", productId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 车型
	 * 
	 * @param isBind
	 * @param storeId
	 * @param productId
	 * @return
	 */
	public static String vehicleStyleInfoV1(String isBind, String storeId, String productId) {
		// The command string is vehicleStyleInfoV2 even though the method is named V1. All three
		// arguments are strings passed through unchanged.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleStyleInfoV2");

			result.put("params", paramsObject);

			paramsObject.put("isBind", isBind);
			paramsObject.put("storeId", storeId);
			paramsObject.put("productId", productId);
			// authId is included only when a default car is set. getDefaultCar is called twice, so
			// this relies on it returning the same object both times.
			if(MyApplication.getDefaultCar()!=null){
				paramsObject.put("authId", MyApplication.getDefaultCar().authId);
			}
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Sends the shareTrack command. startTime and endTime go out exactly as the caller formatted
	 * them; no parsing or checking happens here.
	 */
	public static String getShareTrack(String userId, String objId, String startTime, String endTime) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "shareTrack");

			result.put("params", paramsObject);
			paramsObject.put("userId", userId);
			paramsObject.put("objId", objId);
			paramsObject.put("startTime", startTime);
			paramsObject.put("endTime", endTime);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;
			e.printStackTrace();
		}

		return str;

	}

	/**
	 * objIdStr is sent as vehicleId and startTime as beginTime, keys that differ from
	 * getShareTrack for similar values.
	 */
	public static String vehicleBehaviorDetail(String objIdStr, String startTime, String endTime) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleBehaviorDetail");

			result.put("params", paramsObject);

			paramsObject.put("vehicleId", objIdStr);
			paramsObject.put("beginTime", startTime);
			paramsObject.put("endTime", endTime);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * carrierId goes out as vspId, alongside the city and product filters.
	 */
	public static String getCityStore(String carrierId, String cityId, String productId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "getCityStore");

			result.put("params", paramsObject);

			paramsObject.put("vspId", carrierId);
			paramsObject.put("cityId", cityId);
			paramsObject.put("productId", productId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * The logged-in user id is read from the preferences and added to the booking, next to the
	 * name and phone number typed by the user.
	 */
	public static String addBookTestdrive(String storeId, String userName, String phoneNum, String time,
			String productId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "addBookTestdrive");

			result.put("params", paramsObject);

			paramsObject.put("userName", userName);
			paramsObject.put("storeId", storeId);
			// getPref() is dereferenced without a null check, so the preferences must exist before
			// this is called. A NullPointerException here is not caught by the JSONException
			// handler and reaches the caller.
			paramsObject.put("userId", MyApplication.getPref().userId);
			paramsObject.put("productId", productId);
			paramsObject.put("mobilephone", phoneNum);
			paramsObject.put("bookTime", time);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;

	}

	/**
	 * The carId argument is sent as styleId.
	 */
	public static String vehicleStyleDetail(String carId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleStyleDetail");

			result.put("params", paramsObject);

			paramsObject.put("styleId", carId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * The argument names map to different keys: bottomPrice becomes price, topPrice becomes
	 * factoryPrice and personNum becomes seatNum, all as strings.
	 */
	public static String paidInFull(String bottomPrice, String topPrice, String personNum) {

		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "paidInFull");

			result.put("params", paramsObject);

			paramsObject.put("price", bottomPrice);
			paramsObject.put("factoryPrice", topPrice);
			paramsObject.put("seatNum", personNum);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Extends the paidInFull fields with the loan terms: topPercent is sent as downPayment,
	 * monthNum as loanPeriod and rate as annualRate, all unparsed strings.
	 */
	public static String paidInLoan(String bottomPrice, String topPrice, String topPercent, String monthNum,
			String rate, String personNum) {

		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "paidInLoan");

			result.put("params", paramsObject);

			paramsObject.put("price", bottomPrice);
			paramsObject.put("factoryPrice", topPrice);
			paramsObject.put("downPayment", topPercent);
			paramsObject.put("loanPeriod", monthNum);
			paramsObject.put("annualRate", rate);
			paramsObject.put("seatNum", personNum);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Lists rental vehicles one page at a time, with the page size taken from
	 * Constants.OnePageNum.
	 */
	public static String vehicleRentList(String cityId, String deptId,int pageNo) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleRentList");

			result.put("params", paramsObject);

			paramsObject.put("cityId", cityId);
			// Only an exactly empty deptId falls back to the stored operator department. For
			// example, "" gives operatorDeptId, "12" is sent as is, and null is not equal to "" so
			// it is put and the key vanishes. The fallback needs getPref() to be non-null.
			paramsObject.put("storeId", "".equals(deptId)? MyApplication.getPref().operatorDeptId:deptId);
			// status is always the string "1".
			paramsObject.put("status", "1");
			paramsObject.put("pageNo", pageNo);
			paramsObject.put("onePageNum", Constants.OnePageNum);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * rentId is sent under the key recUid.
	 */
	public static String vehicleRentDetail(String rentId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "vehicleRentDetail");

			result.put("params", paramsObject);

			paramsObject.put("recUid", rentId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;

	}

	/**
	 * vehicleId is sent as objId; other vehicle builders use vehicleId as the key, so the key must
	 * match the command.
	 */
	public static String vehicleProperty(String vehicleId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleProperty");

			result.put("params", paramsObject);

			paramsObject.put("objId", vehicleId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}


	/**
	 * Sends insuranceCorpList, a different command from the one insureCorpList sends, with empty
	 * params.
	 */
	public static String getAllInsuranceCorpList() {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "insuranceCorpList");

			result.put("params", paramsObject);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Requests one page of content items, filtered by news type, brand, carrier and store.
	 */
	public static String cmsList4zt(String vspId, String newsType, String brandId, String storeId, int pageNo) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "cmsList4zt");

			result.put("params", paramsObject);
			paramsObject.put("newsType", newsType);
			paramsObject.put("brandId", brandId);
			String operatorDeptId;
			// When CheckUtil.isStringEmpty reports storeId as empty, the stored operator
			// department is used instead, which needs the preferences to be present.
			if(CheckUtil.isStringEmpty(storeId)){
				operatorDeptId=MyApplication.getPref().operatorDeptId;
			}else{
				operatorDeptId=storeId;
			}
			paramsObject.put("vspId", vspId);
			paramsObject.put("storeId", operatorDeptId);
			paramsObject.put("newsState", "1");
			// The page size is fixed at the integer 10 here, while cmsHomePage4zt sends the string
			// "6".
			paramsObject.put("onePageNum", 10);
			paramsObject.put("pageNo", pageNo);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Unlike cmsList4zt, the caller supplies the page size and no store fallback is applied.
	 */
	public static String cmsInfoList(String carrierId, String carrierDeptId, String userId, int onePageNum, int pageNo) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "cmsInfoList");

			result.put("params", paramsObject);
			paramsObject.put("carrierId", carrierId);
			paramsObject.put("carrierDeptId", carrierDeptId);
			paramsObject.put("userId", userId);
			paramsObject.put("onePageNum", onePageNum);
			paramsObject.put("pageNo", pageNo);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Sends the cmsInfoDetail command with the item, user, vehicle and carrier ids as given.
	 */
	public static String getCmsInfoDetail(String infoId, String userId, String vehicleId, String carrierId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "cmsInfoDetail");

			result.put("params", paramsObject);

			paramsObject.put("infoId", infoId);
			paramsObject.put("userId", userId);
			paramsObject.put("vehicleId", vehicleId);
			paramsObject.put("carrierId", carrierId);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * carrierId goes out as vspId together with brandId.
	 */
	public static String getCmsInfo4rb(String carrierId,String brandId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "cmsInfo4rb");

			result.put("params", paramsObject);

			paramsObject.put("vspId", carrierId);
			paramsObject.put("brandId", brandId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Nests the caller's JSONObject under basicProperty. The string is produced inside this call,
	 * so only the object's content at call time is sent; a null object drops the key.
	 */
	public static String modVehicleProperty(JSONObject basicProperty) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "modVehicleProperty");

			result.put("params", paramsObject);

			paramsObject.put("basicProperty", basicProperty);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 修改销售属性
	 * 
	 * @param salesProperty
	 * @return
	 */
	public static String modSalesProperty(JSONObject salesProperty) {
		// Same pattern as modVehicleProperty, with the nested object under salesProperty.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "modSalesProperty");

			result.put("params", paramsObject);

			paramsObject.put("salesProperty", salesProperty);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 修改保险属性
	 * 
	 * @param insurProperty
	 * @return
	 */
	public static String modInsurProperty(JSONObject insurProperty) {
		// Same pattern again, with the nested object under insurProperty.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "modInsurProperty");

			result.put("params", paramsObject);

			paramsObject.put("insurProperty", insurProperty);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * The command string is indVecMStatusList; carObjIdStr is sent as objId.
	 */
	public static String getMaintainInfo(String userId, String carObjIdStr) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "indVecMStatusList");

			result.put("params", paramsObject);

			paramsObject.put("userId", userId);
			paramsObject.put("objId", carObjIdStr);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 获取二手车列表
	 * 
	 * @param ageRange
	 * @param brandId
	 * @param priceRange
	 * @param cityId
	 * @return
	 */
	public static String getSecondhandVehicleList(String ageRange, String brandId, String priceRange, String cityId,
			String searchDeptId, int pageSize, int pageNo) {
		// Requests one page of used-vehicle listings, with the filters and page size supplied by
		// the caller.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "getSecondhandVehicleList");

			result.put("params", paramsObject);

			paramsObject.put("ageRange", ageRange);
			paramsObject.put("brandId", brandId);
			paramsObject.put("priceRange", priceRange);
			paramsObject.put("cityId", cityId);
			// Same empty-string fallback as vehicleRentList: only "" switches to the stored
			// operator department, and a null searchDeptId drops the key.
			paramsObject.put("storeId", "".equals(searchDeptId)? MyApplication.getPref().operatorDeptId:searchDeptId);
			// status is fixed to the string "1", as in vehicleRentList.
			paramsObject.put("status", "1");
			paramsObject.put("onePageNum", pageSize);
			paramsObject.put("pageNo", pageNo);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * currentObjId is sent under recUid.
	 */
	public static String getSecondhandVehicleInfo(String currentObjId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "getSecondhandVehicleInfo");

			result.put("params", paramsObject);

			paramsObject.put("recUid", currentObjId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}


	/**
	 * 根据时间查询分段列表
	 * 
	 * @param objId
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	public static String trackSegmentListWithTime(String objId, String beginTime, String endTime) {
		// segType is always the string "1"; only the object and the time window vary.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "trackSegmentListWithTime");

			result.put("params", paramsObject);

			paramsObject.put("objId", objId);
			paramsObject.put("segType", "1");
			paramsObject.put("beginTime", beginTime);
			paramsObject.put("endTime", endTime);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * The regUid argument is sent as recUid. The argument order (regUid, objId) is the reverse of
	 * segTrackPressData (objId, recUid), so callers must take care.
	 */
	public static String segTrackPressData2PICC(String regUid, String objId, String beginTime, String endTime) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "segTrackPressData2PICC");

			result.put("params", paramsObject);

			paramsObject.put("recUid", regUid);
			paramsObject.put("objId", objId);
			paramsObject.put("beginTime", beginTime);
			paramsObject.put("endTime", endTime);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * hidden is always the string "1", so this builder can only request hiding a segment, never
	 * showing one.
	 */
	public static String hiddenTrackSegment(String recUid) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "hiddenTrackSegment");

			result.put("params", paramsObject);

			paramsObject.put("recUid", recUid);
			paramsObject.put("hidden", "1");

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * mapType is put into params here as well, so the request carries it both in params and in the
	 * auth block added by autoAdd.
	 */
	public static String segTrackPressData(String objId, String recUid, String beginTime, String endTime) {
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "segTrackPressData");
			result.put("params", paramsObject);
			paramsObject.put("objId", objId);
			paramsObject.put("recUid", recUid);
			paramsObject.put("beginTime", beginTime);
			paramsObject.put("endTime", endTime);
			paramsObject.put("mapType", "google");

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Sends the vehicleSummary command. time is sent as month, and today is always the integer 1.
	 */
	public static String getMonthStatistics(String objId, String time) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleSummary");

			result.put("params", paramsObject);

			paramsObject.put("vehicleId", objId);
			paramsObject.put("month", time);
			paramsObject.put("today", 1);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;

	}

	/**
	 * Shares its parameters with getMonthStatistics but sends vehicleFuelAna, without the today
	 * flag.
	 */
	public static String getVehicleFuelAna(String objId, String time) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleFuelAna");

			result.put("params", paramsObject);

			paramsObject.put("vehicleId", objId);

			paramsObject.put("month", time);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 查询按条件能匹配上的战车列表
	 * 
	 * @param objId
	 * @return
	 */
	public static String getfindPKVehicle(String objId) {
		// Only the vehicle id is sent; the server does the matching.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "findPKVehicle");

			result.put("params", paramsObject);

			paramsObject.put("vehicleId", objId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 开始pk
	 * 
	 * @param objId
	 * @param pkObjId
	 * @return
	 */
	public static String getVehicleBehaviorPK(String objId, String pkObjId) {
		// The opponent id is sent under PKVehicleId, with an uppercase PK, so the key is
		// case-sensitive to keep.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleBehaviorPK");

			result.put("params", paramsObject);

			paramsObject.put("vehicleId", objId);
			paramsObject.put("PKVehicleId", pkObjId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 绑定设备
	 * 
	 * @param deviceId
	 * @param objId
	 * @param userId
	 * @return
	 */
	public static String bindDeviceVehicle(String deviceId, String objId, String userId) {
		// Passes the three ids through unchanged; the server does the binding.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "bindDeviceVehicle");
			result.put("params", paramsObject);

			paramsObject.put("deviceId", deviceId);
			paramsObject.put("objId", objId);
			paramsObject.put("userId", userId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 校验设备是否被绑定
	 * 
	 * @param scanResult
	 * @param deviceUid
	 * @return
	 */
	public static String validateDevice(String scanResult, String deviceUid, String objId, String lpno) {
		// The scanned code is sent as deviceSn, next to the device id, vehicle id and plate
		// number.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "validateDevice");
			result.put("params", paramsObject);
			paramsObject.put("deviceSn", scanResult);
			paramsObject.put("deviceId", deviceUid);
			paramsObject.put("objId", objId);
			paramsObject.put("lpno", lpno);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 解绑设备
	 * 
	 * @param objId
	 * @param deviceId
	 * @return
	 */
	public static String unBindDeviceVehicle(String objId, String deviceId) {
		// The argument order is objId then deviceId, the reverse of bindDeviceVehicle.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "unBindDeviceVehicle");
			result.put("params", paramsObject);
			paramsObject.put("objId", objId);
			paramsObject.put("deviceId", deviceId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 取消授权车辆给某人
	 * 
	 * @param userId
	 * @param vehicleId
	 * @return
	 */
	public static String revokeViewPrivacy(String userId, String vehicleId) {
		// The userId argument is sent under the key userName. The request is serialized directly,
		// so no auth block is added.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "revokeViewPrivacy");
			result.put("params", paramsObject);
			paramsObject.put("userName", userId);
			paramsObject.put("objId", vehicleId);

			str = result.toString();
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 删除车辆
	 * 
	 * @param vehicleId
	 * @return
	 */
	public static String delVehicle(String vehicleId) {
		// Only objId is sent; credentials come from autoAdd.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "delVehicle");
			result.put("params", paramsObject);
			paramsObject.put("objId", vehicleId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 转换车辆共享状态(对外)
	 * 
	 * @param vehicleId
	 * @param isShare
	 * @param serverTypeDes
	 * @return
	 */
	public static String transformVehiclePublicState(String vehicleId, boolean isShare, String serverTypeDes) {
		// The boolean becomes a string flag: true sends shareState "1" and false sends "0".
		// serverTypeDes is sent as serviceTypeDesc.
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "transformVehiclePublicState");
			result.put("params", paramsObject);
			paramsObject.put("vehicleId", vehicleId);
			paramsObject.put("shareState", isShare ? "1" : "0");
			paramsObject.put("serviceTypeDesc", serverTypeDes);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 转换车辆共享状态（对内）
	 * 
	 * @param vehicleId
	 * @param invisibleState
	 * @return
	 */
	public static String transformVehicleInvisibleState(String vehicleId, String invisibleState) {
		// Unlike transformVehiclePublicState, the state is passed through as whatever string the
		// caller gives.
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "transformVehicleInvisibleState");
			result.put("params", paramsObject);
			paramsObject.put("vehicleId", vehicleId);
			paramsObject.put("invisibleState", invisibleState);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 返回给你的人(分享列表)
	 * 
	 * @param pageNo
	 * @return
	 */
	public static String getGrantedVehicleList(int pageNo) {
		// Only the page number is sent, as an integer; no page size is included.
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "myGrantedVehicleList");
			result.put("params", paramsObject);
			paramsObject.put("pageNo", pageNo);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 分享
	 * 
	 * @param vehicleId
	 * @param userName
	 * @param privId
	 * @return
	 */
	public static String grantPrivacy(String vehicleId, String userName, String[] privId) {
		// Grants the named user the listed privilege ids on one vehicle. toEveryone and toFriends
		// are always false booleans. The request is serialized directly, so it carries no auth
		// block.
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "grantPrivacy");
			result.put("params", paramsObject);
			paramsObject.put("objId", vehicleId);
			paramsObject.put("userName", userName);
			paramsObject.put("toEveryone", false);
			paramsObject.put("toFriends", false);

			JSONArray jsonArray = new JSONArray();
			// privId must not be null; a null array throws NullPointerException in this loop,
			// which the JSONException handler does not catch. An empty array yields "privId":[].
			for (String id : privId) {
				jsonArray.put(id);
			}

			paramsObject.put("privId", jsonArray);

			// Serialized without autoAdd, like revokeViewPrivacy.
			str = result.toString();
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Turns one location into a {longitude, latitude} object. It returns null instead of throwing
	 * when a put fails, and coordinateChange skips null results.
	 */
	public static JSONObject getLoc(CoordinateBean.Loc loc) {
		JSONObject coordinate = null;
		try {
			coordinate = new JSONObject();
			coordinate.put("longitude", loc.longitude);
			coordinate.put("latitude", loc.latitude);
		} catch (JSONException e) {
			e.printStackTrace();
			coordinate = null;
		}
		return coordinate;
	}

	/**
	 * Asks the server to convert a list of points from one coordinate system to another, both
	 * named by the caller.
	 */
	public static String coordinateChange(String fromCoordinate, String toCoordinate, List<CoordinateBean.Loc> locs) {
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "coordinateChange");
			result.put("params", paramsObject);
			paramsObject.put("fromCoordinate", fromCoordinate);
			paramsObject.put("toCoordinate", toCoordinate);

			JSONArray jsonArray = new JSONArray();
			// locs must not be null, or the loop throws NullPointerException. An empty list
			// produces "coordinate":[].
			for (CoordinateBean.Loc loc : locs) {
				JSONObject jsonObject = getLoc(loc);
				// A point that getLoc could not encode is left out, so the array can be shorter
				// than locs, and positions in the reply may no longer line up with the input list.
				if (jsonObject != null) {
					jsonArray.put(jsonObject);
				}
			}

			paramsObject.put("coordinate", jsonArray);

			// Serialized directly, so no auth block is added.
			str = result.toString();
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * pageNo is a String here, so it is sent as JSON text, while pageSize is the integer 10.
	 */
	public static String POISearchDistance(String longitude, String latitude, String POISearchType, String pageNo) {
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "POISearchDistance");
			result.put("params", paramsObject);
			paramsObject.put("longitude", longitude);
			paramsObject.put("latitude", latitude);
			paramsObject.put("category", POISearchType);
			paramsObject.put("pageNo", pageNo);
			paramsObject.put("pageSize", 10);
			// This mapType value differs from the one autoAdd puts into the auth block, so the
			// request carries two different mapType values at two levels.
			paramsObject.put("mapType", "gaode");

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Sends only the vehicle id under vehicleId.
	 */
	public static String getVehicleExamEvent(String vehicleIdStr) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "getVehicleExamEvent");
			result.put("params", paramsObject);
			paramsObject.put("vehicleId", vehicleIdStr);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Sends the city, user and vehicle ids together for the firstPageData command.
	 */
	public static String firstPageData(String cityId,String cityName,String userId, String objId) {
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "firstPageData");
			result.put("params", paramsObject);
			paramsObject.put("cityId", cityId);
			paramsObject.put("cityName", cityName);
			paramsObject.put("userId", userId);
			paramsObject.put("objId", objId);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Both the city id and the city name are sent, so the server can use either.
	 */
	public static String getWeatherAndWashIndex(String cityId,String cityName) {
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "getWeatherAndWashIndex");

			result.put("params", paramsObject);

			paramsObject.put("cityId", cityId);
			paramsObject.put("cityName", cityName);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}
	/**
	 * Same params as getWeatherAndWashIndex under a different command.
	 */
	public static String getVehicleRest(String cityId,String cityName) {
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "getVehicleRest");

			result.put("params", paramsObject);

			paramsObject.put("cityId", cityId);
			paramsObject.put("cityName", cityName);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * The vehicle id goes out under objId.
	 */
	public static String getLastVehicleExamV1(String objId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "getLastVehicleExamV1");
			result.put("params", paramsObject);
			paramsObject.put("objId", objId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}
	/**
	 * Only productId is sent.
	 */
	public static String vehicleProductPic(String productId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleProductPic");
			result.put("params", paramsObject);
			paramsObject.put("productId", productId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * bookType and bookDate are plain strings; their format is up to the caller.
	 */
	public static String onlineBooking(String userId, String storeId,
			String objId, String bookType, String bookDate) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "onlineBooking");
			result.put("params", paramsObject);
			paramsObject.put("userId", userId);
			paramsObject.put("storeId", storeId);
			paramsObject.put("objId", objId);
			paramsObject.put("bookType", bookType);
			paramsObject.put("bookDate", bookDate);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}


	/**
	 * Describes a map rectangle by two corners. The arguments take latitude before longitude, and
	 * all four are strings passed through unchanged.
	 */
	public static String findVehicleList(String leftLatitude, String leftLongitude, String rightLatitude,
			String rightLongitude, int pageNo) {
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "findVehicleList");
			result.put("params", paramsObject);
			paramsObject.put("pageNo", pageNo);
			paramsObject.put("mapType", "google");
			paramsObject.put("leftLatitude", leftLatitude);
			paramsObject.put("leftLongitude", leftLongitude);
			paramsObject.put("rightLongitude", rightLongitude);
			paramsObject.put("rightLatitude", rightLatitude);
			paramsObject.put("onePageNum", Constants.OnePageNum);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}
		return str;
	}

	/**
	 * typeId is sent under type, and the page size is fixed at the integer 10.
	 */
	public static String findVehicleBusinessHisList(String objId, String typeId, int pageNo) {
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleBusinessHisList");
			result.put("params", paramsObject);
			paramsObject.put("objId", objId);
			paramsObject.put("type", typeId);
			paramsObject.put("pageNo", pageNo);
			paramsObject.put("onePageNum", 10);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 
	 * @param objId
	 * @param handleDate
	 * @param topic
	 * @param content
	 * @param carInfoTypeId
	 * @param carInfoDeptName
	 * @param cost
	 * @param orderId
	 * @return
	 */
	public static String addVehicleBusinessHis(String objId, String handleDate, String topic, String content,
			String carInfoTypeId, String carInfoDeptName, String cost, String orderId) {
		// The argument names map to different keys: carInfoTypeId becomes type and carInfoDeptName
		// becomes storeId. cost and orderId are strings passed through unchanged.
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "addVehicleBusinessHis");
			result.put("params", paramsObject);
			paramsObject.put("objId", objId);
			paramsObject.put("handleDate", handleDate);
			paramsObject.put("topic", topic);
			paramsObject.put("content", content);
			paramsObject.put("type", carInfoTypeId);
			paramsObject.put("storeId", carInfoDeptName);
			paramsObject.put("cost", cost);
			paramsObject.put("orderId", orderId);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Note the argument order: latitude comes first, then longitude.
	 */
	public static String findVehicleListByPoint(String latitude, String longitude, int pageNo) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "findVehicleListByPoint");
			result.put("params", paramsObject);
			paramsObject.put("pageNo", pageNo);
			paramsObject.put("mapType", "google");
			paramsObject.put("longitude", longitude);
			paramsObject.put("latitude", latitude);
			paramsObject.put("onePageNum", Constants.OnePageNum);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Sends the searchVehicle command. The search field is chosen by the caller through key.
	 */
	public static String searchPublicVehicle(String key, String value, int pageNo) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "searchVehicle");
			result.put("params", paramsObject);
			// The key itself comes from the caller. A null key makes put throw JSONException, so
			// the method returns null; a null value just leaves the field out.
			paramsObject.put(key, value);
			paramsObject.put("mapType", "google");
			paramsObject.put("pageNo", pageNo);
			paramsObject.put("onePageNum", 10);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Sends the grantToMeVehicleList command, with the page size taken from Constants.OnePageNum.
	 */
	public static String getGrantedToMeVehicleList(String latitude, String longitude, int pageNo) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "grantToMeVehicleList");
			result.put("params", paramsObject);
			paramsObject.put("longitude", longitude);
			paramsObject.put("latitude", latitude);
			paramsObject.put("pageNo", pageNo);
			paramsObject.put("onePageNum", Constants.OnePageNum);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * bottomPrice is sent as price and timeBegin as startDate, the same price and seat keys as
	 * paidInFull.
	 */
	public static String renewalCalculation(String bottomPrice, String timeBegin, String personNum) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "renewalCalculation");

			result.put("params", paramsObject);

			paramsObject.put("price", bottomPrice);
			paramsObject.put("startDate", timeBegin);
			paramsObject.put("seatNum", personNum);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Sends vehicleTroubleCodeHis. troubleCodeId is sent as tcCode, and the page size is fixed at
	 * 10.
	 */
	public static String getFaultHis(String objId, String timeBegin, String timeEnd, String troubleCodeId, int pageNo) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleTroubleCodeHis");

			result.put("params", paramsObject);

			paramsObject.put("vehicleId", objId);
			paramsObject.put("beginTime", timeBegin);
			paramsObject.put("endTime", timeEnd);
			paramsObject.put("tcCode", troubleCodeId);
			paramsObject.put("pageNo", pageNo);
			paramsObject.put("onePageNum", 10);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 城市列表
	 * 
	 * @return
	 */
	public static String getCityList(String carrierIdStr) {
		// Sends the cityTree command; carrierIdStr goes out as vspId.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {

			result.put("cmd", "cityTree");

			result.put("params", paramsObject);
			paramsObject.put("vspId", carrierIdStr);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 城市搜索列表
	 * 
	 * @return
	 */
	public static String getCityTreeByFirstLetter(String carrierId) {
		// The command string is cityTreeByHotPoint, whatever the method name suggests; carrierId
		// is sent as vspId.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {

			result.put("cmd", "cityTreeByHotPoint");

			result.put("params", paramsObject);
			paramsObject.put("vspId", carrierId);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}
	
	/**
	 * The vehicle id is sent as paraValue, and paraType is always the integer 1.
	 */
	public static String serviceObjsRealTrack(String carObjIdStr) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {

			result.put("cmd", "serviceObjsRealTrack");

			result.put("params", paramsObject);
			paramsObject.put("paraValue", carObjIdStr);
			paramsObject.put("paraType", 1);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Builds the content home-page request. It reads the stored preferences twice, for the store
	 * fallback and for userId, so they must be present.
	 */
	public static String cmsHomePage4zt(String vspId, String storeId, String brandId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "cmsHomePage4zt");
			result.put("params", paramsObject);
			String operatorDeptId;
			// Same fallback as cmsList4zt: an empty storeId is replaced by the stored operator
			// department.
			if(CheckUtil.isStringEmpty(storeId)){
				operatorDeptId=MyApplication.getPref().operatorDeptId;
			}else{
				operatorDeptId=storeId;
			}
			paramsObject.put("storeId", operatorDeptId);
			paramsObject.put("brandId", brandId);
			paramsObject.put("vspId", vspId);
			paramsObject.put("newsState", "1");
			// onePageNum is the string "6" here, while the other builders send page sizes as
			// integers.
			paramsObject.put("onePageNum", "6");
			paramsObject.put("userId", MyApplication.getPref().userId);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 首页banner
	 */
	public static String cmsCarouselFigure(String vspId, String deptId) {
		// vspId is sent as carrierId and deptId as carrierDeptId, the keys cmsInfoList uses.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "cmsCarouselFigure");

			result.put("params", paramsObject);

			paramsObject.put("carrierId", vspId);
			paramsObject.put("carrierDeptId", deptId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;

	}

	/**
	 * 保养指南
	 */
	public static String getMaintainGuide(String authId, String productId) {
		// Sends the vecMaintainGuide command with the authId and productId given.
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vecMaintainGuide");
			result.put("params", paramsObject);
			paramsObject.put("authId", authId);
			paramsObject.put("productId", productId);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * objId is sent as vehicleId.
	 */
	public static String getMsgRemind(String objId) {
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "getMsgRemind");
			result.put("params", paramsObject);
			paramsObject.put("vehicleId", objId);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * serviceAttrList is nested as given, so its content at call time is what gets sent; null
	 * drops the key.
	 */
	public static String switchMsgRemind(String vehicleId, JSONArray serviceAttrList) {
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "switchMsgRemind");
			result.put("params", paramsObject);
			paramsObject.put("vehicleId", vehicleId);
			paramsObject.put("serviceAttrList", serviceAttrList);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 反馈信息
	 */
	public static String addFeedback(String userName, String context) {
		// clientType is the string "2", as in changePassword; the context argument is sent as
		// content.
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "addFeedback");
			result.put("params", paramsObject);
			paramsObject.put("userName", userName);
			paramsObject.put("clientType", "2");
			paramsObject.put("content", context);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 交通违规
	 * 
	 * @param objIdStr
	 * @param time
	 * @param complainType
	 * @param complainTarget
	 * @param context
	 * @return
	 */
	public static String vehicleComplain(String objIdStr, String time, String complainType, String complainTarget, String context) {
		// time is sent as complainTime and context as content; every field is an unchecked string.
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "vehicleComplain");
			result.put("params", paramsObject);
			paramsObject.put("vehicleId", objIdStr);
			paramsObject.put("complainTime", time);
			paramsObject.put("complainType", complainType);
			paramsObject.put("complainTarget", complainTarget);
			paramsObject.put("content", context);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 功能建议
	 * 
	 * @param userId
	 * @param suggestTime
	 * @param suggestType
	 * @param context
	 * @return
	 */
	public static String gidAppSuggest(String userId, String suggestTime, String suggestType, String context) {

		// type is always the string "1"; context is sent as content.
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "gidAppSuggest");
			result.put("params", paramsObject);
			paramsObject.put("userId", userId);
			paramsObject.put("suggestTime", suggestTime);
			paramsObject.put("suggestType", suggestType);
			paramsObject.put("content", context);
			paramsObject.put("type", "1");
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * The vehicle id is sent as objId.
	 */
	public static String vehicleDynamicInfo(String objIdStr) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleDynamicInfo");
			result.put("params", paramsObject);
			paramsObject.put("objId", objIdStr);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * The vehicle id is sent as vehicleId.
	 */
	public static String realTimeDetect(String objIdStr) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "realTimeDetect");
			result.put("params", paramsObject);
			paramsObject.put("vehicleId", objIdStr);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Serialized directly without autoAdd, so the new account's password goes only in params. city
	 * is sent as cityId and province as provinceId.
	 */
	public static String register(String userName, String password, String mobile, String city, String province) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "register");

			result.put("params", paramsObject);

			paramsObject.put("userName", userName);
			paramsObject.put("password", password);
			paramsObject.put("mobile", mobile);
			paramsObject.put("cityId", city);
			paramsObject.put("provinceId", province);

			str = result.toString();
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Several arguments map to different keys: vehicleLpno becomes lpno, storeId becomes
	 * authstoreId, exhaust becomes displacement, gearType becomes transmissionType and ownerPhone
	 * becomes ownerTelephone.
	 */
	public static String addVehicle(String vehicleLpno, String brandId, String idName, String vin, String productId,
			String fuelType, String storeId, String ownerName, String ownerPhone, String userId,
			String styleId, String exhaust, String gearType) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "addVehicle");
			result.put("params", paramsObject);

			paramsObject.put("lpno", vehicleLpno);
			paramsObject.put("brandId", brandId);
			paramsObject.put("idName", idName);
			paramsObject.put("vin", vin);
			paramsObject.put("productId", productId);
			paramsObject.put("fuelType", fuelType);
			paramsObject.put("authstoreId", storeId);
			paramsObject.put("styleId", styleId);
			paramsObject.put("displacement", exhaust);// 排量
			paramsObject.put("transmissionType", gearType);// 变速方式
			paramsObject.put("ownerName", ownerName);
			paramsObject.put("ownerTelephone", ownerPhone);
			paramsObject.put("userId", userId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * vspId is sent as operatorCorpId and storeId as operatorDeptId.
	 */
	public static String initVehicleServiceDef(String vehicleId, String vspId, String storeId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "initVehicleServiceDef");
			result.put("params", paramsObject);

			paramsObject.put("vehicleId", vehicleId);
			paramsObject.put("operatorCorpId", vspId);
			paramsObject.put("operatorDeptId", storeId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 获取sos专业网点
	 * */
	public static String getSOSDeptList(String type) {
		// Sends the type and a page size from Constants.OnePageNum, but no page number.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "getSOSDeptList");
			result.put("params", paramsObject);
			paramsObject.put("type", type);
			paramsObject.put("onePageNum", Constants.OnePageNum);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 获取消息列表
	 * */
	public static String msgListPage(String msgType, int pageNo) {
		// The user id is read from the preferences, so they must be present. appName is also put
		// into params here, besides the copy in the auth block.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "msgListPage");
			result.put("params", paramsObject);
			paramsObject.put("userId", MyApplication.getPref().userId);
			paramsObject.put("appName", "CheXingZhePICC");
			paramsObject.put("msgType", msgType);

			paramsObject.put("pageNo", pageNo);
			paramsObject.put("onePageNum", Constants.OnePageNum);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * The command string is participateActivities.
	 */
	public static String getParticipateActivities(String newsId, String userId, String vehicleId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "participateActivities");
			result.put("params", paramsObject);

			paramsObject.put("newsId", newsId);
			paramsObject.put("userId", userId);
			paramsObject.put("vehicleId", vehicleId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 上传险情
	 * @param userIdStr
	 * @param userNameStr
	 * @param vehicleId
	 * @param mobile
	 * @param address
	 * @param time
	 * @param reportTime
	 * @param insuranceId
	 * @param lanStr
	 * @param lonStr
	 * @param content
	 * @param detailStr
	 * @return
	 */
	
	public static String vehicleReportDanger(String userIdStr, String userNameStr, String vehicleId,
			String mobile, String address, String time,String reportTime, String insuranceId, String lanStr, String lonStr,String content,
			String detailStr) {
		// Several arguments map to different keys: userNameStr becomes realName, mobile becomes
		// mobilePhone, time becomes occurTime, lanStr becomes userLatitude, lonStr becomes
		// userLongitude, content becomes photoUrls and detailStr becomes detail. All are strings
		// passed through unchanged.
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleReportDanger");
			result.put("params", paramsObject);
			paramsObject.put("userId", userIdStr);
			paramsObject.put("realName", userNameStr);
			paramsObject.put("vehicleId", vehicleId);
			paramsObject.put("mobilePhone", mobile);
			paramsObject.put("address", address);
			paramsObject.put("occurTime", time);
			paramsObject.put("reportTime", reportTime);
			paramsObject.put("insuranceId", insuranceId);
			paramsObject.put("userLatitude", lanStr);
			paramsObject.put("userLongitude", lonStr);
			paramsObject.put("photoUrls", content);
			paramsObject.put("detail", detailStr);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Only vehicleId is sent.
	 */
	public static String reportRescue(String vehicleId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "reportRescue");
			result.put("params", paramsObject);

			paramsObject.put("vehicleId", vehicleId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * objIdStr is sent as objId, and time is passed through unchanged.
	 */
	public static String getPosition(String objIdStr, String time) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "getPosition");
			result.put("params", paramsObject);

			paramsObject.put("objId", objIdStr);
			paramsObject.put("time", time);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;

	}
	/**
	 * Both the page number and the page size come from the caller, as integers.
	 */
	public static String onlineBookingHis(String carObjId, String userId, int pageNo, int onePageNum) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "onlineBookingHis");
			result.put("params", paramsObject);

			paramsObject.put("userId", userId);
			paramsObject.put("pageNo", pageNo);
			paramsObject.put("objId", carObjId);
			paramsObject.put("onePageNum", onePageNum);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Sends the userNearby command, serialized directly with no auth block. styleId is sent as
	 * productId. A null isOtherCars removes the otherVehicle key, and a latitude or longitude that
	 * is NaN or infinite makes put throw JSONException, so the method returns null.
	 */
	public static String getNearbyParams(String brandId, String styleId, Boolean isOtherCars, int gender, double lat,
			double lon, int pageIndex, int pageSize) {
		String str=null;
		JSONObject result=new JSONObject();
		JSONObject params=new JSONObject();
		try {
			result.put("cmd", "userNearby");
			result.put("params", params);
			params.put("brandId", brandId);
			params.put("productId", styleId);
			params.put("otherVehicle", isOtherCars);
			params.put("gender", gender);
			params.put("pageNo", pageIndex);
			params.put("pageSize", pageSize);
			params.put("latitude", lat);
			params.put("longitude", lon);
			
			str=result.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			str=null;
		}
		return str;
	}

	/**
	 * The deptId and the vehicle id (sent as vehicleId) go out together.
	 */
	public static String departmentDetail(String deptId, String objId) {
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "departmentDetail");
			result.put("params", paramsObject);
			paramsObject.put("deptId", deptId);
			paramsObject.put("vehicleId", objId);
			str = autoAdd(result);
		} catch (JSONException e) {

			str = null;

			e.printStackTrace();
		}
		return str;
	}

	/**
	 * The command string resuceOrgList is spelled this way and must match what the server expects.
	 */
	public static String resuceOrgList(String objId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "resuceOrgList");
			result.put("params", paramsObject);

			paramsObject.put("vehicleId", objId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * resuceType is sent as an integer and userVehicleId as a string.
	 */
	public static String resuceDynamicInfo(int resuceType,String userVehicleId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "resuceDynamicInfo");
			result.put("params", paramsObject);

			paramsObject.put("resuceType", resuceType);

			paramsObject.put("userVehicleId", userVehicleId);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Sends objId with the time window, with no segment type, unlike trackSegmentListWithTime.
	 */
	public static String segTrackData(String objId, String beginTime, String endTime) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "segTrackData");
			result.put("params", paramsObject);

			paramsObject.put("objId", objId);
			paramsObject.put("beginTime", beginTime);
			paramsObject.put("endTime", endTime);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * The vehicle id is sent as vehicleId.
	 */
	public static String vehicleDangerDetail(String objId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleDangerDetail");
			result.put("params", paramsObject);

			paramsObject.put("vehicleId", objId);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Same shape as vehicleDangerDetail under a different command.
	 */
	public static String vehicleRescueDetail(String objId) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "vehicleRescueDetail");
			result.put("params", paramsObject);

			paramsObject.put("vehicleId", objId);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}
		return str;
	}

	/**
	 * fileType and filePath are fixed, so every upload is labeled jpg and sent to the same path.
	 * The content is passed through as the caller encoded it.
	 */
	public static String saveFile(String fileContent) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "saveFile");
			result.put("params", paramsObject);

			paramsObject.put("fileType", "jpg");
			paramsObject.put("filePath", "/upload/vmaster/");
			paramsObject.put("fileContent", fileContent);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}
		return str;

	}

	/**
	 * Each search filter is optional: TextUtils.isEmpty treats null and "" alike, so an empty
	 * filter is left out of params.
	 */
	public static String userSearch(String carNumStr, String userName, String userPhone, int pageNo) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "userSearch");
			result.put("params", paramsObject);
			if (!TextUtils.isEmpty(carNumStr)) {
				paramsObject.put("lpno", carNumStr);
			}
			if (!TextUtils.isEmpty(userName)) {
				paramsObject.put("userName", userName);
			}
			if (!TextUtils.isEmpty(userPhone)) {
				paramsObject.put("phoneNum", userPhone);
			}
			paramsObject.put("pageNo", pageNo);

			// The page size goes out under pageSize here, not onePageNum.
			paramsObject.put("pageSize", Constants.OnePageNum);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}
		return str;
	}

	/**
	 * latitude and longitude are doubles; NaN or infinite values make put throw JSONException, so
	 * the method returns null.
	 */
	public static String sosDeptList(String type, String cityId, double latitude, double longitude, int pageNo) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "sosDeptList");
			result.put("params", paramsObject);

			paramsObject.put("type", type);
			paramsObject.put("cityId", cityId);
			paramsObject.put("latitude", latitude);
			paramsObject.put("longitude", longitude);
			paramsObject.put("pageNo", pageNo);
			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Sends the getUser command, serialized directly with no auth block.
	 */
	public static String getMapNearbyParams(String userName) {
		String str=null;
		JSONObject result=new JSONObject();
		JSONObject params=new JSONObject();
		try {
			result.put("cmd", "getUser");
			result.put("params", params);
			params.put("userName", userName);
			str=result.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			str=null;
		}
		return str;
	
	}

	/**
	 * Sends insureCorpList, a different command from the one getAllInsuranceCorpList sends.
	 */
	public static String insureCorpList() {
		String str = null;
		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "insureCorpList");
			result.put("params", paramsObject);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}

	/**
	 * deptId and source are passed through as given.
	 */
	public static String serviceDeptDetail(String deptId, String source) {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();

		try {
			result.put("cmd", "serviceDeptDetail");
			result.put("params", paramsObject);
			paramsObject.put("deptId", deptId);
			paramsObject.put("source",source);
			str = autoAdd(result);
		} catch (JSONException e) {
			e.printStackTrace();
			str = null;
		}

		return str;
	}


	/**
	 * Empty params, so the request relies on the auth block alone.
	 */
	public static String accessoryCorpList() {
		String str = null;

		JSONObject result = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			result.put("cmd", "accessoryCorpList");
			result.put("params", paramsObject);

			str = autoAdd(result);
		} catch (JSONException e) {
			str = null;

			e.printStackTrace();
		}

		return str;
	}
	/**
	 * The extra braces only form a nested block; the request is built the same way as in the other
	 * single-id builders.
	 */
	public static String queryVehBehaviorScore(String objId) {
		{
			String str = null;
			JSONObject result = new JSONObject();
			JSONObject paramsObject = new JSONObject();
			try {
				result.put("cmd", "queryVehBehaviorScore");
				result.put("params", paramsObject);
				paramsObject.put("vehicleId", objId);
				str = autoAdd(result);
			} catch (JSONException e) {
				str = null;
				e.printStackTrace();
			}

			return str;

		}
	}

	/**
	 * Same shape as queryVehBehaviorScore under the queryPeccOperRecord command.
	 */
	public static String queryPeccOperRecord(String objId) {
		{
			String str = null;
			JSONObject result = new JSONObject();
			JSONObject paramsObject = new JSONObject();
			try {
				result.put("cmd", "queryPeccOperRecord");
				result.put("params", paramsObject);
				paramsObject.put("vehicleId", objId);
				str = autoAdd(result);
			} catch (JSONException e) {
				str = null;
				e.printStackTrace();
			}

			return str;
		}
	}

	/**
	 * objId is sent as vehicleId, plateNum as lpno, engineNum as engineNumber and cityStr as
	 * cityId.
	 */
	public static String savePeccOperRecord(String userId, String objId,
			String plateNum, String vin, String engineNum, String cityStr) {
		{
			String str = null;
			JSONObject result = new JSONObject();
			JSONObject paramsObject = new JSONObject();
			try {
				result.put("cmd", "savePeccOperRecord");
				result.put("params", paramsObject);
				paramsObject.put("userId", userId);
				paramsObject.put("vehicleId", objId);
				paramsObject.put("lpno", plateNum);
				paramsObject.put("vin", vin);
				paramsObject.put("engineNumber", engineNum);
				paramsObject.put("cityId", cityStr);
				str = autoAdd(result);
			} catch (JSONException e) {
				str = null;
				e.printStackTrace();
			}

			return str;
		}
	}
}
