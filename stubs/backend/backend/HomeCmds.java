package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;

import org.json.JSONObject;

import java.util.Calendar;

/** Stand-in backend, the home dashboard, settings and messages. */
class HomeCmds {
	static void register(Backend b) {
		b.onUser("getWeatherAndWashIndex", r -> weather(b, r) == null ? fail(1, "暂无" + city(r) + "的天气") : ok(weather(b, r)));
		b.onUser("getVehicleRest", r -> ok(rest(b, r, defaultCar(b, r))));
		b.onUser("getLastVehicleExamV1", r -> exam(b.find("vehicles", "objId", r.str("objId"))));
		b.onUser("queryVehBehaviorScore", r -> {
			JSONObject v = b.find("vehicles", "objId", r.str("vehicleId"));
			return v == null || !v.has("behavior") ? fail(1, "暂无驾驶评分").put("detail", new JSONObject()) : ok(v.getJSONObject("behavior"));
		});
		b.onUser("firstPageData", r -> {
			JSONObject v = b.find("vehicles", "objId", r.str("objId"));
			JSONObject detail = new JSONObject().put("getVehicleRest", rest(b, r, v)).putOpt("getWeatherAndWashIndex", weather(b, r));
			if (v != null && v.has("lastExam"))
				detail.put("getLastVehicleExamV1", v.getJSONObject("lastExam"));
			return ok(detail);
		});
		b.onUser("cmsCarouselFigure", r -> ok(new JSONObject().put("dataList", b.filter("news", n -> "1".equals(n.optString("isBanner"))))));
	}

	/** The city that the request names (cityName), else the user's. */
	static String city(Backend.Request r) {
		return r.str("cityName").isEmpty() ? r.user.optString("cityName") : r.str("cityName");
	}

	static JSONObject defaultCar(Backend b, Backend.Request r) throws Exception {
		return b.find("vehicles", "objId", r.user.optString("defaultPrivObjId"));
	}

	static JSONObject weather(Backend b, Backend.Request r) throws Exception {
		String city = city(r);
		JSONObject w = b.db.getJSONObject("weather").optJSONObject(city);
		return w == null ? null : new JSONObject(w.toString()).put("city", city);
	}

	/** Plate restriction, for the cities that restrict: today's last digits (Mon 1和6 … Fri 5和0) and when the car's plate is next restricted. */
	static JSONObject rest(Backend b, Backend.Request r, JSONObject car) throws Exception {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
		if (!b.db.getJSONArray("restrictedCities").toString().contains("\"" + city(r) + "\""))
			return new JSONObject().put("restLicense", "不限行").put("restNote", "");
		JSONObject rest = new JSONObject().put("restLicense", today >= 0 && today < 5 ? (today + 1) + "和" + (today + 6) % 10 : "不限行");
		String lpno = car == null ? "" : car.getString("lpno");
		int digit = -1;
		for (char c : lpno.toCharArray())
			if (Character.isDigit(c))
				digit = c - '0';
		if (digit >= 0) {
			int days = ((digit + 9) % 5 - today + 7) % 7;
			rest.put("restNote", days == 0 ? lpno + "今日限行" : lpno + days + "天后限行");
		}
		return rest;
	}

	static JSONObject exam(JSONObject car) throws Exception {
		return car == null || !car.has("lastExam") ? fail(1, "暂无体检记录").put("detail", new JSONObject().put("examResultType", "0"))
				: ok(car.getJSONObject("lastExam"));
	}
}
