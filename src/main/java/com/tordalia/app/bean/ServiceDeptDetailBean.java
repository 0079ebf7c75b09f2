package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// Service business details
public class ServiceDeptDetailBean extends OFBaseBean {

	public static class Detail {
		public String deptName;// business name
		public String note;// business introduction
		public String address;
		public String contactPhone;
		public String type;// business type
	}

	public Detail detail;
}
