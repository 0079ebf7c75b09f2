package backend;

import static backend.Backend.each;
import static backend.Backend.fail;
import static backend.Backend.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Stand-in backend, vehicle check, driving score, fuel statistics, PK and maintenance: computed from each vehicle's
 * trouble codes, daily figures (dayStats), behaviour figures, PK records and maintenance plan.
 */
class CheckCmds {
	static void register(Backend b) {
		// the current trouble codes by system (first letter P, C, B, U), the exam's maintenance note as "other"
		b.onUser("getVehicleExamEvent", r -> {
			JSONObject v = b.mine(r, r.str("vehicleId"));
			if (v == null)
				return fail(1, "车辆不存在");
			String[] keys = { "power", "chassis", "body", "genericNetwork", "other" };
			JSONObject d = new JSONObject();
			for (String k : keys)
				d.put(k, new JSONArray());
			for (JSONObject t : each(b.filter("troubleCodes", t -> t.optString("vehicleId").equals(v.optString("objId")) && t.optString("tcDisappearTime").isEmpty()))) {
				int i = "PCBU".indexOf(t.getString("tcCode").charAt(0));
				d.getJSONArray(keys[i < 0 ? 4 : i]).put(new JSONObject().put("title", t.getString("tcCode")).put("detail", t.optString("tcMsg")));
			}
			String note = v.has("lastExam") ? v.getJSONObject("lastExam").optString("maintain") : "";
			if (!note.isEmpty())
				d.getJSONArray("other").put(new JSONObject().put("title", "保养提醒").put("detail", note));
			return ok(d);
		});
		b.onUser("vehicleTroubleCodeHis", r -> {
			JSONObject v = b.mine(r, r.str("vehicleId"));
			if (v == null)
				return fail(1, "车辆不存在");
			List<JSONObject> all = each(b.filter("troubleCodes", t -> t.optString("vehicleId").equals(v.optString("objId"))
					&& (r.str("tcCode").isEmpty() || t.optString("tcCode").equals(r.str("tcCode")))
					&& (r.str("beginTime").isEmpty() || t.optString("tcReportTime").compareTo(r.str("beginTime")) >= 0)
					&& (r.str("endTime").isEmpty() || t.optString("tcReportTime").compareTo(r.str("endTime")) <= 0)));
			all.sort(Comparator.comparing((JSONObject t) -> t.optString("tcReportTime")).reversed());
			return Backend.page(new JSONArray(all), r.params.optInt("pageNo"), 0, r.params.optInt("onePageNum"), "troubleCodeList");
		});
		// the month's figures; a month without km has none to compare, so its rates are empty
		b.onUser("vehicleFuelAna", r -> {
			JSONObject v = b.mine(r, r.str("vehicleId"));
			if (v == null)
				return fail(1, "车辆不存在");
			double[] m = sum(b, v.getString("objId"), r.str("month"));
			double price = price(b, v), rate = rate(b, o -> o == v);
			return ok(new JSONObject().put("comprehensiveFuelConsumption", rate < 0 ? "" : f(rate))
					.put("sameVehicleFuelConsumption", f(Math.max(rate(b, o -> o.optString("styleId").equals(v.optString("styleId"))), 0)))
					.put("monthFuelConsumption", m[0] > 0 ? f(m[1] / m[0] * 100) : "").put("defeatSameStyleRate", m[0] > 0 ? defeat(b, v, "styleId", rate) : "")
					.put("defeatSameDisplRate", m[0] > 0 ? defeat(b, v, "displacement", rate) : "").put("currentMiles", v.optString("currentMiles"))
					.put("monthMile", f(m[0])).put("monthSpeed", m[2] > 0 ? f(m[0] / m[2]) : "").put("monthFuelCost", f(m[1] * price))
					.put("monthFuel", f(m[1])).put("monthDuration", f(m[2])).put("fuelPrice", f(price)));
		});
		// the month's days, each with its figures and "four hurry" counts, and the month's totals and daily averages
		b.onUser("vehicleSummary", r -> {
			JSONObject v = b.mine(r, r.str("vehicleId"));
			if (v == null)
				return fail(1, "车辆不存在");
			List<JSONObject> days = each(b.filter("dayStats", s -> s.optString("vehicleId").equals(v.optString("objId")) && s.optString("day").startsWith(r.str("month"))));
			days.sort(Comparator.comparing((JSONObject s) -> s.optString("day")));
			double price = price(b, v), mile = 0, fuel = 0, hours = 0;
			JSONArray list = new JSONArray();
			for (JSONObject s : days) {
				double dm = s.getDouble("dayMile"), df = s.getDouble("dayFuel");
				mile += dm;
				fuel += df;
				hours += s.getDouble("hours");
				list.put(Backend.pick(s, "day", "hAccelerateTimes", "hDecelerateTimes", "hBrakeTimes", "hSwerveTimes").put("dayMile", f(dm)).put("dayFuel", f(df))
						.put("fuelCost", f(df * price)).put("hKMFuel", f(dm > 0 ? df / dm * 100 : 0)).put("time", f(s.getDouble("hours")) + "小时"));
			}
			int n = Math.max(days.size(), 1);
			return ok(new JSONObject().put("vehicleId", v.optString("objId")).put("vehiclePlateNo", v.optString("lpno")).put("pic", v.optString("picture"))
					.put("mile", f(mile)).put("fuel", f(fuel)).put("time", f(hours) + "小时").put("dayMile", f(mile / n)).put("dayFuel", f(fuel / n))
					.put("fuelCost", f(fuel * price)).put("hKMFuel", f(mile > 0 ? fuel / mile * 100 : 0)).put("dayList", list));
		});
		// four opponents with figures: the same style, the owner's city, the same displacement, any other; {} where none is left
		b.onUser("findPKVehicle", r -> {
			JSONObject v = b.mine(r, r.str("vehicleId"));
			if (v == null)
				return fail(1, "车辆不存在");
			List<JSONObject> others = each(b.filter("vehicles", o -> o != v && o.has("behavior")));
			Collections.shuffle(others);
			List<Predicate<JSONObject>> kinds = List.of(o -> o.optString("styleId").equals(v.optString("styleId")),
					o -> o.optString("cityId").equals(r.user.optString("cityId")), o -> o.optString("displacement").equals(v.optString("displacement")), o -> true);
			JSONArray list = new JSONArray();
			for (Predicate<JSONObject> kind : kinds) {
				JSONObject o = others.stream().filter(kind).findFirst().orElse(null);
				others.remove(o);
				JSONObject brand = o == null ? null : b.find("brands", "id", o.optString("brandId"));
				list.put(o == null ? new JSONObject() : new JSONObject().put("vehicleId", o.getString("objId")).put("lpno", o.optString("lpno"))
						.put("pic", o.optString("picture")).put("displacement", o.optString("displacement")).put("brandName", brand == null ? "" : brand.optString("name"))
						.put("PKType", records(b, v.getString("objId")).toString().contains("\"PKVehicleId\":\"" + o.getString("objId") + "\"") ? 1 : 0));
			}
			return ok(new JSONObject().put("PKVehicleList", list));
		});
		// five categories (fuel, behaviour, speed, mileage, condition); a tie counts for both, except no mileage at all.
		// The result is recorded, and the counts include it.
		b.onUser("vehicleBehaviorPK", r -> {
			JSONObject v = b.mine(r, r.str("vehicleId")), o = b.find("vehicles", "objId", r.str("PKVehicleId"));
			if (v == null || o == null)
				return fail(1, "车辆不存在");
			double[] a = figures(v), c = figures(o);
			int won = 0, lost = 0;
			for (int i = 0; i < 5; i++)
				if (a[i] != c[i] || i != 3 || a[i] != 0) {
					won += a[i] >= c[i] ? 1 : 0;
					lost += a[i] <= c[i] ? 1 : 0;
				}
			int result = Integer.compare(won, lost);
			b.list("pkRecords").put(new JSONObject().put("vehicleId", v.getString("objId")).put("PKVehicleId", o.getString("objId")).put("result", result));
			int[] mc = counts(b, v.getString("objId")), oc = counts(b, o.getString("objId"));
			String[] names = { "fuelConsumptionScore", "behaviorScore", "speed", "mileage", "examScore" };
			JSONObject d = new JSONObject().put("winCount", mc[0]).put("loseCount", mc[1]).put("equalCount", mc[2]).put("PKwinCount", oc[0])
					.put("PKloseCount", oc[1]).put("PKequalCount", oc[2]).put("shareContent", String.format("我的爱车%s与%s驾驶PK, %d比%d%s!", v.optString("lpno"),
							o.optString("lpno"), won, lost, result > 0 ? "胜出" : result < 0 ? "惜败" : "战平"));
			for (int i = 0; i < 5; i++)
				d.put(names[i], a[i]).put("PK" + names[i], c[i]);
			return ok(d);
		});
		// days and km to the next service from the plan's last service and intervals and the car's mileage
		b.onUser("indVecMStatusList", r -> {
			JSONObject v = b.find("vehicles", "objId", r.str("objId"));
			if (v == null || !v.optString("userId").equals(r.str("userId")))
				return fail(1, "车辆不存在");
			JSONObject p = b.find("maintainPlans", "vehicleId", v.getString("objId"));
			JSONArray list = new JSONArray();
			if (p != null) {
				long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(p.getString("lastDate")).plusDays(p.getInt("intervalDays")));
				long km = Math.round(p.getDouble("lastMiles") + p.getDouble("intervalMiles") - Double.parseDouble(v.optString("currentMiles", "0")));
				list.put(new JSONObject().put("maintainDaysLeft", String.valueOf(days)).put("maintainMilesLeft", String.valueOf(km)).put("vendorName", v.optString("authName"))
						.put("lastMaintainItem", new JSONObject().put("packageDetail", p.getJSONArray("lastItems")))
						.put("maintainItem", new JSONObject().put("packageDetail", p.getJSONArray("nextItems"))));
			}
			return ok(new JSONObject().put("lpno", v.optString("lpno")).put("currentMiles", v.optString("currentMiles")).put("vehicleList", list));
		});
		// the model's guides and the general ones
		b.onUser("vecMaintainGuide", r -> ok(new JSONObject().put("guideList",
				b.filter("maintainGuides", g -> g.optString("productId").isEmpty() || g.optString("productId").equals(r.str("productId"))))));
	}

	static String f(double d) {
		return String.format(Locale.US, "%.1f", d);
	}

	static double price(Backend b, JSONObject v) throws Exception {
		return Double.parseDouble(b.db.getJSONObject("fuelPrices").optString(v.optString("fuelType"), "0"));
	}

	/** km, litres and hours of a vehicle's days whose date starts with the prefix. */
	static double[] sum(Backend b, String objId, String prefix) throws Exception {
		double[] m = new double[3];
		for (JSONObject s : each(b.filter("dayStats", s -> s.optString("vehicleId").equals(objId) && s.optString("day").startsWith(prefix)))) {
			m[0] += s.getDouble("dayMile");
			m[1] += s.getDouble("dayFuel");
			m[2] += s.getDouble("hours");
		}
		return m;
	}

	/** Litres per 100 km over all days of the vehicles that match, -1 without any km. */
	static double rate(Backend b, Predicate<JSONObject> which) throws Exception {
		double km = 0, l = 0;
		for (JSONObject o : each(b.filter("vehicles", which))) {
			double[] m = sum(b, o.getString("objId"), "");
			km += m[0];
			l += m[1];
		}
		return km > 0 ? l / km * 100 : -1;
	}

	/** The share of the other vehicles with the same value of key that use more fuel; -1 when none can be compared. */
	static String defeat(Backend b, JSONObject v, String key, double rate) throws Exception {
		int n = 0, beaten = 0;
		for (JSONObject o : each(b.filter("vehicles", o -> o != v && o.optString(key).equals(v.optString(key)) && !v.optString(key).isEmpty()))) {
			double other = rate(b, x -> x == o);
			n += other < 0 ? 0 : 1;
			beaten += other > rate ? 1 : 0;
		}
		return rate < 0 || n == 0 ? "-1" : String.format(Locale.US, "%.2f", (double) beaten / n);
	}

	/** Fuel score (100 - 5 per l/100km), behaviour score, speed, mileage, exam score. */
	static double[] figures(JSONObject v) {
		JSONObject be = v.optJSONObject("behavior") == null ? new JSONObject() : v.optJSONObject("behavior");
		JSONObject ex = v.optJSONObject("lastExam") == null ? new JSONObject() : v.optJSONObject("lastExam");
		double fuel = num(be, "fuelConsumption");
		return new double[] { fuel > 0 ? Math.max(0, 100 - 5 * fuel) : 0, num(be, "score"), num(be, "speed"), num(be, "mileage"), num(ex, "examScore") };
	}

	static double num(JSONObject o, String key) {
		try {
			return Double.parseDouble(o.optString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The PK records that the vehicle took part in, each as {vehicleId, PKVehicleId, result} seen from that vehicle. */
	static JSONArray records(Backend b, String objId) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject p : each(b.list("pkRecords")))
			if (p.getString("vehicleId").equals(objId))
				out.put(p);
			else if (p.getString("PKVehicleId").equals(objId))
				out.put(new JSONObject().put("vehicleId", objId).put("PKVehicleId", p.getString("vehicleId")).put("result", -p.getInt("result")));
		return out;
	}

	/** Wins, losses and draws. */
	static int[] counts(Backend b, String objId) throws Exception {
		int[] c = new int[3];
		for (JSONObject p : each(records(b, objId)))
			c[p.getInt("result") > 0 ? 0 : p.getInt("result") < 0 ? 1 : 2]++;
		return c;
	}
}
