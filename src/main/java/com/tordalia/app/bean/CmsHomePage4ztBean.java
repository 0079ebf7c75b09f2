/*
 * Holds the items pushed to the home page. detail wraps homePages, and each NewInfo keeps an id,
 * title, state, type code, times, image, banner flag, store and an organisation id.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 首页信息推送
 */
public class CmsHomePage4ztBean extends OFBaseBean {
	public Detail detail;
	

	public static class Detail {
		public ArrayList<NewInfo> homePages;
	}
	
	public static class NewInfo implements Serializable {

		/**
		 * The fixed serialVersionUID keeps serialized NewInfo objects readable across builds; any
		 * change breaks deserialization of earlier data.
		 */
		private static final long serialVersionUID = -8284827086214778163L;
		public String newsId;// 主键 long型
		public String title;// 标题
		public String newsState;// 状态（业务含义）
		/**
		 * Codes arrive as a String, so comparing against the numeric types means parsing or
		 * comparing with "1", "2" and so on.
		 */
		public String newsType;// 类型 参数字典中定义 int型；
										// 1广告；2最新动态；3产品静态；4服务静态；5服务；
		public String endTime;// 结束时间(出站禁用)
		public String publishTime;// 发布时间
		public String imgUrl;// 图片地址
		public String isBanner;// 是否轮播图；1轮播图；0不是；
		public String storeName;// 品牌店
		public String vspId;// VSP机构，注册时关联组织使用
	}
}
