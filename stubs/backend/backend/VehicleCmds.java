/*
 * Handles the user's vehicle commands on the Backend's vehicles rows, which unbind, delete and the
 * edit commands change in place. vehicleProperty builds the three detail sections, each starting
 * from defaults and then overlaid with the stored section through merge. The three mod commands
 * are registered in a loop, each tied to the SECTIONS entry at the same index, and each merges the
 * sent section over the stored one.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.near;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.pick;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in backend, my vehicles: list, unbind, delete, granted to me, designated drivers, details (add, bind and the
 * vehicle list of the home are in AccountCmds). A vehicle's grantedTo lists the user names it is granted to; its
 * basicProperty, insurProperty and salesProperty hold the edited fields of its details.
 */
class VehicleCmds {
	static final String[] SECTIONS = { "basicProperty", "insurProperty", "salesProperty" };

	static void register(Backend b) {
		b.onUser("myGrantedVehicleList", r -> {
			JSONArray mine = b.filter("vehicles", v -> v.optString("userId").equals(r.user.optString("userId"))), list = new JSONArray();
			for (int i = 0; i < mine.length(); i++)
				list.put(pick(mine.getJSONObject(i), "objId", "lpno", "idName", "isbind", "ispublic", "invisibleStatus", "grantedTo"));
			return page(list, r.params.optInt("pageNo"), 0, r.params.optInt("onePageNum"), "vehicleList");
		});
		b.onUser("unBindDeviceVehicle", r -> {
			JSONObject v = b.mine(r, r.str("objId"));
			if (v == null || !"1".equals(v.optString("isbind")))
				return fail(1, v == null ? "车辆不存在" : "该车辆未绑定设备");
			b.find("devices", "deviceId", (String) v.remove("deviceId")).put("objId", "");
			v.put("isbind", "0");
			return ok(null);
		});
		b.onUser("delVehicle", r -> {
			JSONObject v = b.mine(r, r.str("objId"));
			if (v == null)
				return fail(1, "车辆不存在");
			if (v.has("deviceId"))
				b.find("devices", "deviceId", v.getString("deviceId")).put("objId", "");
			b.remove("vehicles", v);
			if (v.getString("objId").equals(r.user.optString("defaultPrivObjId")))
				r.user.put("defaultPrivObjId", "");
			return ok(null);
		});
		b.onUser("vehicleStyleNewList", r -> {
			JSONArray styles = b.filter("styles", s -> s.optString("productId").equals(r.str("productId"))), list = new JSONArray();
			for (int i = 0; i < styles.length(); i++)
				list.put(pick(styles.getJSONObject(i), "styleId", "styleName", "displacement", "transmissionType"));
			return ok(new JSONObject().put("styleList", list));
		});
		b.onUser("grantToMeVehicleList", r -> {
			JSONArray all = b.filter("vehicles", v -> v.optString("grantedTo").contains("\"" + r.user.optString("userName") + "\""));
			List<JSONObject> list = near(all, r, v -> {
				JSONObject p = b.find("products", "id", v.optString("productId"));
				return pick(v, "objId", "lpno", "idName", "latitude", "longitude", "speed", "picture", "color", "onlineStatus", "ispublic", "direction")
						.put("productName", p == null ? "" : p.getString("name"));
			});
			return page(new JSONArray(list), r.params.optInt("pageNo"), 0, r.params.optInt("onePageNum"), "vehicleList");
		});
		b.onUser("sosDeptList", r -> {
			JSONArray all = b.filter("sosDepts", d -> d.optString("type").equals(r.str("type")) && d.optString("cityId").equals(r.str("cityId")));
			return page(new JSONArray(near(all, r, d -> pick(d, "deptId", "deptName", "contactPhone", "address", "price", "note", "icon"))), r.params.optInt("pageNo"), 0,
					r.params.optInt("onePageNum"), "deptList");
		});
		b.onUser("vehicleProperty", r -> {
			JSONObject v = b.mine(r, r.str("objId"));
			if (v == null)
				return fail(1, "车辆不存在");
			JSONObject brand = b.find("brands", "id", v.optString("brandId")), product = b.find("products", "id", v.optString("productId")),
					style = b.find("styles", "styleId", v.optString("styleId"));
			JSONObject basic = pick(v, "idName", "brandId", "productId", "styleId", "transmissionType", "fuelType", "ownerName", "ownerTelephone")
					.put("vehicleId", v.get("objId")).put("licensePlateNo", v.get("lpno")).put("engineDisplacement", v.optString("displacement"))
					.put("brandName", brand == null ? "" : brand.get("name")).put("productName", product == null ? "" : product.get("name"))
					.put("styleName", style == null ? "" : style.get("styleName"));
			JSONObject detail = new JSONObject();
			for (String s : SECTIONS) {
				JSONObject d = s.equals("basicProperty") ? basic : new JSONObject().put("vehicleId", v.get("objId"));
				detail.put(s, merge(v.optJSONObject(s), d));
			}
			return ok(detail);
		});
		String[] mods = { "modVehicleProperty", "modInsurProperty", "modSalesProperty" };
		for (int i = 0; i < mods.length; i++) {
			String s = SECTIONS[i];
			b.onUser(mods[i], r -> {
				JSONObject edit = r.params.optJSONObject(s), v = edit == null ? null : b.mine(r, edit.optString("vehicleId"));
				if (v == null)
					return fail(1, "车辆不存在");
				v.put(s, merge(edit, v.has(s) ? v.getJSONObject(s) : new JSONObject()));
				return ok(null);
			});
		}
	}

	/** into with the fields of from (if any). */
	static JSONObject merge(JSONObject from, JSONObject into) throws Exception {
		for (Iterator<String> k = from == null ? null : from.keys(); k != null && k.hasNext();) {
			String key = k.next();
			into.put(key, from.get(key));
		}
		return into;
	}
}
