package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class BrandListNewsBean extends OFBaseBean {
	public Detail detail;
	
	public static class Detail {
		public ArrayList<BrandNews> dataList;
	}
	
	public static class BrandNews{
		public String infoId; //品牌商的品牌商MK_Stores的RecUID
		public String publishTime ;  //发布时间			
		/**
		 * Status is a string code from "0" to "5". Published items carry "3".
		 */
		public String infoStatus ;	 //   0 = 已提交 1 = 已审核 2=  审核失败 3= 已发布 4= 已驳回 5= 已下架
		public String infoTitle ; //标题
		public String expireTime ; //失效时间
		public String smallImgUrl ; //小图url
		public String carrierDeptName ; //品牌商公司名称 
	}
}
