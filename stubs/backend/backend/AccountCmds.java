package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.pick;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/** Stand-in backend, the start and the account: init, signin, register, cities, push id; a new user's vehicle and its device. */
class AccountCmds {
	static void register(Backend b) {
		b.on("init", r -> {
			JSONObject detail = new JSONObject().put("sysConfig", b.db.getJSONObject("sysConfig")).put("emailMsg", b.db.optString("emailMsg"))
					.put("smsMsg", b.db.optString("smsMsg"));
			JSONObject version = b.db.getJSONObject("version");
			if (older(r.str("appVersion"), version.getString("latest"))) {
				detail.put("update", new JSONObject().put("isForce", version.getInt("isForce")).put("filePath", b.address() + version.getString("filePath")));
				return fail(511, "发现新版本").put("detail", detail);
			}
			return ok(detail);
		});
		b.on("signin", r -> {
			JSONObject u = b.find("users", "userName", r.str("userName"));
			if (u == null)
				return fail(1, "用户不存在");
			if (!u.getString("password").equals(r.str("password")))
				return fail(2, "密码错误");
			JSONObject detail = new JSONObject(u.toString());
			detail.remove("password");
			return ok(detail);
		});
		b.on("register", r -> {
			String name = r.str("userName");
			if (name.isEmpty() || r.str("password").isEmpty())
				return fail(1, "用户名和密码不能为空");
			if (b.find("users", "userName", name) != null)
				return fail(2, "用户名已存在");
			JSONObject city = b.find("cities", "cityId", r.str("cityId"));
			String id = b.newId();
			JSONObject u = new JSONObject().put("userName", name).put("password", r.str("password")).put("mobile", r.str("mobile")).put("userId", id)
					.put("authId", id).put("cityId", r.str("cityId")).put("provinceId", r.str("provinceId")).put("isBind", "0")
					.put("cityName", city == null ? "" : city.getString("cityName")).put("operatorCorpId", b.db.optString("vspId"))
					.put("vspId", b.db.optString("vspId")).put("operator_dept_id", b.db.optString("storeId"));
			b.list("users").put(u);
			return ok(new JSONObject().put("userId", id));
		});
		b.on("cityTreeByHotPoint", r -> {
			Map<String, JSONObject> letters = new java.util.TreeMap<>();
			JSONArray cities = b.list("cities");
			for (int i = 0; i < cities.length(); i++) {
				JSONObject c = cities.getJSONObject(i);
				JSONObject l = letters.computeIfAbsent(c.getString("letter"), k -> letter(k));
				l.getJSONArray("cityList").put(pick(c, "provinceId", "cityId", "cityName", "displayOrder"));
			}
			return ok(new JSONObject().put("letterList", new JSONArray(letters.values())));
		});
		b.on("syncPushId", r -> {
			JSONObject u = b.find("users", "userId", r.str("userId"));
			if (u == null)
				return fail(1, "用户不存在");
			u.put("pushId", r.str("pushId"));
			return ok(null);
		});
		b.onUser("availableObjList", r -> {
			JSONArray mine = b.filter("vehicles", v -> v.optString("userId").equals(r.user.optString("userId")));
			return ok(new JSONObject().put("hasPrivate", mine.length() > 0 ? 1 : 0).put("privateList", mine));
		});
		b.onUser("addVehicle", r -> {
			if (r.str("lpno").isEmpty())
				return fail(1, "车牌号不能为空");
			if (b.find("vehicles", "lpno", r.str("lpno")) != null)
				return fail(2, "该车牌已被添加");
			JSONObject v = pick(r.params, "lpno", "brandId", "idName", "productId", "fuelType", "styleId", "displacement", "transmissionType", "vin",
					"ownerName", "ownerTelephone");
			v.put("objId", b.newId()).put("userId", r.user.getString("userId")).put("authId", r.params.optString("authstoreId"))
					.put("vspId", r.user.optString("vspId")).put("isbind", "0").put("existsContract", "0");
			b.list("vehicles").put(v);
			return ok(new JSONObject().put("objId", v.getString("objId")).put("userId", r.user.getString("userId")));
		});
		b.onUser("initVehicleServiceDef", r -> {
			JSONObject v = b.find("vehicles", "objId", r.str("vehicleId"));
			if (v == null)
				return fail(1, "车辆不存在");
			v.put("existsContract", "1");
			return ok(null);
		});
		b.onUser("validateDevice", r -> {
			JSONObject d = device(b, r);
			if (d == null)
				return fail(1, "设备不存在");
			if (!d.optString("objId").isEmpty() && !d.optString("objId").equals(r.str("objId")))
				return fail(2, "该设备已绑定其他车辆");
			return ok(new JSONObject().put("deviceId", d.getString("deviceId")).put("alertMess", ""));
		});
		b.onUser("bindDeviceVehicle", r -> {
			JSONObject d = device(b, r), v = b.find("vehicles", "objId", r.str("objId"));
			if (d == null || v == null)
				return fail(1, d == null ? "设备不存在" : "车辆不存在");
			if (!d.optString("objId").isEmpty())
				return fail(2, "该设备已绑定其他车辆");
			d.put("objId", v.getString("objId"));
			v.put("isbind", "1").put("deviceId", d.getString("deviceId"));
			r.user.put("isBind", "1");
			return ok(null);
		});
	}

	/** The device by its number (deviceId) or its scanned serial (deviceSn). */
	static JSONObject device(Backend b, Backend.Request r) throws Exception {
		JSONObject d = b.find("devices", "deviceId", r.str("deviceId"));
		return d != null || r.str("deviceSn").isEmpty() ? d : b.find("devices", "deviceSn", r.str("deviceSn"));
	}

	/** Whether version a (like 1.1.3) is older than b. */
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q)
				return p < q;
		}
		return false;
	}

	private static JSONObject letter(String l) {
		try {
			return new JSONObject().put("letter", l).put("cityList", new JSONArray());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
