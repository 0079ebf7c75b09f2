/*
 * Holds a contract-existence flag and a list of value-added service attributes, each a name and
 * value pair keyed by serviceId.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class GetMsgRemindBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String existsContract;  //是否存在合同
		public ArrayList<ServiceAttr> serviceAttrList;
	}

	/**
	 * One service can appear in several entries, one per attribute, so grouping by serviceId
	 * rebuilds the full set.
	 */
	public static class ServiceAttr {// 增值业务属性
		public String attributeName;// 属性名称
		public String attributeValue;// 属性值
		public String serviceId;// 增值业务ID
	}
}
