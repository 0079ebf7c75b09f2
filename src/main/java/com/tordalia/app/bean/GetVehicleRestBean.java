package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// 限行信息
public class GetVehicleRestBean extends OFBaseBean {

	public FirstPageDataBean.GetVehicleRest detail;
}
