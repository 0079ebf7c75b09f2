/*
 * Lists brands under Detail.brandList. Each BrandInfo carries an id, a display name, a sort tag
 * and a logo path, all as Strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

// VehicleProductInfo 厂商品牌
public class VehicleBrandInfoBean extends OFBaseBean {

	public static class BrandInfo {
		public String id;// id
		public String name;// 名称
		public String sortTag;
		public String logoPath;// logo
	}

	public static class Detail {
		public ArrayList<BrandInfo> brandList;
	}

	public Detail detail;
}
