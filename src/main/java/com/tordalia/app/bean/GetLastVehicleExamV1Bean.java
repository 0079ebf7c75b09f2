/*
 * Response bean whose detail reuses FirstPageDataBean.GetLastVehicleExamV1 as its payload.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetLastVehicleExamV1Bean extends OFBaseBean {

	public FirstPageDataBean.GetLastVehicleExamV1 detail;
}
