/*
 * Nests a list of ResuceOrgList entries inside Detail. Every entry field, coordinates and distance
 * included, is a String, so numeric use needs parsing.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

// 附近救援站列表
public class SosOtherListBean extends OFBaseBean {

	public static class Detail {

		public ArrayList<ResuceOrgList> resuceOrgList;
	}

	public static class ResuceOrgList {

		public String longitude;// 经度
		public String distance;// 距离
		public String desc;// 描述
		public String latitude;// 纬度
		public String phone;// 电话
		public String orgName;// 名字
		public String orgAddress;// 详细地址

	}

	public Detail detail;
}
