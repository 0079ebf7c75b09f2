package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// Real-time vehicle readings
public class VehicleDynamicInfoBean extends OFBaseBean {

	/**
	 * Readouts are display text (e.g. "12.6V"); only speed is a number.
	 */
	public static class Detail {
		public String distanceTotal;
		public String instantFuelConsumption;
		public String totalFuelConsumption;
		public String storageBatteryVoltage;
		public String rotateSpeed;// engine speed (1000 rpm)
		public String coolLiquidTemp;// coolant temperature
		public int speed;// km/h
	}

	public Detail detail;
}
