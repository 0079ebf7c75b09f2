/*
 * Lists series under Detail.productList. Each SeriesInfo keeps every value as a String, including
 * price range, displacement list and gallery count.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehicleProductInfoV2Bean extends OFBaseBean {

	public static class SeriesInfo {
		public String id;// id
		public String parentName;
		public String name;// 名称
		public String level;
		public String imageUrl;// logo
		public String priceRange;
		public String displacementList;
		public String galleryCount;// 照片数量
	}

	public static class Detail {
		public ArrayList<SeriesInfo> productList;
	}

	public Detail detail;
}
