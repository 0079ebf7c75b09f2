package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

// 车系图片
public class VehicleProductPicBean extends OFBaseBean {

	public static class Detail {
		public ArrayList<String> picList;// 图片地址
	}

	public Detail detail;
}
