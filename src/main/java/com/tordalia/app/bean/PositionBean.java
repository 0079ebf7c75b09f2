package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// 某一时刻车辆位置
public class PositionBean extends OFBaseBean {

	/**
	 * Coordinates as text; "0.0"/"0.0" means no position was recorded.
	 */
	public static class Detail {
		public String longitude;// 经度
		public String latitude;// 纬度
	}

	public Detail detail;
}
