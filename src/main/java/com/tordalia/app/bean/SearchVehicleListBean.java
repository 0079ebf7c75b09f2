/*
 * Holds vehicle search results; each SearchRes carries location, ids, driver and user details,
 * plus status and service fields.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class SearchVehicleListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<SearchRes> objList;
	}

	public static class SearchRes {
		public String city;
		public String color;
		public String corpName;
		public String curUser;
		public String depId;
		public String depName;
		/**
		 * The direction, alarm, object type and online state are int codes, unlike most fields
		 * here, which are Strings.
		 */
		public int direction;
		public String displacement;
		public String driverId;
		public String driverName;
		public String driverTelephone;
		public int hasAlarmMsg;
		public String hasExtStatus;
		public String idName;
		/**
		 * isOwner is a String here but an int in GrantedVehicle, so code shared across both must
		 * convert.
		 */
		public String isOwner;
		public double latitude;
		public double longitude;
		public String lpno;
		public int objType;
		public int onlineStatus;
		public String offlineTime;
		public String objId;
		public String picture;
		public String productName;
		public String province;
		public String serviceType;
		public String serviceTypeDesc;
		/**
		 * speed is a float here, while other vehicle types keep speed as a String or an int.
		 */
		public float speed;
		public String userName;
	}
}
