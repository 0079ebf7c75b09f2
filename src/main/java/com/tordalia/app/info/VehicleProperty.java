package com.tordalia.app.info;

// 车辆属性编码与显示文字
public class VehicleProperty {

	public static final String UTIL_L = "L";// 排量单位(升)

	// 变速箱类型
	public static final String[] transmissionTypekeys = { "0", "1", "2", "3", "4" };
	public static final String[] transmissionTypesvalues = { "自动", "手动", "CVT", "DSG", "AMT" };

	// 驱动方式，编码即下标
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
