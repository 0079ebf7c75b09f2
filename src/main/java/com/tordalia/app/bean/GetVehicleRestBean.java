/*
 * Response bean whose detail reuses FirstPageDataBean.GetVehicleRest as its payload.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// Driving restriction info
public class GetVehicleRestBean extends OFBaseBean {

	public FirstPageDataBean.GetVehicleRest detail;
}
