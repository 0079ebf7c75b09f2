package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class ActivityInfoBean extends OFBaseBean {
	public Detail detail;

	/**
	 * Article detail. newsContent holds the body as a list of typed blocks, and historyList holds
	 * the related items.
	 */
	public static class Detail{		
		public String title;//标题
		public String publishTime;//发布时间
		public String storeName;//品牌店名称
		public String mutualState;//是否关注
		public ArrayList<NewsContent> newsContent;//内容
		public ArrayList<BrandsNews> historyList;//咨询列表
	}
	
	/**
	 * One body block. imgHeight and imgWidth only matter when contentType is "1" (image).
	 */
	public static class NewsContent{
		public String contentType;//内容类型(1图片，2文字)
		public String contentString;//内容
		public String imgHeight;//图片高度
		public String imgWidth;//图片宽度
	}
	
	public static class BrandsNews{
		public String newsId;//咨询ID
		public String title;//标题
		public String imgUrl;//图片地址
		/**
		 * Both flags are the strings "0" or "1", so compare them as text, not as numbers.
		 */
		public String isBanner;// 是否轮播 0不是 1是
		public String storeId;//商家id
		public String storeName;//商家名称
		public String publishTime;//发布时间
		public String isBigImg;// 是否大图 0不是 1是
		public String moduleId;//板块Id
		public String msgId;
		public String categoryId;
	}
}
