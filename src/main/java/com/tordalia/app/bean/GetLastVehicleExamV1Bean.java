package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// 最近一次车辆体检
public class GetLastVehicleExamV1Bean extends OFBaseBean {

	public FirstPageDataBean.GetLastVehicleExamV1 detail;
}
