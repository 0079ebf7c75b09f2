package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// Fuel consumption analysis (monthly)
public class FuelConsumptionBean extends OFBaseBean {

	/**
	 * All values are text. The two defeat rates are fractions ("0.35"), parsed by the screen.
	 */
	public static class Detail {
		public String comprehensiveFuelConsumption;
		public String sameVehicleFuelConsumption;// same model average
		public String monthFuelConsumption;// this month, per 100 km
		public String defeatSameStyleRate;// share of same model cars beaten
		public String defeatSameDisplRate;// share of same displacement cars beaten
		public String currentMiles;
		public String monthMile;// mileage this month
		public String monthSpeed;// average speed this month
		public String monthFuelCost;// fuel cost this month
		public String monthFuel;// fuel used this month
		public String monthDuration;// driving time this month
		public String fuelPrice;
	}

	public Detail detail;
}
