/*
 * Holds a two-level tree in which each ProvinceInfo in provinceList carries its own cityList. Both
 * levels keep a displayOrder value.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class CityBean extends OFBaseBean {
	public Detail detail;
	
	public static class Detail {
		public ArrayList<ProvinceInfo> provinceList;
	}
	
	
	public static class ProvinceInfo{
		public String provinceName;
		public String provinceId;
		/**
		 * displayOrder is a String, so a plain string sort puts "10" before "2". Numeric ordering
		 * needs parsing first.
		 */
		public String displayOrder;
		public ArrayList<CityInfo> cityList;
	}
	
	public static class CityInfo{
		public String cityId;
		public String cityName;
		public String displayOrder;
	}

}
