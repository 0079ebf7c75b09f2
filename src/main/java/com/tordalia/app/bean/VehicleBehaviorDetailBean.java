/*
 * Pairs the per-event records in dataList with four summary counts kept as Strings, one for each
 * behaviorType code.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

//车辆驾驶行为明细
public class VehicleBehaviorDetailBean extends OFBaseBean {
	
	public static class VehicleBehaviorDetail{
		/**
		 * Coordinates are primitive doubles, so a missing value reads as 0.0 rather than null.
		 */
		public double startLatitude;// 纬度
		public double startLongitude ;// 经度
		public String behaviorType;//特定行为类型  1—急加速,2—急刹车,3—急减速,4—急转弯
		public String startTime;//开始行为时间
		
	}
	
	public static class Detail {
		
		public ArrayList<VehicleBehaviorDetail> dataList;
		public String hAccelerateTimes;//急加速
		public String hBrakeTimes;		//急刹车
		public String hDecelerateTimes;		//急减速
		public String hSwerveTimes;		//急转弯
	}

	public Detail detail;
}
