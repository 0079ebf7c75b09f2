package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.pick;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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
		// MessageService: POST APP_URL?q=msgList&pushId=…: the new messages of the user with that push id (then no longer new), and the
		// unread count of each message type
		b.on("POST saasapi", r -> {
			JSONArray users = b.filter("users", u -> u.has("pushId") && u.optString("pushId").equals(r.str("pushId")));
			if (!"msgList".equals(r.str("q")) || users.length() == 0)
				return fail(1, "未知的推送ID");
			String userId = users.getJSONObject(users.length() - 1).getString("userId");
			JSONArray mine = b.filter("messages", m -> m.optString("userId").equals(userId)), news = new JSONArray(), count = new JSONArray();
			for (int t = 0; t < MSG_TYPES; t++)
				count.put(0);
			for (int i = 0; i < mine.length(); i++) {
				JSONObject m = mine.getJSONObject(i);
				if (!m.optBoolean("pushed"))
					news.put(pick(m.put("pushed", true), "msgType", "msg"));
				if (!m.optBoolean("read"))
					count.put(m.getInt("msgType"), count.getInt(m.getInt("msgType")) + 1);
			}
			return ok(null).put("msgList", news).put("count", count);
		});
		// newest first; the page shown is read
		b.onUser("msgListPage", r -> {
			JSONArray found = b.filter("messages", m -> m.optString("userId").equals(r.str("userId")) && m.optString("msgType").equals(r.str("msgType")));
			List<JSONObject> list = new ArrayList<>();
			for (int i = 0; i < found.length(); i++)
				list.add(found.getJSONObject(i));
			list.sort((x, y) -> y.optString("time").compareTo(x.optString("time")));
			JSONArray all = new JSONArray();
			for (JSONObject m : list)
				all.put(pick(m, "msg", "time", "objId", "msgType"));
			JSONObject reply = Backend.page(all, r.params.optInt("pageNo"), 0, r.params.optInt("onePageNum"), "msgList");
			int from = r.params.optInt("pageNo") * r.params.optInt("onePageNum", 20);
			for (int i = from; i < Math.min(list.size(), from + reply.getJSONObject("detail").getJSONArray("msgList").length()); i++)
				list.get(i).put("read", true);
			return reply;
		});
		b.onUser("getMsgRemind", r -> {
			JSONObject v = b.mine(r, r.str("vehicleId"));
			return v == null ? fail(1, "车辆不存在")
					: ok(new JSONObject().put("existsContract", v.optString("existsContract")).put("serviceAttrList", remind(b, v)));
		});
		b.onUser("switchMsgRemind", r -> {
			JSONObject v = b.mine(r, r.str("vehicleId"));
			if (v == null || !"1".equals(v.optString("existsContract")))
				return fail(1, v == null ? "车辆不存在" : "该车未开通服务");
			JSONArray sent = r.params.optJSONArray("serviceAttrList"), mine = remind(b, v);
			for (int i = 0; sent != null && i < sent.length(); i++)
				for (int j = 0; j < mine.length(); j++)
					if (mine.getJSONObject(j).getString("serviceId").equals(sent.getJSONObject(i).optString("serviceId")))
						mine.getJSONObject(j).put("attributeValue", sent.getJSONObject(i).optString("attributeValue"));
			return ok(null);
		});
	}

	/** The message types of the app (DNAMessageType): system, condition, maintenance, violation, activity. */
	static final int MSG_TYPES = 5;

	/** The vehicle's message reminders, at first the default ones. */
	static JSONArray remind(Backend b, JSONObject v) throws Exception {
		if (!v.has("msgRemind"))
			v.put("msgRemind", new JSONArray(b.db.getJSONArray("msgRemind").toString()));
		return v.getJSONArray("msgRemind");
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

	/** Plate restriction, for the cities that restrict: today's last digits (Mon 1 and 6 … Fri 5 and 0) and when the car's plate is next restricted. */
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
