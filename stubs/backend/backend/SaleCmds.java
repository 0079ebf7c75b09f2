/*
 * Answers the sale commands from rows held by the Backend. List handlers filter a table on the
 * request's fields, copy chosen keys with pick and wrap them with ok or page. Detail handlers find
 * one row by its id and reply fail(1, …) when none matches. paidInFull and paidInLoan share price,
 * which computes each cost from the request's numbers with fixed rates and fees, rounds it to
 * whole yuan and returns the amounts as strings.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.pick;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Stand-in backend, 4S vehicles: models on sale and their styles, the price calculators, rental cars, used cars. */
class SaleCmds {
	static void register(Backend b) {
		b.onUser("getBrandInfoV2", r -> {
			List<JSONObject> brands = new ArrayList<>();
			JSONArray all = b.filter("brands", x -> x.optString("vspId").equals(r.str("vspId")));
			for (int i = 0; i < all.length(); i++)
				brands.add(pick(all.getJSONObject(i), "id", "name", "sortTag", "logoPath"));
			brands.sort(Comparator.comparing(x -> x.optString("sortTag")));
			return ok(new JSONObject().put("brandList", new JSONArray(brands)));
		});
		b.onUser("vehicleProductInfoV2", r -> {
			JSONArray list = new JSONArray();
			JSONArray all = b.filter("products", x -> x.optString("brandId").equals(r.str("brandId")));
			for (int i = 0; i < all.length(); i++)
				list.put(pick(all.getJSONObject(i), "id", "name", "parentName", "level", "imageUrl", "priceRange", "displacementList")
						.put("galleryCount", String.valueOf(all.getJSONObject(i).getJSONArray("pics").length())));
			return ok(new JSONObject().put("productList", list));
		});
		b.onUser("vehicleProductPic", r -> {
			JSONObject p = b.find("products", "id", r.str("productId"));
			return p == null ? fail(1, "车系不存在") : ok(new JSONObject().put("picList", p.getJSONArray("pics")));
		});
		b.onUser("vehicleStyleInfoV2", r -> {
			JSONArray list = new JSONArray();
			JSONArray all = b.filter("styles", x -> x.optString("productId").equals(r.str("productId")));
			for (int i = 0; i < all.length(); i++)
				list.put(pick(all.getJSONObject(i), "styleId", "styleName", "styleYear", "recommondPrice", "merchantPrice"));
			return ok(new JSONObject().put("styleList", list));
		});
		b.onUser("vehicleStyleDetail", r -> {
			JSONObject s = b.find("styles", "styleId", r.str("styleId"));
			return s == null ? fail(1, "车型不存在") : ok(s);
		});
		b.onUser("paidInFull", r -> price(r, false));
		b.onUser("paidInLoan", r -> price(r, true));

		b.onUser("vehicleRentList", r -> {
			JSONArray list = new JSONArray();
			JSONArray all = b.filter("rentCars", x -> x.optString("status").equals(r.str("status")) && x.optString("cityId").equals(r.str("cityId"))
					&& x.optString("storeId").equals(r.str("storeId")));
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				list.put(pick(c, "recUid", "deptName", "productName", "dailyRentPrice", "engineDisplacement", "color").put("picUrl",
						c.getJSONArray("picUrl").optString(0)));
			}
			return page(list, r.params.optInt("pageNo"), 0, r.params.optInt("onePageNum"), "vehicleList");
		});
		b.onUser("vehicleRentDetail", r -> {
			JSONObject c = b.find("rentCars", "recUid", r.str("recUid"));
			return c == null ? fail(1, "车辆不存在") : ok(c);
		});

		b.onUser("getSecondhandVehicleList", r -> {
			JSONArray list = new JSONArray();
			JSONArray all = b.filter("usedCars", x -> x.optString("status").equals(r.str("status")) && x.optString("storeId").equals(r.str("storeId"))
					&& (r.str("cityId").isEmpty() || x.optString("cityId").equals(r.str("cityId")))
					&& (r.str("brandId").isEmpty() || x.optString("brandId").equals(r.str("brandId")))
					&& in(x.optString("age"), r.str("ageRange")) && in(x.optString("price"), r.str("priceRange")));
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = new JSONObject(all.getJSONObject(i).toString());
				JSONArray pics = (JSONArray) c.remove("picUrl");
				for (int j = 0; j < 4; j++)
					c.put(j == 0 ? "picUrl" : "picUrl" + j, pics.optString(j));
				list.put(c);
			}
			return page(list, r.params.optInt("pageNo"), 0, r.params.optInt("onePageNum"), "vehicleList");
		});
		b.onUser("getSecondhandVehicleInfo", r -> {
			JSONObject c = b.find("usedCars", "recUid", r.str("recUid"));
			return c == null ? fail(1, "车辆不存在") : ok(c);
		});
		b.onUser("serviceDeptDetail", r -> {
			JSONObject d = b.find("serviceDepts", "deptId", r.str("deptId"));
			return d == null ? fail(1, "商家不存在") : ok(d);
		});
	}

	/** A value within "min-max" (both ends included); an empty range takes any value. */
	static boolean in(String value, String range) {
		if (range.isEmpty())
			return true;
		String[] mm = range.split("-");
		double v = Double.parseDouble(value);
		return v >= Double.parseDouble(mm[0]) && v <= Double.parseDouble(mm[1]);
	}

	/**
	 * Buying costs in yuan from the numbers sent: purchase tax 10% of the price without 13% VAT, compulsory insurance by the
	 * seats, commercial insurance from the factory price, plate fee; a loan of the price less the down payment (percent) over
	 * loanPeriod months at annualRate percent, paid in equal instalments or in equal principal with decreasing interest.
	 */
	static JSONObject price(Backend.Request r, boolean loan) throws Exception {
		double p, f, seats, down = 0, months = 0, rate = 0;
		try {
			p = Double.parseDouble(r.str("price"));
			f = Double.parseDouble(r.str("factoryPrice"));
			seats = Double.parseDouble(r.str("seatNum"));
			if (loan) {
				down = Double.parseDouble(r.str("downPayment"));
				months = Double.parseDouble(r.str("loanPeriod"));
				rate = Double.parseDouble(r.str("annualRate")) / 1200;
			}
		} catch (NumberFormatException e) {
			return fail(1, "请输入正确的数字");
		}
		if (p <= 0 || (loan && (down < 0 || down > 100 || months < 1 || rate < 0)))
			return fail(1, "请输入正确的数字");
		long tax = Math.round(p / 1.13 * 0.1), compul = seats < 6 ? 950 : 1100, commer = Math.round(459 + f * 0.01088 + 1270), plate = 500;
		long first = Math.round(loan ? p * down / 100 : p);
		JSONObject d = new JSONObject().put("firstCost", "" + first).put("purchaseTax", "" + tax).put("compulInsurance", "" + compul)
				.put("commerInsurance", "" + commer).put("lpnoFee", "" + plate);
		if (loan) {
			double l = p - first, k = Math.pow(1 + rate, months), perMonth = rate == 0 ? l / months : l * rate * k / (k - 1);
			long equalInterest = Math.round(perMonth * months - l), decInterest = Math.round(l * rate * (months + 1) / 2);
			d.put("equalInstalment", new JSONObject().put("loanMonths", "" + (long) months).put("loanCost", "" + Math.round(l))
					.put("allInterest", "" + equalInterest).put("loanAndInterest", "" + Math.round(l + equalInterest))
					.put("costPerMonth", "" + Math.round(perMonth)));
			d.put("equaAllCost", "" + Math.round(first + tax + compul + commer + plate + l + equalInterest));
			d.put("decreaseInstalment", new JSONObject().put("loanMonths", "" + (long) months).put("loanCost", "" + Math.round(l))
					.put("allInterest", "" + decInterest).put("loanAndInterest", "" + Math.round(l + decInterest))
					.put("firstMonthCost", "" + Math.round(l / months + l * rate)).put("decCostPerMonth", "" + Math.round(l / months * rate)));
		}
		return ok(d);
	}
}
