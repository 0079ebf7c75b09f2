package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// Car position at a given time
public class PositionBean extends OFBaseBean {

	/**
	 * Coordinates as text; "0.0"/"0.0" means no position was recorded.
	 */
	public static class Detail {
		public String longitude;
		public String latitude;
	}

	public Detail detail;
}
