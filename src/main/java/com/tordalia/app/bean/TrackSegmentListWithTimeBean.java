package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

// Trips within a time range
public class TrackSegmentListWithTimeBean extends OFBaseBean {

	public static class Detail {
		public String averageFuel;// average fuel consumption
		public String fuelCost;// reference fuel cost
		public String totalFuelAge;// total fuel consumption
		public String totalMileAge;
		public ArrayList<RoadSegItem> segList;
	}

	public Detail detail;
}
