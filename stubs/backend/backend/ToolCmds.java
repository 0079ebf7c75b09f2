package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.pick;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in backend, the box menu and tools: violations, repair, insurance. */
class ToolCmds {
	static void register(Backend b) {
		// peccquery_url: the cities of the violation query (engine/vin "1": the city needs that number)
		b.on("GET peccancy", r -> r.str("URL").endsWith("/city") ? ok(new JSONObject().put("cityList", b.list("peccCities")))
				: fail(404, "未知地址: " + r.str("URL")));
		// pecc_url's form: the plate's violations, {plate: {no: {when, where, why, WSH}}}, for the engine number and VIN sent
		b.on("POST peccancy", r -> {
			JSONObject found = new JSONObject();
			JSONArray all = b.list("peccancies");
			for (int i = 0; i < all.length(); i++) {
				JSONObject p = all.getJSONObject(i);
				if (p.getString("lpno").equals(r.str("vehicle")) && p.getString("engineNo").endsWith(r.str("EIN")) && p.getString("vin").endsWith(r.str("VIN")))
					found.put(String.valueOf(i), pick(p, "when", "where", "why", "WSH"));
			}
			return new JSONObject().put(r.str("vehicle"), found);
		});
		b.onUser("savePeccOperRecord", r -> {
			JSONObject old = b.find("peccOperRecords", "vehicleId", r.str("vehicleId"));
			if (old != null)
				b.remove("peccOperRecords", old);
			b.list("peccOperRecords").put(pick(r.params, "userId", "vehicleId", "lpno", "vin", "engineNumber", "cityId"));
			return ok(null);
		});
		b.onUser("queryPeccOperRecord", r -> {
			JSONObject rec = b.find("peccOperRecords", "vehicleId", r.str("vehicleId"));
			return rec == null ? fail(1, "没有查询记录") : ok(rec);
		});
		// the car's position at a time: its last track point until then
		b.onUser("getPosition", r -> {
			JSONObject v = b.mine(r, r.str("objId"));
			if (v == null)
				return fail(1, "没有这辆车");
			String lat = "0.0", lng = "0.0";
			JSONArray p = MapCmds.points(b, r.str("objId"));
			for (int i = 0; i < p.length() && p.getJSONArray(i).getString(0).compareTo(r.str("time")) <= 0; i++) {
				lat = String.valueOf(p.getJSONArray(i).getDouble(1));
				lng = String.valueOf(p.getJSONArray(i).getDouble(2));
			}
			return ok(new JSONObject().put("latitude", lat).put("longitude", lng));
		});
		// the repair and parts companies of the user's city
		b.onUser("accessoryCorpList", r -> ok(new JSONObject().put("corpList", b.filter("accessoryCorps", c -> c.optString("cityId").equals(r.user.optString("cityId"))))));
		b.onUser("insureCorpList", r -> ok(new JSONObject().put("corpList", b.list("insureCorps"))));
	}
}
