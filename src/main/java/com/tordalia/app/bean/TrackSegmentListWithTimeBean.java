package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

// 时间段内的行程列表
public class TrackSegmentListWithTimeBean extends OFBaseBean {

	public static class Detail {
		public String averageFuel;// 平均油耗
		public String fuelCost;// 参考油费
		public String totalFuelAge;// 总油耗
		public String totalMileAge;// 总里程
		public ArrayList<RoadSegItem> segList;
	}

	public Detail detail;
}
