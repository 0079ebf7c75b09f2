package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// 车辆实时工况
public class VehicleDynamicInfoBean extends OFBaseBean {

	/**
	 * Readouts are display text (e.g. "12.6V"); only speed is a number.
	 */
	public static class Detail {
		public String distanceTotal;// 总里程
		public String instantFuelConsumption;// 瞬时油耗
		public String totalFuelConsumption;// 累计油耗
		public String storageBatteryVoltage;// 电瓶电压
		public String rotateSpeed;// 发动机转速(千转)
		public String coolLiquidTemp;// 冷却液温度
		public int speed;// 车速 km/h
	}

	public Detail detail;
}
