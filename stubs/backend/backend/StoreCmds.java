/*
 * Serves the 4S news, activity, store, booking, test-drive and complaint commands from the
 * Backend's tables. Queries filter the news and stores rows on the request's fields. Writes append
 * the picked request params to participations, bookings, testdrives or complaints. Joining an
 * activity and an article's preorderStatus both go through joined, which looks for a
 * participations row matching the article's infoId and the user.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.pick;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend, 4S news, activities, bookings, test drives and complaints. Articles are the rows of "news"
 * (infoTypeId: "1" brand news, "2" activities, "0" the brand's 4S page), stores the rows of "stores".
 */
class StoreCmds {
	static void register(Backend b) {
		b.onUser("cmsList4zt", r -> {
			JSONArray rows = new JSONArray(), a = b.filter("news", n -> n.optString("infoTypeId").equals(r.str("newsType"))
					&& n.optString("vspId").equals(r.str("vspId")) && n.optString("storeId").equals(r.str("storeId"))
					&& (r.str("brandId").isEmpty() || n.optString("brandId").equals(r.str("brandId"))));
			for (int i = 0; i < a.length(); i++) {
				JSONObject n = a.getJSONObject(i);
				rows.put(new JSONObject().put("newsId", n.get("infoId")).put("title", n.get("infoTitle")).put("imgUrl", n.optString("smallImgUrl"))
						.put("storeId", n.get("storeId")).put("storeName", n.get("carrierDeptName")).put("publishTime", n.get("publishTime")));
			}
			return page(rows, r.params.optInt("pageNo"), 0, r.params.optInt("onePageNum"), "historyList");
		});
		b.onUser("cmsInfoList", r -> {
			JSONArray rows = new JSONArray(), a = b.filter("news", n -> "1".equals(n.optString("infoTypeId")) && n.optString("vspId").equals(r.str("carrierId"))
					&& (r.str("carrierDeptId").isEmpty() || n.optString("storeId").equals(r.str("carrierDeptId"))));
			for (int i = 0; i < a.length(); i++)
				rows.put(pick(a.getJSONObject(i), "infoId", "publishTime", "infoStatus", "infoTitle", "expireTime", "smallImgUrl", "carrierDeptName"));
			return page(rows, r.params.optInt("pageNo"), 0, r.params.optInt("onePageNum"), "dataList");
		});
		b.onUser("cmsInfoDetail", r -> article(b, r, b.find("news", "infoId", r.str("infoId"))));
		b.onUser("cmsInfo4rb", r -> {
			JSONArray a = b.filter("news", n -> "0".equals(n.optString("infoTypeId")) && n.optString("vspId").equals(r.str("vspId"))
					&& n.optString("brandId").equals(r.str("brandId")));
			return a.length() == 0 ? fail(1, "暂无4S店资讯") : article(b, r, a.getJSONObject(0));
		});
		b.onUser("participateActivities", r -> {
			JSONObject n = b.find("news", "infoId", r.str("newsId"));
			if (n == null || !"2".equals(n.optString("infoTypeId")))
				return fail(1, "活动不存在");
			if (joined(b, n, r.str("userId")))
				return fail(2, "您已参加该活动");
			b.list("participations").put(pick(r.params, "newsId", "userId", "vehicleId"));
			return ok(null);
		});
		b.onUser("getCityStore", r -> {
			JSONObject product = b.find("products", "id", r.str("productId"));
			JSONArray cities = new JSONArray();
			JSONObject city = null;
			JSONArray a = b.filter("stores", s -> s.optString("vspId").equals(r.str("vspId"))
					&& (r.str("cityId").isEmpty() || s.optString("cityId").equals(r.str("cityId")))
					&& (product == null || s.optString("brandId").equals(product.optString("brandId"))));
			for (int i = 0; i < a.length(); i++) {
				JSONObject s = a.getJSONObject(i);
				if (city == null || !city.getString("cityId").equals(s.getString("cityId")))
					cities.put(city = pick(s, "cityId", "cityName").put("storeList", new JSONArray()));
				city.getJSONArray("storeList").put(pick(s, "storeId", "storeName", "salePhone", "servicePhone", "rescuePhone"));
			}
			return ok(new JSONObject().put("cityList", cities));
		});
		b.onUser("onlineBooking", r -> {
			JSONObject s = b.find("stores", "storeId", r.str("storeId"));
			if (s == null || b.find("vehicles", "objId", r.str("objId")) == null)
				return fail(1, "请选择车辆和4S店");
			b.list("bookings").put(pick(r.params, "userId", "objId", "storeId", "bookType", "bookDate").put("authName", s.get("storeName")).put("logoPath", ""));
			return ok(null);
		});
		b.onUser("onlineBookingHis", r -> page(b.filter("bookings", k -> k.optString("objId").equals(r.str("objId"))), r.params.optInt("pageNo"), 0,
				r.params.optInt("onePageNum"), "list"));
		b.onUser("addBookTestdrive", r -> {
			if (b.find("stores", "storeId", r.str("storeId")) == null)
				return fail(1, "4S店不存在");
			b.list("testdrives").put(pick(r.params, "storeId", "userName", "userId", "productId", "mobilephone", "bookTime"));
			return ok(null);
		});
		b.onUser("vehicleComplain", r -> complaint(b, r, "vehicleId", "complainTime", "complainType", "complainTarget", "content"));
		b.onUser("gidAppSuggest", r -> complaint(b, r, "userId", "suggestTime", "suggestType", "type", "content"));
	}

	/** An article as CmsInfoDetailBean's detail; preorderStatus "1" once the user joined it. */
	static JSONObject article(Backend b, Backend.Request r, JSONObject n) throws Exception {
		if (n == null)
			return fail(1, "资讯不存在");
		return ok(pick(n, "infoTitle", "expireTime", "publishTime", "infoContent").put("carrierDepteName", n.get("carrierDeptName"))
				.put("preorderStatus", joined(b, n, r.user.getString("userId")) ? "1" : "0"));
	}

	static boolean joined(Backend b, JSONObject n, String userId) throws Exception {
		return b.filter("participations", p -> p.optString("newsId").equals(n.optString("infoId")) && p.optString("userId").equals(userId)).length() > 0;
	}

	/** A complaint on the 4S store or a suggestion on the app, kept with the fields sent. */
	static JSONObject complaint(Backend b, Backend.Request r, String... keys) throws Exception {
		if (r.str("content").trim().isEmpty())
			return fail(1, "内容不能为空");
		b.list("complaints").put(pick(r.params, keys).put("cmd", keys[0].equals("vehicleId") ? "vehicleComplain" : "gidAppSuggest"));
		return ok(null);
	}
}
