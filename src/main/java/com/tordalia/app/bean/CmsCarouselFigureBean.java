/*
 * Holds carousel items for a list; each FigureData carries its id, publish and expiry times,
 * status, title, large image, organisation and brand.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CmsCarouselFigureBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<FigureData> dataList;
	}

	/**
	 * FigureData is Serializable, so items can be stored or passed through Java serialization.
	 * Changing the fixed serialVersionUID makes older serialized forms fail to deserialize.
	 */
	public static class FigureData implements Serializable {
		private static final long serialVersionUID = 7327385307135686346L;
		public String infoId;// "Recuid",
		public String publishTime;// "发布时间",
		public String infoStatus;// "状态",
		public String infoTitle;// " 文章标题",
		public String expireTime;// " 失效时间",
		public String largeImgUrl;// "大图Url",
		public String carrierDeptName;// "机构名称",
		public String brandId;// "品牌ID", （预约使用）
		public String isBanner;// "是否在轮播图",
		public String infoTypeId;// "资讯类别ID"
	}

}
