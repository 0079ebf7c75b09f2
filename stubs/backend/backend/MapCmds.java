/*
 * Registers request handlers on the given Backend that answer from its db: vehicle records,
 * per-vehicle track point lists, condition records and named lists. The trip handlers share one
 * path: segments() keeps the points whose time string sorts between begin and end, starts a new
 * trip wherever consecutive points are more than 30 minutes apart, and drops any trip whose recUid
 * hiddenTrackSegment added to the hiddenSegments list. km() and totals() then sum distance,
 * duration, fuel and cost over the trips that remain.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.near;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.pick;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in backend, maps and trips: the car's position, tracks, real-time condition, POI search, business history.
 * A vehicle's track is the list tracks[objId] of points [time, lat, lng, speed km/h, direction, address?]; a pause of
 * more than 30 minutes ends a trip (segment). Mileage, fuel (8 L/100km at the car's fuel price, fuelPrices[fuelType])
 * and harsh-driving events are computed from the points.
 */
class MapCmds {
	static final double FUEL = 8;

	static void register(Backend b) {
		b.onUser("serviceObjsRealTrack", r -> {
			JSONObject v = b.find("vehicles", "objId", r.str("paraValue"));
			if (v == null)
				return fail(1, "车辆不存在");
			if ("0".equals(v.optString("existsContract")))
				return fail(493, "该车辆没有服务合同");
			JSONObject t = pick(v, "onlineStatus", "ispublic", "invisibleStatus", "latitude", "longitude").put("lastLatitude", v.get("latitude"))
					.put("lastLongitude", v.get("longitude"));
			JSONArray p = points(b, v.getString("objId"));
			if (p.length() > 0) {
				JSONArray last = p.getJSONArray(p.length() - 1), prev = p.getJSONArray(Math.max(0, p.length() - 2));
				t.put("latitude", last.get(1)).put("longitude", last.get(2)).put("lastLatitude", prev.get(1)).put("lastLongitude", prev.get(2))
						.put("posSpeed", last.getString(3)).put("posDirection", last.getString(4)).put("posTime", last.get(0));
			}
			return ok(new JSONObject().put("objList", new JSONArray().put(t)));
		});
		b.onUser("transformVehiclePublicState", r -> {
			JSONObject v = b.mine(r, r.str("vehicleId"));
			return v == null ? fail(1, "车辆不存在") : ok(v.put("ispublic", "1".equals(r.str("shareState")) ? 1 : 0).put("stationName", r.str("serviceTypeDesc")));
		});
		b.onUser("transformVehicleInvisibleState", r -> {
			JSONObject v = b.mine(r, r.str("vehicleId"));
			return v == null ? fail(1, "车辆不存在") : ok(v.put("invisibleStatus", "1".equals(r.str("invisibleState")) ? 1 : 0));
		});
		b.onUser("trackSegmentListWithTime", r -> {
			List<JSONArray> segs = segments(b, r.str("objId"), r.str("beginTime"), r.str("endTime"));
			JSONArray list = new JSONArray();
			for (JSONArray s : segs) {
				JSONArray a = s.getJSONArray(0), z = s.getJSONArray(s.length() - 1);
				list.put(new JSONObject().put("recUid", recUid(r.str("objId"), s)).put("startTime", a.get(0)).put("endTime", z.get(0))
						.put("startLocation", a.optString(5)).put("endLocation", z.optString(5)).put("startLat", a.getString(1))
						.put("startLng", a.getString(2)).put("endLat", z.getString(1)).put("endLng", z.getString(2))
						.put("mileAge", String.format(Locale.US, "%.1f", km(s))).put("hidden", "0"));
			}
			JSONObject detail = totals(b, r.str("objId"), segs).put("segList", list);
			return segs.isEmpty() ? fail(1, "该时段没有行程").put("detail", detail) : ok(detail);
		});
		b.onUser("segTrackPressData2PICC", r -> {
			List<JSONArray> segs = segments(b, r.str("objId"), r.str("beginTime"), r.str("endTime"));
			if (segs.isEmpty())
				return fail(1, "没有轨迹数据");
			JSONArray data = new JSONArray();
			for (JSONArray s : segs) {
				JSONArray one = new JSONArray();
				for (int i = 0; i < s.length(); i++) {
					JSONArray p = s.getJSONArray(i);
					one.put(new JSONArray().put(p.get(2)).put(p.get(1)).put(0).put(p.getInt(3)).put(p.getInt(4)).put(0).put(0).put(p.get(0)));
				}
				data.put(one);
			}
			return ok(totals(b, r.str("objId"), segs).put("pointdata", data));
		});
		b.onUser("hiddenTrackSegment", r -> {
			b.list("hiddenSegments").put(r.str("recUid"));
			return ok(null);
		});
		b.onUser("vehicleBehaviorDetail", r -> {
			int[] n = new int[5];
			JSONArray events = new JSONArray();
			for (JSONArray s : segments(b, r.str("vehicleId"), r.str("beginTime"), r.str("endTime")))
				for (int i = 1; i < s.length(); i++) {
					JSONArray p = s.getJSONArray(i - 1), q = s.getJSONArray(i);
					double dt = (time(q) - time(p)) / 1000.0, a = (q.getInt(3) - p.getInt(3)) / dt;
					int turn = Math.abs(q.getInt(4) - p.getInt(4)) % 360, type = dt > 10 ? 0 : a >= 8 ? 1 : a <= -12 ? 2 : a <= -8 ? 3 : Math.min(turn, 360 - turn) >= 60 ? 4 : 0;
					if (type > 0) {
						n[type]++;
						events.put(new JSONObject().put("behaviorType", "" + type).put("startLatitude", p.get(1)).put("startLongitude", p.get(2)).put("startTime", p.get(0)));
					}
				}
			return ok(new JSONObject().put("hAccelerateTimes", "" + n[1]).put("hBrakeTimes", "" + n[2]).put("hDecelerateTimes", "" + n[3])
					.put("hSwerveTimes", "" + n[4]).put("dataList", events));
		});
		b.onUser("shareTrack", r -> {
			String id = b.newId();
			b.list("trackShares").put(pick(r.params, "userId", "objId", "startTime", "endTime").put("shareId", id));
			return ok(new JSONObject().put("url", b.address() + "/share/track?id=" + id));
		});
		b.onUser("vehicleDynamicInfo", r -> {
			JSONObject c = b.db.getJSONObject("conditions").optJSONObject(r.str("objId"));
			if (c == null)
				return fail(1, "暂无车况数据");
			JSONArray p = points(b, r.str("objId"));
			return ok(new JSONObject(c.toString()).put("speed", p.length() > 0 ? p.getJSONArray(p.length() - 1).getInt(3) : 0));
		});
		b.onUser("realTimeDetect", r -> {
			JSONObject c = b.db.getJSONObject("conditions").optJSONObject(r.str("vehicleId"));
			if (c == null)
				return fail(1, "暂无检测数据");
			double rpm = Double.parseDouble(c.getString("rotateSpeed")) * 1000, cool = Double.parseDouble(c.getString("coolLiquidTemp").replaceAll("[^\\d.]", ""));
			double volt = Double.parseDouble(c.getString("storageBatteryVoltage").replace("V", ""));
			JSONArray p = points(b, r.str("vehicleId"));
			JSONArray rows = new JSONArray().put(row("发动机转速", (int) rpm + "rpm", rpm > 6000 ? "偏高" : "正常"))
					.put(row("车速", (p.length() > 0 ? p.getJSONArray(p.length() - 1).getInt(3) : 0) + "km/h", "正常"))
					.put(row("冷却液温度", c.getString("coolLiquidTemp"), cool > 105 ? "偏高" : "正常"))
					.put(row("蓄电池电压", c.getString("storageBatteryVoltage"), volt < 12 ? "偏低" : "正常"))
					.put(row("瞬时油耗", c.getString("instantFuelConsumption"), "正常"));
			return ok(new JSONObject().put("metaTitle", new JSONArray().put("检测项目").put("<b>检测值</b>")).put("tableData", rows));
		});
		b.onUser("POISearchDistance", r -> {
			List<JSONObject> found = near(b.filter("pois", p -> p.optString("category").equals(r.str("category"))), r, p -> new JSONObject(p.toString()));
			JSONObject reply = page(new JSONArray(found), Integer.parseInt(r.str("pageNo")), 0, r.params.optInt("pageSize"), "POIArray");
			return found.isEmpty() ? reply.put("pages", 0) : reply;
		});
		// GCJ-02 ("google", the map's) to BD-09 ("baidu"), point by point; no auth block is sent
		b.on("coordinateChange", r -> {
			JSONArray in = r.params.getJSONArray("coordinate"), out = new JSONArray();
			boolean toBaidu = "baidu".equals(r.str("toCoordinate"));
			for (int i = 0; i < in.length(); i++) {
				double x = in.getJSONObject(i).getDouble("longitude"), y = in.getJSONObject(i).getDouble("latitude"), k = Math.PI * 3000 / 180;
				double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * k), th = Math.atan2(y, x) + 0.000003 * Math.cos(x * k);
				out.put(toBaidu ? new JSONObject().put("longitude", z * Math.cos(th) + 0.0065).put("latitude", z * Math.sin(th) + 0.006) : in.get(i));
			}
			return ok(new JSONObject().put("coordinate", out));
		});
		b.onUser("vehicleBusinessHisList", r -> {
			List<JSONObject> his = new ArrayList<>();
			JSONArray a = b.filter("businessHis", h -> h.optString("objId").equals(r.str("objId")) && (r.str("type").isEmpty() || h.optString("type").equals(r.str("type"))));
			for (int i = 0; i < a.length(); i++)
				his.add(a.getJSONObject(i));
			his.sort((x, y) -> y.optString("handleDate").compareTo(x.optString("handleDate")));
			return page(new JSONArray(his), r.params.optInt("pageNo"), 0, r.params.optInt("onePageNum"), "list");
		});
		b.onUser("addVehicleBusinessHis", r -> {
			if (b.mine(r, r.str("objId")) == null)
				return fail(1, "车辆不存在");
			if (r.str("handleDate").isEmpty() || r.str("topic").isEmpty())
				return fail(1, "请填写日期和标题");
			b.list("businessHis").put(pick(r.params, "objId", "handleDate", "topic", "content", "type", "storeId", "cost", "orderId").put("recId", b.newId()));
			return ok(null);
		});
	}

	static JSONArray points(Backend b, String objId) throws Exception {
		JSONArray p = b.db.getJSONObject("tracks").optJSONArray(objId);
		return p == null ? new JSONArray() : p;
	}

	static long time(JSONArray point) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(point.getString(0)).getTime();
	}

	static String recUid(String objId, JSONArray seg) throws Exception {
		return objId + "_" + seg.getJSONArray(0).getString(0).replaceAll("\\D", "");
	}

	/** The trips within [begin, end], without the hidden ones. */
	static List<JSONArray> segments(Backend b, String objId, String begin, String end) throws Exception {
		List<JSONArray> segs = new ArrayList<>();
		JSONArray p = points(b, objId), cur = null;
		for (int i = 0; i < p.length(); i++) {
			JSONArray q = p.getJSONArray(i);
			if (q.getString(0).compareTo(begin) < 0 || q.getString(0).compareTo(end) > 0)
				continue;
			if (cur == null || time(q) - time(cur.getJSONArray(cur.length() - 1)) > 30 * 60000)
				segs.add(cur = new JSONArray());
			cur.put(q);
		}
		String hidden = b.list("hiddenSegments").toString();
		segs.removeIf(s -> {
			try {
				return hidden.contains("\"" + recUid(objId, s) + "\"");
			} catch (Exception e) {
				return false;
			}
		});
		return segs;
	}

	static double km(JSONArray seg) throws Exception {
		double km = 0;
		for (int i = 1; i < seg.length(); i++)
			km += Backend.km(seg.getJSONArray(i - 1).getDouble(1), seg.getJSONArray(i - 1).getDouble(2), seg.getJSONArray(i).getDouble(1), seg.getJSONArray(i).getDouble(2));
		return km;
	}

	static JSONObject totals(Backend b, String objId, List<JSONArray> segs) throws Exception {
		JSONObject v = b.find("vehicles", "objId", objId);
		double km = 0, ms = 0, price = v == null ? 0 : CheckCmds.price(b, v);
		for (JSONArray s : segs) {
			km += km(s);
			ms += time(s.getJSONArray(s.length() - 1)) - time(s.getJSONArray(0));
		}
		long min = Math.round(ms / 60000);
		return new JSONObject().put("totalMileAge", String.format(Locale.US, "%.1fkm", km)).put("totalFuelAge", String.format(Locale.US, "%.1fL", km * FUEL / 100))
				.put("averageFuel", String.format(Locale.US, "%.1fL/100km", km > 0 ? FUEL : 0.0)).put("fuelCost", String.format(Locale.US, "%.1f元", km * FUEL / 100 * price))
				.put("duration", (min >= 60 ? min / 60 + "小时" : "") + min % 60 + "分钟").put("averageSpeed", String.format(Locale.US, "%.1fkm/h", ms > 0 ? km / (ms / 3600000) : 0));
	}

	static JSONArray row(String name, String value, String note) {
		return new JSONArray().put(name).put("正常".equals(note) ? value : "<font color=\"#ff0000\">" + value + "</font>").put(note);
	}
}
