package com.tordalia.app.info;

// Vehicle property codes and display texts
public class VehicleProperty {

	public static final String UTIL_L = "L";// displacement unit (liters)

	public static final String[] transmissionTypekeys = { "0", "1", "2", "3", "4" };
	public static final String[] transmissionTypesvalues = { "自动", "手动", "CVT", "DSG", "AMT" };

	// Drive mode codes are the indexes
	public static final String[] driveModekeys = { "0", "1", "2" };
	public static final String[] driveModevalues = { "前驱", "后驱", "四驱" };

	/**
	 * Returns the text whose key equals key, or "" when key is null or not listed.
	 */
	public static String getvalue(String key, String[] keys, String[] values) {
		if (key == null) {
			return "";
		}
		for (int i = 0; i < keys.length && i < values.length; i++) {
			if (key.equals(keys[i])) {
				return values[i];
			}
		}
		return "";
	}
}
