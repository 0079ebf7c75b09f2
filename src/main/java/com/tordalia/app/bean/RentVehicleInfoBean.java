/*
 * Response bean for one rental car: OFBaseBean's result fields plus a Detail that holds the car's
 * prices, specs, pictures and contacts, with every readout kept as a string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// Rental car details
public class RentVehicleInfoBean extends OFBaseBean {

	public static class Detail {
		public String recUid;
		public String[] picUrl;
		public String mobilephone;// contact phone
		public String dailyRentPrice;
		public String monthRentPrice;
		public String color;
		public String engineDisplacement;
		public String transmissionType;
		public String cityName;
		public String deptName;// business name
		public String deposit;
		public String timeoutPrice;// overtime price
		public String mileoutPrice;// extra mileage price
		public String driveMode;
		public String vehicleDesc;
	}

	public Detail detail;
}
