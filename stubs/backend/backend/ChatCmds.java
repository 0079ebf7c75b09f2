package backend;

import static backend.Backend.each;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.page;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in backend, the chat's web service (CHAT_URL): user search, nearby users, a user's card; the public cars near a
 * point; the offline-file service (UPFILE_URL) that keeps voice clips. A user's card (vCard XML) is made from the user
 * (nick name), cards[userName] (gender, signature, subscribeAuth, album) and the user's vehicles.
 */
class ChatCmds {
	static void register(Backend b) {
		b.on("userSearch", r -> {
			String name = r.str("userName"), lpno = r.str("lpno"), phone = r.str("phoneNum");
			JSONArray found = new JSONArray();
			for (JSONObject u : each(b.filter("users", u -> u.optString("userName").contains(name) && u.optString("mobile").contains(phone))))
				if (lpno.isEmpty() || b.filter("vehicles", v -> v.optString("userId").equals(u.optString("userId")) && v.optString("lpno").contains(lpno))
						.length() > 0)
					found.put(user(b, u));
			return page(found, r.params.optInt("pageNo"), 0, r.params.optInt("pageSize"), "users");
		});
		b.on("getUser", r -> {
			JSONObject u = b.find("users", "userName", r.str("userName"));
			return u == null ? fail(1, "用户不存在") : ok(new JSONObject().put("users", new JSONArray().put(user(b, u))));
		});
		// each user once, at the distance of the nearest public car that passes the filters sent (empty or 0: none);
		// otherVehicle leaves out the cars of the user of the auth block, when one is sent
		b.on("userNearby", r -> {
			String brand = r.str("brandId"), product = r.str("productId"), gender = r.str("gender");
			String me = r.params.optBoolean("otherVehicle") && r.user != null ? r.user.optString("userId") : null;
			Set<String> listed = new HashSet<>();
			JSONArray users = new JSONArray();
			for (JSONObject v : near(b, r)) {
				JSONObject u = b.find("users", "userId", v.optString("userId")), c = u == null ? null : b.find("cards", "userName", u.optString("userName"));
				if (u == null || !any(brand) && !brand.equals(v.optString("brandId")) || !any(product) && !product.equals(v.optString("productId"))
						|| !any(gender) && (c == null || !gender.equals(c.optString("gender"))) || u.optString("userId").equals(me)
						|| !listed.add(u.optString("userId")))
					continue;
				users.put(user(b, u).put("distance", String.format(Locale.US, "%.1fkm", v.getDouble("distance"))));
			}
			return page(users, r.params.optInt("pageNo", 1), 1, r.params.optInt("pageSize"), "users");
		});
		b.onUser("findVehicleListByPoint", r -> {
			JSONArray cars = new JSONArray();
			for (JSONObject v : near(b, r)) {
				JSONObject u = b.find("users", "userId", v.optString("userId"));
				cars.put(new JSONObject().put("vehicleId", v.get("objId")).put("licensePlateNo", v.get("lpno")).put("latitude", v.get("latitude"))
						.put("longitude", v.get("longitude")).put("direction", v.optInt("direction")).put("distance", v.getDouble("distance"))
						.put("shareState", 2).put("serviceTypeDesc", v.optString("stationName")).put("userName", u == null ? "" : u.optString("userName")));
			}
			JSONObject p = page(cars, r.params.optInt("pageNo", 1), 1, r.params.optInt("onePageNum"), "vehicleList");
			p.getJSONObject("detail").put("onePageNum", r.params.optInt("onePageNum"));
			return p;
		});
		// the offline-file service: a form POST (name, data = base64) keeps the file; its address, a GET, gives it back
		b.on("POST OfflineFileService", r -> {
			String id = b.newId();
			b.list("files").put(new JSONObject().put("id", id).put("name", r.str("name")).put("data", r.str("data")));
			return ok(new JSONObject().put("url", r.path + "?file=" + id));
		});
		b.on("GET OfflineFileService", r -> {
			JSONObject f = b.find("files", "id", r.str("file"));
			return f == null ? fail(1, "文件不存在") : ok(f);
		});
	}

	/** userName and the card's XML, as the chat stores it. */
	static JSONObject user(Backend b, JSONObject u) throws Exception {
		JSONObject c = b.find("cards", "userName", u.optString("userName"));
		StringBuilder x = new StringBuilder("<vCard xmlns=\"vcard-temp\">").append(el("NICKNAME", u.optString("nickName")));
		if (c != null) {
			x.append(el("GENDER", c.optString("gender"))).append(el("SIGNATURE", c.optString("signature")))
					.append(el("SUBSCRIBEAUTH", c.optString("subscribeAuth")));
			x.append("<ALBUM>");
			for (int i = 0; i < c.getJSONArray("album").length(); i++)
				x.append("<PHOTO>").append(el("URL", c.getJSONArray("album").getString(i))).append("</PHOTO>");
			x.append("</ALBUM>");
		}
		x.append("<VEHICLES>");
		for (JSONObject v : each(b.filter("vehicles", v -> v.optString("userId").equals(u.optString("userId")))))
			x.append("<VEHICLE>").append(el("ID", v.optString("objId"))).append(el("LPNO", v.optString("lpno"))).append(el("ICONURL", v.optString("picture")))
					.append("</VEHICLE>");
		return new JSONObject().put("userName", u.optString("userName")).put("vCard", x.append("</VEHICLES></vCard>").toString());
	}

	static String el(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}

	/** The public cars with a position, nearest to the request's latitude/longitude first, each with its distance (km). */
	static List<JSONObject> near(Backend b, Backend.Request r) throws Exception {
		return Backend.near(b.filter("vehicles", v -> v.optInt("ispublic") == 1 && v.has("latitude")), r, v -> new JSONObject(v.toString()));
	}

	/** A filter that is not sent: empty or 0. */
	static boolean any(String filter) {
		return filter.isEmpty() || filter.equals("0");
	}
}
