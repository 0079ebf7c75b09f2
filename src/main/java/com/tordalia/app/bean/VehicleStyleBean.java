/*
 * Wraps a list of vehicle styles under Detail.styleList, each giving id, name, displacement and
 * transmission type as Strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

//VehicleStyle 车型
public class VehicleStyleBean extends OFBaseBean{

	public static class VehicleStyle {
		public String styleId;// 车型id
		public String styleName;// 车型名
		public String displacement;// 排量
		public String transmissionType;// 变速箱类型
	}
	public static class Detail {
		public ArrayList<VehicleStyle> styleList;
	}

	public Detail detail;

}
