package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// 租车车辆详情
public class RentVehicleInfoBean extends OFBaseBean {

	public static class Detail {
		public String recUid;
		public String[] picUrl;// 图片
		public String mobilephone;// 联系电话
		public String dailyRentPrice;// 日租价格
		public String monthRentPrice;// 月租价格
		public String color;// 颜色
		public String engineDisplacement;// 排量
		public String transmissionType;// 变速箱类型
		public String cityName;// 城市
		public String deptName;// 商家名称
		public String deposit;// 押金
		public String timeoutPrice;// 超时价格
		public String mileoutPrice;// 超里程价格
		public String driveMode;// 驱动方式
		public String vehicleDesc;// 车辆描述
	}

	public Detail detail;
}
