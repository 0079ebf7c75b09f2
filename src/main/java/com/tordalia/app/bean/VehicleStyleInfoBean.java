/*
 * Lists styles under Detail.styleList. Each has an id, a name, a model year and three price
 * strings: a range, a merchant quote and a recommended price.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

// VehicleProductInfo 车型
public class VehicleStyleInfoBean extends OFBaseBean {

	public static class Style {
		public String styleId;// 车型id
		public String styleName;// 车型名称
		public String priceRange;
		public String styleYear;// 款式年份
		public String merchantPrice;// 商家报价
		public String recommondPrice;// 推荐价格
	}
	public static class Detail {
		public ArrayList<Style> styleList;
	}

	public Detail detail;

}
