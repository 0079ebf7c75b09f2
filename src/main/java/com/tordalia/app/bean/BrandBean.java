/*
 * Holds a brand list for one response: detail wraps brandList, and each Brand keeps an id, name,
 * logo path and sort tag.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class BrandBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<Brand> brandList;
	}

	public static class Brand{
		public String id;
		public String name;
		public String logoPath;
		public String sortTag;
	}
}
