package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

// Available (private) car list
public class AvailableObjListBean extends OFBaseBean {

	public static class Detail {
		public int hasPrivate;// 0: no private car
		public ArrayList<CarInfo> privateList;
	}

	public Detail detail;
}
