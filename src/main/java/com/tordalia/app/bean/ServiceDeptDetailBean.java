package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// 服务商家详情
public class ServiceDeptDetailBean extends OFBaseBean {

	public static class Detail {
		public String deptName;// 商家名称
		public String note;// 商家介绍
		public String address;// 地址
		public String contactPhone;// 联系电话
		public String type;// 商家类型
	}

	public Detail detail;
}
