package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// 天气及洗车指数
public class GetWeatherAndWashIndexBean extends OFBaseBean {

	public FirstPageDataBean.GetWeatherAndWashIndex detail;
}
