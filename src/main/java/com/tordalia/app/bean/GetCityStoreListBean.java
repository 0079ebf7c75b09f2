/*
 * Holds stores grouped by city: each City in cityList carries a name, an id and a storeList of
 * branches.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class GetCityStoreListBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public ArrayList<City> cityList;
	}

	public static class City {
		public String cityName;// 城市名称
		public String cityId;
		public ArrayList<Store> storeList;
	}

	public static class Store {
		public String storeName;// 品牌店名称
		public String storeId;
		/**
		 * The three phone numbers are separate Strings, and any of them may be absent for a store.
		 */
		public String salePhone;// 销售电话
		public String servicePhone;// 服务电话
		public String rescuePhone;// 救援电话
	}
}
