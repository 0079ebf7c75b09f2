/*
 * Groups cities under first letters: each entry in letterList holds a letter and its cityList.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class CityTreeFirstLetterBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<ProvinceInfo> letterList;
	}

	/**
	 * Despite its name, this type holds a letter group, not a province. Because of that, each
	 * CityInfo carries its own provinceId.
	 */
	public static class ProvinceInfo {
		public String letter;
		public ArrayList<CityInfo> cityList;
	}

	public static class CityInfo {
		public String provinceId;
		public String cityId;
		public String cityName;
		public String displayOrder;
	}
}
