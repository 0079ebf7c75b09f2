/*
 * Wraps a list of bound vehicles under Detail. Vehicle implements Serializable and offers one
 * display helper, getLpnoName.
 */
package com.tordalia.app.bean;

import android.text.TextUtils;

import com.tordalia.app.net.OFBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

// 获取绑定车辆列表
public class VehicleBean extends OFBaseBean {
	public static class Vehicle implements Serializable{
		public String objId;
		public String lpno;
		public String idName;
		public String vehiclePhone;
		public String serviceType;
		public String serviceTypeDesc;
		public String isbind;
		public String ispublic;
		public String invisibleStatus;
		public ArrayList<String> grantedTo;
		public String canCarpool;
		
		/**
		 * Returns idName when it is non-empty, else lpno. A null idName and an empty one both fall
		 * back to lpno.
		 */
		public String getLpnoName(){
			return TextUtils.isEmpty(idName)?lpno:idName;
		}
	}

	public static class Detail {
		public ArrayList<Vehicle> vehicleList;
	}

	public Detail detail;
}
