/*
 * Response bean that carries a series' picture URL list inside Detail, on top of OFBaseBean's
 * result fields.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

// Series pictures
public class VehicleProductPicBean extends OFBaseBean {

	public static class Detail {
		public ArrayList<String> picList;// picture URLs
	}

	public Detail detail;
}
