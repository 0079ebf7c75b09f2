/*
 * Wraps a list of displacement entries under Detail.vehicleDisplacement, each Info holding one
 * volume String.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

// VehicleStyle 排量
public class VehicleDisplacementListBean extends OFBaseBean {

	public static class Info {
		public String volume;// 排量
	}

	public static class Detail {
		public ArrayList<Info> vehicleDisplacement;
	}

	public Detail detail;
}
