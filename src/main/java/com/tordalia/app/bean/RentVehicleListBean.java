/*
 * Holds rental vehicles, each with an id, merchant, model, daily price, displacement, colour and
 * picture.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/*
 * 租车车辆列表
 */
public class RentVehicleListBean extends OFBaseBean {
	public Detail detail;
	

	public static class Detail {
		public ArrayList<Info> vehicleList;
	}
	
	public static class Info {
		public String recUid;
		public String deptName;// 商家名称
		public String productName;// 产品型号
		/**
		 * The price is a String, so sorting or summing requires parsing.
		 */
		public String dailyRentPrice;// 日租价格
		public String engineDisplacement;// 排量
		public String color;// 颜色
		public String picUrl;// 图片
	}
}
