/*
 * Response bean whose detail reuses FirstPageDataBean.GetWeatherAndWashIndex as its payload.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetWeatherAndWashIndexBean extends OFBaseBean {

	public FirstPageDataBean.GetWeatherAndWashIndex detail;
}
