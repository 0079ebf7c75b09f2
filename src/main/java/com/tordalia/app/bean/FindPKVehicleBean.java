/*
 * Holds vehicles offered for a PK comparison: brand, picture, displacement, plate, vehicle id and
 * an int PK state.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class FindPKVehicleBean extends OFBaseBean {
	public Detail detail;
	
	
	public static class Detail{
		public ArrayList<PKVehicleBean> PKVehicleList;
	}
	
	/**
	 * This is an inner class, not a static one, so every instance is tied to an enclosing
	 * FindPKVehicleBean object.
	 */
	public class PKVehicleBean{
		public String brandName;//品牌
		public String pic;//图片
		public String displacement;//排量
		public String lpno;//车牌
		public String vehicleId; //车辆ID
		public int  PKType; //PK 状态(0=未PK，1=已PK)
	}

}
