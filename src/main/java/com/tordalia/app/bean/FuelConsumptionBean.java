package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// 油耗分析(按月)
public class FuelConsumptionBean extends OFBaseBean {

	/**
	 * All values are text. The two defeat rates are fractions ("0.35"), parsed by the screen.
	 */
	public static class Detail {
		public String comprehensiveFuelConsumption;// 综合油耗
		public String sameVehicleFuelConsumption;// 同车型平均油耗
		public String monthFuelConsumption;// 本月百公里油耗
		public String defeatSameStyleRate;// 击败同车型比例
		public String defeatSameDisplRate;// 击败同排量比例
		public String currentMiles;// 当前里程
		public String monthMile;// 本月里程
		public String monthSpeed;// 本月平均速度
		public String monthFuelCost;// 本月油费
		public String monthFuel;// 本月耗油量
		public String monthDuration;// 本月行驶时长
		public String fuelPrice;// 油价
	}

	public Detail detail;
}
