/*
 * Holds one article for display: title, expiry and publish times, publisher name, a preorder flag,
 * and the body as an ordered list of InfoContent blocks.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class CmsInfoDetailBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String infoTitle;
		public String expireTime;
		public String publishTime;
		public String carrierDepteName;
		public ArrayList<InfoContent> infoContent;
		public String preorderStatus;//是否预约过本品牌商，1：是；0：否
	}
	
	public static class InfoContent{
		/**
		 * Type, content and image size are all Strings; a reader must parse imgHeight and imgWidth
		 * before using them as numbers.
		 */
		public String contentType;// "内容类型（1：图片、2：文字）",
		public String contentString;// "内容信息",
		public String imgHeight;// "图片高",
		public String imgWidth;// "图片宽"
	}

}
