/*
 * Holds repair companies, each with a name, an icon and a link string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class RepairBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<Repair> corpList;
	}

	public static class Repair {
		public String name;
		public String icon;
		public String url;
	}
	
}
