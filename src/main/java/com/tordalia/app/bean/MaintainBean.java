/*
 * Holds maintenance data: current mileage and plate, plus per-vehicle entries with days and miles
 * left, a vendor, the next item and the last item.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class MaintainBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String currentMiles; // 当前里程
		public String lpno; // 车牌号码
		public ArrayList<Maintain> vehicleList;
	}

	/**
	 * The days and miles left are Strings, so callers must parse them before comparing against
	 * thresholds.
	 */
	public static class Maintain {
		public LastMaintainItem lastMaintainItem;
		public String maintainDaysLeft;
		public String maintainMilesLeft;
		public MaintainItem maintainItem;
		public String vendorName;
	}

	public static class MaintainItem {
		public ArrayList<String> packageDetail;
		public String note;
	}
	
	/**
	 * Has the same shape as MaintainItem but is a separate type, so a change to one does not carry
	 * over to the other.
	 */
	public static class LastMaintainItem {
		public ArrayList<String> packageDetail;
		public String note;
	}
}
