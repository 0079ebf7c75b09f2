package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

// 可用(私有)车辆列表
public class AvailableObjListBean extends OFBaseBean {

	public static class Detail {
		public int hasPrivate;// 是否有私家车 0：没有
		public ArrayList<CarInfo> privateList;// 私家车列表
	}

	public Detail detail;
}
